package com.renlarex.hipyard.views.commentview.helper;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.views.commentview.SearchToken;

/**
 * Finds, in a comment being typed, the phrase that may be the start of a member's name: the words
 * just before the cursor, at most {@link #MAX_WORDS} of them, within the current sentence.
 * <p>
 * For "thanks tony st|" the token is "thanks tony st" (0..14); the mention, once picked, replaces
 * only the words its name completes (see {@link SearchToken#skipCompletedWords(String)}). Words
 * don't reach back past a line break, sentence punctuation (. , ! ? ; :), a bracket, a quote or
 * an '@'. A cursor right after a space or such a mark, or at the start, gives an empty token at the
 * cursor: nothing is being typed.
 */
public final class CommentStringHelper {

    /** The most words a token reaches back: a first, middle and last name. */
    public static final int MAX_WORDS = 3;

    private CommentStringHelper() {
    }

    public static SearchToken getSearchToken(@Nullable String text, int cursor) {
        if (text == null) {
            text = "";
        }
        int end = Math.max(0, Math.min(cursor, text.length()));
        if (end == 0 || !isWordChar(text.charAt(end - 1))) {
            return new SearchToken("", end, end);
        }
        int start = end;
        int completedWords = 0;
        while (start > 0) {
            char c = text.charAt(start - 1);
            if (c == ' ') {
                // The word to the right of this space is complete; spaces in a row count once.
                if (start < end && text.charAt(start) != ' ') {
                    completedWords++;
                    if (completedWords >= MAX_WORDS) {
                        break;
                    }
                }
            } else if (!isWordChar(c)) {
                break;
            }
            start--;
        }
        while (start < end && text.charAt(start) == ' ') {
            start++;
        }
        return new SearchToken(text.substring(start, end), start, end);
    }

    private static boolean isWordChar(char c) {
        if (Character.isWhitespace(c)) {
            return false;
        }
        switch (c) {
            case '.':
            case ',':
            case '!':
            case '?':
            case ';':
            case ':':
            case '(':
            case ')':
            case '[':
            case ']':
            case '"':
            case '@':
                return false;
            default:
                return true;
        }
    }
}
