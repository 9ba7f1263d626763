/*
 * Strips trailing arrow-like symbols from text, along with whitespace around them, so labels such
 * as "Install now >>" become "Install now".
 */
package com.galrania.sdk.render.strategy;

abstract class TextTrimmer {
    static String trimTrailingSymbols(String text) {
        if (text == null || text.length() == 0) return text;
        String result = text.trim();
        // The loop repeats until no symbol remains; for example, "Go > >" becomes "Go >" and then
        // "Go". Null or empty input is returned unchanged.
        while (endsWithSymbol(result)) {
            result = result.substring(0, result.length() - 1).trim();
        }
        return result;
    }

    private static boolean endsWithSymbol(String text) {
        return text.endsWith("\u203A") || text.endsWith(">")
                || text.endsWith("\u300B") || text.endsWith("\u00BB");
    }
}
