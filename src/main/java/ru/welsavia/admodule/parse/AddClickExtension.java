/*
 * Holds a click URL from an ad extension, which the converter records as an "addClick" tracking if
 * that event is allowed.
 */
package ru.welsavia.admodule.parse;

final class AddClickExtension implements Vast.Ad.Extension {

    final String clickUrl;

    AddClickExtension(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public String toString() {
        return "AdFoxAdClickEventExtension {\n" +
                "addClick='" + clickUrl + "'\n" +
                '}';
    }
}
