/*
 * Holds link text from an extension, which replaces the converter's default empty text as given,
 * even when null.
 */
package ru.welsavia.admodule.parse;

final class LinkTextExtension implements Vast.Ad.Extension {

    final String linkText;

    LinkTextExtension(String linkText) {
        this.linkText = linkText;
    }

    @Override
    public String toString() {
        return "AdFoxLinkTextExtension {\n" +
                "linkTxt='" + linkText + "'\n" +
                '}';
    }
}
