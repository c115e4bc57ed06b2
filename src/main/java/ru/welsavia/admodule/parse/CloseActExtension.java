/*
 * Carries the close action from an ad extension, which the converter copies in place of the
 * default PAUSE. toString needs closeAct to be non-null.
 */
package ru.welsavia.admodule.parse;

import ru.welsavia.admodule.AdCloseEnum;

final class CloseActExtension implements Vast.Ad.Extension {

    final AdCloseEnum closeAct;

    CloseActExtension(AdCloseEnum closeAct) {
        this.closeAct = closeAct;
    }

    @Override
    public String toString() {
        return "AdFoxCloseActExtension {\n" +
                "closeAct='" + closeAct.toString() + "'\n" +
                '}';
    }
}
