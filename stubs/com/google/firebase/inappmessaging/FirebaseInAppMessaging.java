// Stand-in for Firebase In-App Messaging (firebase-inappmessaging), which no registry here
// serves: no messages are ever shown; it keeps the flag that suppresses them, set by i(boolean).
package com.google.firebase.inappmessaging;

public final class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private volatile boolean messagesSuppressed;

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    /** Suppresses (true) or allows (false) in-app messages. */
    public void i(boolean suppressed) {
        messagesSuppressed = suppressed;
    }
}
