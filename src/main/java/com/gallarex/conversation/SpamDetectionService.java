package com.gallarex.conversation;

import com.gallarex.analytics.EventTracker;
import com.gallarex.config.FirebaseConfig;
import com.gallarex.model.internal.SpamRules;
import com.gallarex.model.internal.SpamWord;
import com.gallarex.util.SharedPrefsUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds back messages that look like spam, by the rules FirebaseConfig gives: every listed word in
 * a message adds its score and every link adds the link score. A message that reaches the spam
 * score is not sent, and its sender is locked out of sending for the lockout time.
 */
public class SpamDetectionService {

    private static final Pattern LINK = Pattern.compile(
            "(https?://|www\\.)\\S+|\\b[a-z0-9-]+\\.(com|net|org|ca|info|biz|ly|io)\\b",
            Pattern.CASE_INSENSITIVE);

    private final FirebaseConfig firebaseConfig;
    private final SharedPrefsUtil sharedPrefsUtil;
    private final EventTracker tracker;

    public SpamDetectionService(FirebaseConfig firebaseConfig, SharedPrefsUtil sharedPrefsUtil,
                                EventTracker tracker) {
        this.firebaseConfig = firebaseConfig;
        this.sharedPrefsUtil = sharedPrefsUtil;
        this.tracker = tracker;
    }

    /**
     * The message's score under the current rules.
     */
    public int scoreMessage(String message) {
        if (message == null || message.isEmpty()) {
            return 0;
        }
        final SpamRules rules = firebaseConfig.getSpamRules();
        final String text = message.toLowerCase(Locale.US);
        int score = 0;
        if (rules.getWords() != null) {
            for (SpamWord word : rules.getWords()) {
                if (word.word != null && !word.word.isEmpty()) {
                    score += word.score * countOccurrences(text, word.word.toLowerCase(Locale.US));
                }
            }
        }
        final Matcher links = LINK.matcher(message);
        while (links.find()) {
            score += rules.getLinkScore();
        }
        return score;
    }

    /**
     * Checks a message about to be sent. A spam message is counted and tracked, and starts the
     * sender's lockout; the caller must then not send it.
     */
    public boolean isSpam(String message) {
        final SpamRules rules = firebaseConfig.getSpamRules();
        final int score = scoreMessage(message);
        if (rules.getSpamScore() <= 0 || score < rules.getSpamScore()) {
            return false;
        }
        final int count = sharedPrefsUtil.getSpamMessageCount() + 1;
        sharedPrefsUtil.setSpamMessageCount(count);
        sharedPrefsUtil.setSpamLockoutUntil(
                System.currentTimeMillis() + rules.getLockoutSeconds() * 1000L);
        tracker.trackSpamMessageDetected(score, count);
        return true;
    }

    /**
     * Whether the member is still locked out of sending; tracks the attempt when so.
     */
    public boolean isLockedOut() {
        final long remaining = getLockoutRemainingSeconds();
        if (remaining > 0) {
            tracker.trackSpamLockedOut(remaining);
            return true;
        }
        return false;
    }

    /**
     * Whole seconds until the member may send again, rounded up; 0 when not locked out.
     */
    public long getLockoutRemainingSeconds() {
        final long remainingMillis = sharedPrefsUtil.getSpamLockoutUntil()
                - System.currentTimeMillis();
        return remainingMillis <= 0 ? 0 : (remainingMillis + 999) / 1000;
    }

    private static int countOccurrences(String text, String word) {
        int count = 0;
        int from = 0;
        while ((from = text.indexOf(word, from)) >= 0) {
            count++;
            from += word.length();
        }
        return count;
    }
}
