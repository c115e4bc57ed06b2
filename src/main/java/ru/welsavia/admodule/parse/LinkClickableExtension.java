/*
 * Holds the raw clickable flag. The converter treats only "1" as clickable, so any other present
 * value disables the link.
 */
package ru.welsavia.admodule.parse;

final class LinkClickableExtension implements Vast.Ad.Extension {

    final String clickable;

    LinkClickableExtension(String clickable) {
        this.clickable = clickable;
    }

    @Override
    public String toString() {
        return "AdFoxLinkClickableExtension {\n" +
                "isClickable='" + clickable + "'\n" +
                '}';
    }
}
