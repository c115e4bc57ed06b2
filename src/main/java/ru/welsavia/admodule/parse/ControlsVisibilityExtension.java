/*
 * Stores the controls-visibility setting from an ad extension as a number; the converter treats
 * only 1 as visible.
 */
package ru.welsavia.admodule.parse;

final class ControlsVisibilityExtension implements Vast.Ad.Extension {

    final int controlsVisibility;

    ControlsVisibilityExtension(String controlsVisibility) {
        int controlsVisibilityNumeric;
        // Null or non-numeric input makes Integer.valueOf throw, and the fallback of 1 keeps
        // controls visible in that case.
        try {
            controlsVisibilityNumeric = Integer.valueOf(controlsVisibility);
        } catch (Exception e) {
            e.printStackTrace();
            controlsVisibilityNumeric = 1;
        }

        this.controlsVisibility = controlsVisibilityNumeric;
    }

    @Override
    public String toString() {
        return "AdFoxControlsVisibilityExtension {\n" +
                "controlsVisibility='" + controlsVisibility + "'\n" +
                '}';
    }
}
