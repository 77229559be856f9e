/*
 * Wraps text greedily, paragraph by paragraph: input newlines are kept, with split limit -1
 * keeping trailing empty paragraphs, and each paragraph's space-separated words are packed onto
 * lines.
 */
package com.brisaro.common.util;

/**
 * Breaks a text into lines of at most lineLength characters at spaces; a longer word keeps its
 * own line.
 */
public class TextWrapper {

    public static String wrap(String text, int lineLength) {
        if (text == null || lineLength <= 0) {
            return text;
        }
        StringBuilder wrapped = new StringBuilder();
        for (String paragraph : text.split("\n", -1)) {
            if (wrapped.length() > 0) {
                wrapped.append('\n');
            }
            int lineStart = wrapped.length();
            for (String word : paragraph.split(" ")) {
                int lineUsed = wrapped.length() - lineStart;
                // A word breaks to a new line when a space plus the word would pass lineLength;
                // e.g. lineLength 10, line "hello" (5) plus "world" needs 5 + 1 + 5 = 11, so it
                // breaks.
                if (lineUsed > 0 && lineUsed + 1 + word.length() > lineLength) {
                    wrapped.append('\n');
                    lineStart = wrapped.length();
                } else if (lineUsed > 0) {
                    wrapped.append(' ');
                }
                wrapped.append(word);
            }
        }
        return wrapped.toString();
    }
}
