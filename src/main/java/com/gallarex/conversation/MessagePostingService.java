package com.gallarex.conversation;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.gallarex.api.GallaRexApi;
import com.gallarex.conversation.event.MessageCompleteEvent;
import com.gallarex.model.Image;
import com.gallarex.model.Message;
import com.gallarex.model.itemevent.ItemMessageEvent;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.messaging.internal.NewConversationEvent;
import com.renlarex.hipyard.service.PendingMessagesManager;
import com.renlarex.hipyard.service.PostingService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Sends one message in the background: its image first (through PostingService), then the
 * message itself. The outcome is posted as a MessageCompleteEvent under the message's temporary
 * id. A message that fails because the device is offline is kept by PendingMessagesManager and
 * sent again when the network returns.
 */
public class MessagePostingService extends JobIntentService {

    static final int JOB_ID = 1003;
    static final String EXTRA_MESSAGE = "message";
    /** How long an image upload may take before the message counts as failed. */
    static final long IMAGE_UPLOAD_TIMEOUT_SECONDS = 120;

    @Inject
    GallaRexApi api;

    @Inject
    EventBus eventBus;

    /**
     * Queues the message for sending. The message must carry its sender, recipient and a
     * temporary id the caller can match the outcome against.
     */
    public static void start(Context context, Message message) {
        final Intent intent = new Intent(context, MessagePostingService.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        enqueueWork(context, MessagePostingService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HipYardApplication.getInstance().getApplicationComponent().injectMessagePostingService(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final Message message = (Message) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) {
            send(message);
        }
    }

    /**
     * Sends the message and posts the outcome. Runs on the caller's thread and blocks until the
     * server answered.
     */
    public void send(Message message) {
        try {
            final String imageId = message.getLocalImageFile() == null
                    ? null : uploadImage(message.getLocalImageFile().toString());
            final String itemId = message.getEvent() instanceof ItemMessageEvent
                    && message.getEvent().item != null
                    ? message.getEvent().item.getIdentifier() : null;
            final Message sent = api.sendMessage(message.getBody(),
                    message.getRecipient().getId(), imageId, itemId, false).blockingGet();
            PendingMessagesManager pending = PendingMessagesManager.getInstance();
            if (pending != null) {
                pending.remove(message);
            }
            eventBus.post(new MessageCompleteEvent(message.getId(), sent, false));
            // A conversation list may not know this conversation yet.
            eventBus.post(new NewConversationEvent());
        } catch (RuntimeException e) {
            final boolean offline = isOffline(e);
            Timber.w(e, "Sending message %d failed%s", message.getId(), offline ? " (offline)" : "");
            PendingMessagesManager pending = PendingMessagesManager.getInstance();
            if (offline && pending != null) {
                pending.add(message);
            }
            eventBus.post(new MessageCompleteEvent(message.getId(), null, offline && pending != null));
        }
    }

    /**
     * Uploads the picked image and returns the id the server gave it.
     */
    private String uploadImage(String imageUri) {
        final String uploadId = PostingService.startMessageUpload(this, imageUri);
        Image image = PostingService.getUploadedImage(uploadId);
        if (image == null) {
            final Observable<PostingService.ImageUpload> upload = PostingService.getUploadSubject(uploadId);
            if (upload == null) {
                // Finished between the two look-ups, or failed.
                image = PostingService.getUploadedImage(uploadId);
                if (image == null) {
                    throw new IllegalStateException("Image upload " + uploadId + " failed");
                }
                return image.id;
            }
            image = upload.filter(status -> status.image != null)
                    .map(status -> status.image)
                    .timeout(IMAGE_UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .blockingFirst();
        }
        return image.id;
    }

    /**
     * Whether the failure comes from the network being unreachable rather than from the server's
     * answer.
     */
    static boolean isOffline(Throwable e) {
        Throwable cause = e;
        while (cause != null) {
            if (cause instanceof IOException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
}
