package com.gallarex.model;

import com.gallarex.model.itemevent.ItemEvent;
import com.google.gson.annotations.SerializedName;
import com.renlarex.hipyard.util.SerializableUri;

import java.io.Serializable;

/**
 * Gson model of one private message. A message written on the device starts with a temporary id
 * and a local send status (STATUS_*), which the server never sends. Serializable so that pending
 * messages can be handed to the posting service and kept until they are sent.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 5385183264617744017L;

    public static final int STATUS_SENT = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAILED = 2;

    /**
     * Kind of an update about a transaction group (a reservation, its meetup and items); such
     * messages carry a MessageContext.
     */
    public static final int KIND_TRANSACTION_GROUP_UPDATE = 5;

    @SerializedName("id")
    private int id;

    @SerializedName("body")
    private String body;

    @SerializedName("sender")
    private User sender;

    @SerializedName("recipient")
    private User recipient;

    @SerializedName("kind")
    public int kind;

    /**
     * Item event the message refers to. Parsed with ItemEvent.ItemEventDeserializer, so an
     * unknown event type gives null.
     */
    @SerializedName("event")
    private ItemEvent event;

    @SerializedName("image")
    private ImageGroup imageGroup;

    @SerializedName("context")
    private MessageContext messageContext;

    /**
     * When the server stored the message, in Unix seconds; null for a message not sent yet.
     */
    @SerializedName("created_at")
    private Long createdAt;

    /**
     * When the recipient read the message, in Unix seconds; null while unread.
     */
    @SerializedName("read_at")
    private Long readAt;

    /**
     * Image picked on the device, kept until the upload replaces it with imageGroup.
     */
    private SerializableUri localImageFile;

    /**
     * One of the STATUS_ constants; kept on the device only, the server never sends it.
     */
    private int status = STATUS_SENT;

    /**
     * A message written on this device, not yet sent. The id is temporary until the server
     * answers with the stored message.
     */
    public Message(int id, User sender, User recipient, String body) {
        this.id = id;
        this.sender = sender;
        this.recipient = recipient;
        this.body = body;
    }

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public User getSender() {
        return sender;
    }

    public User getRecipient() {
        return recipient;
    }

    public ItemEvent getEvent() {
        return event;
    }

    public void setEvent(ItemEvent event) {
        this.event = event;
    }

    public ImageGroup getImageGroup() {
        return imageGroup;
    }

    public MessageContext getMessageContext() {
        return messageContext;
    }

    public SerializableUri getLocalImageFile() {
        return localImageFile;
    }

    public void setLocalImageFile(SerializableUri localImageFile) {
        this.localImageFile = localImageFile;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getReadAt() {
        return readAt;
    }

    public boolean isFailing() {
        return status == STATUS_FAILED;
    }

    public boolean isTransactionGroupUpdate() {
        return kind == KIND_TRANSACTION_GROUP_UPDATE;
    }

    @Override
    public String toString() {
        return "Message{"
                + "id=" + id
                + ", kind=" + kind
                + ", status=" + status
                + ", sender=" + (sender == null ? null : sender.getId())
                + ", recipient=" + (recipient == null ? null : recipient.getId())
                + '}';
    }

    /**
     * Details of a transaction group update: the meetup, if one is set, and the items involved.
     */
    public static class MessageContext implements Serializable {
        private static final long serialVersionUID = -1436826924071853601L;

        @SerializedName("meetup")
        public TransactionGroup.Meetup meetup;

        @SerializedName("meta")
        public Meta meta;

        public static class Meta implements Serializable {
            private static final long serialVersionUID = 2952117011233014812L;

            /**
             * Images of the items; empty, not null, when Gson finds none.
             */
            @SerializedName("images")
            public Image[] images = new Image[0];

            @SerializedName("item_count")
            public int itemCount;
        }
    }
}
