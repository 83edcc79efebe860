package com.renlarex.hipyard.messaging;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.gallarex.model.internal.FCMSinglePushNotification;
import com.gallarex.model.internal.FCMSinglePushNotification.SerializablePushNotification;
import com.gallarex.model.internal.NotificationTypes;
import com.gallarex.util.SharedPrefsUtil;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.messaging.internal.NewMessageInConversationEvent;
import com.renlarex.hipyard.notification.DisplayNotificationJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Turns push messages into notifications. It keeps the pushes the notifications on screen sum
 * up, by type (getNotificationMap), so a new push can be shown together with those before it;
 * dismissing or opening a notification forgets its pushes. A message push for a conversation
 * that is open on screen shows nothing: the screen takes it.
 */
public class CloudNotificationHandler {

    /** Id of the notification that sums up every type but messages. */
    static final int SUMMARY_NOTIFICATION_ID = 1;

    private static CloudNotificationHandler instance;

    @Inject
    UserStore userStore;

    @Inject
    SharedPrefsUtil sharedPrefsUtil;

    @Inject
    EventBus eventBus;

    private final HashMap<Integer, ArrayList<SerializablePushNotification>> notificationMap = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    CloudNotificationHandler() {
        HipYardApplication.getInstance().getApplicationComponent().injectCloudNotificationHandler(this);
    }

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new CloudNotificationHandler();
        }
    }

    public static CloudNotificationHandler getInstance() {
        return instance;
    }

    /**
     * The pending pushes by type value (NotificationTypes.getValue()), oldest first. The map is
     * shared with the notification being built; change it only through this handler.
     */
    public HashMap<Integer, ArrayList<SerializablePushNotification>> getNotificationMap() {
        return notificationMap;
    }

    /**
     * Handles one push's data. The notification is built off the main thread (it waits for
     * images and, for some types, the server): on the calling thread when that isn't the main
     * one, as for Firebase's service, else on a worker.
     */
    public void handlePush(Context context, Map<String, String> data) {
        final FCMSinglePushNotification push;
        try {
            push = FCMSinglePushNotification.parseNotification(data);
        } catch (RuntimeException e) {
            Timber.e(e, "Unreadable push %s", data);
            return;
        }
        if (push == null || userStore.getUser() == null || !userStore.hasApiToken()) {
            return;
        }
        if (!push.isAlertOnly()) {
            if (push.getNotificationType() == NotificationTypes.MESSAGE && isShownOnScreen(push)) {
                return;
            }
            synchronized (notificationMap) {
                ArrayList<SerializablePushNotification> list = notificationMap.get(push.getNotificationType().getValue());
                if (list == null) {
                    list = new ArrayList<>();
                    notificationMap.put(push.getNotificationType().getValue(), list);
                }
                list.add(push.getSerializablePushNotification());
            }
        }
        final DisplayNotificationJob job = new DisplayNotificationJob(context.getApplicationContext(),
                push, sharedPrefsUtil, eventBus);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(job);
        } else {
            job.run();
        }
    }

    /**
     * Asks whether a screen shows the push's conversation; one that does marks the event
     * consumed and refreshes itself instead.
     */
    private boolean isShownOnScreen(FCMSinglePushNotification push) {
        final NewMessageInConversationEvent event = new NewMessageInConversationEvent(
                push.getRecord().getID(), NewMessageInConversationEvent.STATUS_NEW_MESSAGE);
        eventBus.post(event);
        return event.isConsumed();
    }

    /**
     * The conversation was opened: its message pushes are forgotten.
     */
    public void cancelNotification(int conversationId) {
        synchronized (notificationMap) {
            final ArrayList<SerializablePushNotification> messages =
                    notificationMap.get(NotificationTypes.MESSAGE.getValue());
            if (messages == null) {
                return;
            }
            final Iterator<SerializablePushNotification> iterator = messages.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().recordID == conversationId) {
                    iterator.remove();
                }
            }
            if (messages.isEmpty()) {
                notificationMap.remove(NotificationTypes.MESSAGE.getValue());
            }
        }
    }

    /**
     * The app was opened onto what the summary notification points at: the summary and the
     * pushes it counted go. Message notifications stay, each until its conversation is opened.
     */
    public void clearNotifications() {
        synchronized (notificationMap) {
            final Iterator<Integer> types = notificationMap.keySet().iterator();
            while (types.hasNext()) {
                if (types.next() != NotificationTypes.MESSAGE.getValue()) {
                    types.remove();
                }
            }
        }
        final NotificationManager manager = (NotificationManager) HipYardApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(SUMMARY_NOTIFICATION_ID);
        }
    }

    /**
     * The member swiped a notification away: the summary's pushes, or one conversation's.
     */
    public void onNotificationDeleted(int notificationId) {
        if (notificationId == SUMMARY_NOTIFICATION_ID) {
            synchronized (notificationMap) {
                final Iterator<Integer> types = notificationMap.keySet().iterator();
                while (types.hasNext()) {
                    if (types.next() != NotificationTypes.MESSAGE.getValue()) {
                        types.remove();
                    }
                }
            }
        } else if (notificationId > SUMMARY_NOTIFICATION_ID) {
            cancelNotification(notificationId);
        }
    }
}
