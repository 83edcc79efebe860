/*
 * Turns the string map of a push message into a notification object, and from there into a
 * serializable snapshot. parseNotification reads the version and push type first; payloads above
 * version 1, or of type text, become alert-only objects that carry only the alert string.
 * Otherwise the JSON under the notification key is parsed into the group id, the type, four
 * NotificationData sections and the mode, and any missing section is replaced by empty data. If
 * any exception is thrown in that JSON step, the result is null. getSerializablePushNotification
 * copies the parsed fields into a flat SerializablePushNotification stamped with the current time.
 */
package com.gallarex.model.internal;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FCMSinglePushNotification {

    /**
     * Highest payload version that is parsed in full; any greater version falls back to an
     * alert-only notification.
     */
    private static final int SUPPORTED_VERSION_UP_TO = 1;
    private static final String FIELD_GID = "gid";
    private static final String FIELD_NOTIFICATION = "notification";
    private static final String FIELD_MODE = "mode";
    private static final String FIELD_COMMUNITY = "community";
    private static final String FIELD_USER = "user";
    private static final String FIELD_RECORD = "record";
    private static final String FIELD_TRIGGER = "trigger";
    private static final String FIELD_NTID = "ntid";
    private static final String FIELD_PUSH_TYPE = "push_type";
    private static final String FIELD_VERSION = "version";
    private static final String FIELD_GROUP_COUNT = "group_count";
    private static final String FIELD_ALERT = "alert";
    /**
     * Id given to absent sections by emptyData, alongside DEFAULT_STRING for their text.
     */
    private static final int DEFAULT_ID = -1;
    private static final String DEFAULT_STRING = "";
    /**
     * Key of the required numeric id inside each section object, shared with NotificationData.
     */
    private static final String FIELD_ID = "id";
    /**
     * Taken from gid in the notification JSON; stays 0 for alert-only notifications.
     */
    private long groupNotificationId;
    /**
     * Stays null for alert-only notifications, because only the full parse path sets it.
     */
    private NotificationTypes notificationType;
    private String alertString;
    /**
     * True when the payload was read no further than its alert string; section fields then stay
     * null.
     */
    private boolean showAlertOnly;
    private NotificationData record;
    private NotificationData trigger;
    private NotificationData community;
    private NotificationData user;
    private String mode;
    /**
     * Parsed group_count, or -1 when that key is absent; 0 for alert-only notifications.
     */
    private int mPostedItemCount;

    private FCMSinglePushNotification(String alertString, boolean alertOnly) {
        this.alertString = alertString;
        this.showAlertOnly = alertOnly;
    }

    public String getAlertString() {
        return alertString;
    }

    public NotificationData getCommunity() {
        return community;
    }

    /**
     * Private, but the nested SerializablePushNotification can call it because Java allows access
     * within the enclosing class.
     */
    private int getPostedItemCount() {
        return mPostedItemCount;
    }

    public long getGroupNotificationId() {
        return groupNotificationId;
    }

    public String getMode() {
        return mode;
    }

    public NotificationTypes getNotificationType() {
        return notificationType;
    }

    public NotificationData getRecord() {
        return record;
    }


    /**
     * Builds a new snapshot on every call, so each one gets its own receivedTimeStamp.
     */
    public SerializablePushNotification getSerializablePushNotification() {
        return new SerializablePushNotification(this);
    }

    public NotificationData getTrigger() {
        return trigger;
    }

    public NotificationData getUser() {
        return user;
    }

    public boolean isAlertOnly() {
        return showAlertOnly;
    }

    /**
     * Returns an alert-only object, a fully parsed object, or null when the notification JSON
     * cannot be read, so callers must handle null.
     */
    public static FCMSinglePushNotification parseNotification(Map<String, String> data) {
        FCMSinglePushNotification notif = null;

        String pushType = data.get(FIELD_PUSH_TYPE);

        // Starting at Integer.MAX_VALUE means a payload with no version, or with a non-integer
        // version, exceeds SUPPORTED_VERSION_UP_TO and takes the alert-only path below.
        int version = Integer.MAX_VALUE;

        if (data.containsKey(FIELD_VERSION)) {
            try {
                // For example, "1" gives 1 and goes on to full parsing, while "2" gives 2 and
                // stops at the alert-only check.
                version = Integer.valueOf(data.get(FIELD_VERSION));
            } catch (Exception e) {
                // The failure is only logged, and version keeps its initial value.
                Timber.e(
                        new RuntimeException("Unknown push version " + data.get(FIELD_VERSION)),
                        "Unrecognized push payload version"
                        );
            }
        }

        String alertString = data.get(FIELD_ALERT);

        // Alert-only objects leave notificationType and all four sections null, which is why the
        // snapshot constructor checks each section for null.
        if (version > SUPPORTED_VERSION_UP_TO || pushType.equals("text")) {
            return new FCMSinglePushNotification(alertString, true);
        }

        String notificationString = data.get(FIELD_NOTIFICATION);
        String postedItemCount = data.get(FIELD_GROUP_COUNT);
        // A missing group_count becomes -1; for example, "3" becomes 3.
        int postedItemCountInt = postedItemCount != null ? Integer.parseInt(postedItemCount) : -1;

        try {
            // gid and ntid are required: getLong and getInt throw JSONException when either is
            // missing, and the catch below turns that into a null result.
            JSONObject notification = new JSONObject(notificationString);
            long gid = notification.getLong(FIELD_GID);
            int ntid = notification.getInt(FIELD_NTID);

            notif = new FCMSinglePushNotification(alertString, false);
            notif.groupNotificationId = gid;
            notif.notificationType = NotificationTypes.value(ntid);
            notif.mPostedItemCount = postedItemCountInt;

            // Each section is parsed only when it is present and non-null, and emptyData fills it
            // otherwise, so a successful parse never leaves record, trigger, community or user
            // null.
            if (notification.has(FIELD_RECORD) && !notification.isNull(FIELD_RECORD)) {
                notif.record = NotificationData.parseNotificationData(notification.getJSONObject(
                        FIELD_RECORD));
            } else {
                notif.record = NotificationData.emptyData();
            }

            if (notification.has(FIELD_TRIGGER) && !notification.isNull(FIELD_TRIGGER)) {
                notif.trigger = NotificationData.parseNotificationData(notification.getJSONObject(
                        FIELD_TRIGGER));
            } else {
                notif.trigger = NotificationData.emptyData();
            }

            if (notification.has(FIELD_COMMUNITY) && !notification.isNull(FIELD_COMMUNITY)
                    ) {
                notif.community = NotificationData.parseNotificationData(notification.getJSONObject(
                        FIELD_COMMUNITY));
            } else {
                notif.community = NotificationData.emptyData();
            }

            if (notification.has(FIELD_USER) && !notification.isNull(FIELD_USER)) {
                notif.user = NotificationData.parseNotificationData(notification.getJSONObject(
                        FIELD_USER));
            } else {
                notif.user = NotificationData.emptyData();
            }

            // mode has no default and stays null when absent.
            if (notification.has(FIELD_MODE) && !notification.isNull(FIELD_MODE)) {
                notif.mode = notification.getString(FIELD_MODE);
            }
        } catch (Exception e) {
            // Drops the partly filled object so callers never receive half-parsed data.
            notif = null;
            Timber.e(e, "Unable to parse FCM payload: %s", notificationString);
        }

        return notif;
    }

    @Override
    public String toString() {
        return "FCMSinglePushNotification{" +
                "groupNotificationId=" + groupNotificationId +
                ", notificationType=" + notificationType +
                ", alertString='" + alertString + '\'' +
                ", showAlertOnly=" + showAlertOnly +
                ", record=" + record +
                ", trigger=" + trigger +
                ", community=" + community +
                ", user=" + user +
                ", postedItemCount=" + mPostedItemCount +
                '}';
    }

    /**
     * One section of the notification JSON. When the section exists, its id is required; the other
     * strings fall back to the empty string, and imageUrl and updateInfo fall back to null.
     */
    public static class NotificationData {
        private static final String FIELD_NAME = "name";
        private static final String FIELD_CONTENT = "content";
        private static final String FIELD_URL = "image_url";
        private static final String FIELD_TYPE = "type";
        private int id;
        private String name;
        private String currencySymbol;
        public static final String DATA_TYPE_ITEM = "Item";

        private String imageUrl;
        private Update updateInfo;
        private String type;
        private String content;
        private static final String FIELD_UPDATE = "update";
        private static final String FIELD_CURRENCY_SYMBOL = "currency_symbol";

        /**
         * Used when a section is absent; it leaves type and currencySymbol null, whereas
         * parseNotificationData sets both to the empty string.
         */
        static NotificationData emptyData() {
            NotificationData data = new NotificationData();
            data.id = DEFAULT_ID;
            data.name = DEFAULT_STRING;
            data.content = DEFAULT_STRING;
            data.imageUrl = null;
            data.updateInfo = null;
            return data;
        }


        /**
         * Throws JSONException when id is missing or not an int, which aborts the whole
         * parseNotification call and makes it return null.
         */
        static NotificationData parseNotificationData(JSONObject data) throws JSONException {
            NotificationData notData = new NotificationData();
            notData.id = data.getInt(FIELD_ID);
            if (data.has(FIELD_NAME) && !data.isNull(FIELD_NAME)) {
                notData.name = data.getString(FIELD_NAME);
            } else {
                notData.name = DEFAULT_STRING;
            }

            if (data.has(FIELD_CONTENT) && !data.isNull(FIELD_CONTENT)) {
                notData.content = data.getString(FIELD_CONTENT);
            } else {
                notData.content = DEFAULT_STRING;
            }

            if (data.has(FIELD_URL) && !data.isNull(FIELD_URL)) {
                notData.imageUrl = data.getString(FIELD_URL);
            } else {
                notData.imageUrl = null;
            }

            if (data.has(FIELD_UPDATE) && !data.isNull(FIELD_UPDATE)) {
                // A nested update object is parsed into an Update whose own fields stay null when
                // missing.
                notData.updateInfo = Update.parseUpdateData(data.getJSONObject(FIELD_UPDATE));
            } else {
                notData.updateInfo = null;
            }

            if (data.has(FIELD_TYPE) && !data.isNull(FIELD_TYPE)) {
                notData.type = data.getString(FIELD_TYPE);
            } else {
                notData.type = DEFAULT_STRING;
            }
            if (data.has(FIELD_CURRENCY_SYMBOL) && !data.isNull(FIELD_CURRENCY_SYMBOL)) {
                notData.currencySymbol = data.getString(FIELD_CURRENCY_SYMBOL);
            } else {
                notData.currencySymbol = DEFAULT_STRING;
            }

            return notData;
        }

        /**
         * Package-private; SerializablePushNotification reads it for recordContent and
         * triggerContent.
         */
        String getContent() {
            return content;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public int getID() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public Update getUpdateInfo() {
            return updateInfo;
        }

        @Override
        public String toString() {
            return "Name: " + name + " , Content: " + content + " , ID: " + id;
        }
    }

    /**
     * One changed attribute with its old and new values, all optional strings.
     */
    public static class Update {
        private static final String FIELD_ATTRIBUTE = "attribute";
        private static final String FIELD_FROM = "from";
        private static final String FIELD_TO = "to";
        private String attribute;
        private String fromValue;
        private String toValue;

        /**
         * These static accessors take the instance and are used by SerializablePushNotification;
         * getToValue2 and getToValue return the same field.
         */
        static String getAttribute(Update update) {
            return update.attribute;
        }

        static String getFromValue(Update update) {
            return update.fromValue;
        }

        static String getToValue2(Update update) {
            return update.toValue;
        }


        /**
         * No field is required here, so an empty object gives an Update whose three fields are all
         * null.
         */
        static Update parseUpdateData(JSONObject data) throws JSONException {
            Update update = new Update();

            if (data.has(FIELD_ATTRIBUTE) && !data.isNull(FIELD_ATTRIBUTE)) {
                update.attribute = data.getString(FIELD_ATTRIBUTE);
            }

            if (data.has(FIELD_FROM) && !data.isNull(FIELD_FROM)) {
                update.fromValue = data.getString(FIELD_FROM);
            }

            if (data.has(FIELD_TO) && !data.isNull(FIELD_TO)) {
                update.toValue = data.getString(FIELD_TO);
            }

            return update;
        }

        public String getToValue() {
            return toValue;
        }

        public String getUpdatedAttribute() {
            return attribute;
        }
    }

    /**
     * Flat copy of a notification made of simple fields, marked Serializable so it can be passed
     * on as a single object.
     */
    public static class SerializablePushNotification implements Serializable {

        /**
         * Fixed serialization id; changing it makes instances serialized with the old id fail to
         * deserialize.
         */
        private static final long serialVersionUID = 6507476082670033542L;

        NotificationTypes type;
        public int recordID;
        public String recordName;
        String recordContent;
        public String recordType;
        public String changed;
        public String changedFrom;
        public String changedTo;
        public String triggerContent;
        String triggerName;
        public String triggerURL;
        int triggerID;
        public int communityID;
        public String communityName;
        public int userId;
        public String userName;
        public int postedItemCount;
        /**
         * Milliseconds since the epoch at the moment this snapshot was built.
         */
        public long receivedTimeStamp;
        public String alertString;
        boolean showAlertStringOnly;

        /**
         * Null sections occur only for alert-only notifications; the matching ids then stay 0 and
         * the strings stay null.
         */
        SerializablePushNotification(FCMSinglePushNotification notification) {
            this.type = notification.getNotificationType();
            if (notification.getRecord() != null) {
                this.recordID = notification.getRecord().getID();
                this.recordName = notification.getRecord().getName();
                this.recordContent = notification.getRecord().getContent();
                this.recordType = notification.getRecord().getType();
                // changed, changedFrom and changedTo stay null unless the record carried an update
                // object.
                if (notification.getRecord().getUpdateInfo() != null) {
                    this.changed = Update.getAttribute(notification.getRecord().getUpdateInfo());
                    this.changedFrom = Update.getFromValue(notification.getRecord().getUpdateInfo());
                    this.changedTo = Update.getToValue2(notification.getRecord().getUpdateInfo());
                }
            }
            if (notification.getTrigger() != null) {
                this.triggerID = notification.getTrigger().getID();
                this.triggerName = notification.getTrigger().getName();
                this.triggerURL = notification.getTrigger().getImageUrl();
                this.triggerContent = notification.getTrigger().getContent();
            }
            if (notification.getCommunity() != null) {
                this.communityID = notification.getCommunity().getID();
                this.communityName = notification.getCommunity().getName();
            }
            if (notification.getUser() != null) {
                this.userId = notification.getUser().getID();
                this.userName = notification.getUser().getName();
            }
            // Here -1 means group_count was missing from the payload.
            this.postedItemCount = notification.getPostedItemCount();
            this.receivedTimeStamp = System.currentTimeMillis();
            this.alertString = notification.getAlertString();
            this.showAlertStringOnly = notification.isAlertOnly();
        }

        @Override
        public String toString() {
            return "TYPE: " + type +
                    " RID: " + recordID +
                    " RNAME: " + recordName +
                    "RTYPE: " + recordType +
                    " RCONTENT: " + recordContent +
                    " TID: " + triggerID +
                    " TN: " + triggerName +
                    " TCONTENT: " + triggerContent +
                    " CID: " + communityID +
                    " UID: " + userId +
                    " POSTED ITEM COUNT: " + postedItemCount;
        }
    }

}
