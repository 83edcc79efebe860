package com.renlarex.hipyard.views.commentview;

/**
 * This token holds a chunk of text/phrase from the text field, used to power
 * suggestion search selection
 */
public class SearchToken {
    private String text;
    private int start;
    private int end;

    /**
     * Only the text is trimmed; start and end still span the untrimmed range.
     */
    public SearchToken(String text, int start, int end) {
        this.text = text.trim();
        this.start = start;
        this.end = end;
    }

    private String[] splitWords() {
        if (getText() == null) {
            return new String[]{};
        } else {
            return getText().split(" ");
        }
    }

    /**
     * Returns the earliest word index from which the trailing words, joined by single spaces, are
     * contained in completedText. It returns the word count when even the last word is not
     * contained. Matching is case-sensitive.
     */
    private int findFirstUncompletedWord(String[] textWords, String completedText) {
        String matchStr = "";
        int firstCompletedCandidateIndex = textWords.length;
        for (int wordIndex = textWords.length - 1; wordIndex >= 0; wordIndex--) {
            String wordCandidate = textWords[wordIndex];
            if (firstCompletedCandidateIndex < textWords.length) {
                matchStr = wordCandidate + " " + matchStr;
            } else {
                matchStr = wordCandidate;
            }
            if (completedText.contains(matchStr)) {
                firstCompletedCandidateIndex = wordIndex;
            } else {
                break;
            }
        }
        return firstCompletedCandidateIndex;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    /**
     * Needs at least two characters after trimming.
     */
    public boolean isSearchable() {
        return !"".equals(getText()) && getText().length() >= 2;
    }

    public String getLastWord() {
        String[] words = splitWords();
        if (words.length > 0) {
            return words[words.length - 1];
        }
        return "";
    }

    /**
     * Drops the leading words that are not part of the completed text, so the token
     * only covers the trailing words the completion replaces,
     * e.g. text "hey tony st" with completed text "tony stark" gives "tony st"
     */
    public SearchToken skipCompletedWords(String completedText) {
        String[] textWords = splitWords();
        int firstCompletedCandidateIndex = findFirstUncompletedWord(textWords, completedText);

        int currentStartIndex = 0;

        // Each skipped word adds its length plus one space; skipping "hey" moves the start by 4.
        for (int currentIndex = 0; currentIndex < firstCompletedCandidateIndex; currentIndex++) {
            currentStartIndex += textWords[currentIndex].length() + 1;
        }

        // Skipping every word overshoots by one, so the offset is clamped and the result is an
        // empty token.
        currentStartIndex = Math.min(this.getText().length(), currentStartIndex);

        String text = this.getText().substring(currentStartIndex);
        int start = this.getStart() + currentStartIndex;
        int end = this.getEnd();
        return new SearchToken(text, start, end);
    }
}
