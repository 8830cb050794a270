/*
 * Normalizes text to exactly eight characters after trimming: longer text keeps its first eight,
 * shorter text gets padding appended once per missing character.
 */
package com.dordavia.util;

public final class FixedLengthText {
    public static String padToEightChars(String text, String padding) {
        String data;
        int fLen = text.trim().length();
        if ((text != null) && (fLen > 8))
            data = text.trim().substring(0, 8);
        else if ((text != null) && (fLen == 8))
            data = text.trim();
        else {
            data = "";
            // Example: " ab " trims to length 2, so padding is appended six times.
            for (int i = 0; i < 8 - fLen; ++i)
                data = data + padding;
            data = text.trim() + data;
        }
        return data;
    }
}
