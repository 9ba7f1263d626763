/*
 * Removes trailing arrow characters from a label, trimming whitespace around them: "Install ›  >"
 * becomes "Install".
 */
package com.galrania.sdk.render.strategy;

abstract class TextArrowStripper {

    static String stripTrailingArrows(String text) {
        // Null or empty input comes back unchanged; any other input is trimmed even when it has no
        // arrows.
        if (text == null || text.length() == 0) return text;
        String trimmed = text.trim();
        while (endsWithArrow(trimmed)) {
            trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
        }
        return trimmed;
    }

    private static boolean endsWithArrow(String text) {
        return text.endsWith("›") || text.endsWith(">")
                || text.endsWith("》") || text.endsWith("»");
    }
}
