package com.gallarex.member.changeavatar.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.Image;
import com.gallarex.model.User;
import com.gallarex.profile.event.UpdateProfilePictureEvent;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.service.PostingService;

import org.greenrobot.eventbus.EventBus;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import timber.log.Timber;

/**
 * Makes a photo the signed-in member's profile picture, in the background: the image is uploaded
 * (through PostingService), set on the member, and the member read back and stored. An
 * UpdateProfilePictureEvent goes out when the work starts (nothing changed yet) and when it ends
 * (whether the picture changed, and whether the result is to be announced).
 */
public class AvatarPostingService extends JobIntentService {

    private static final int JOB_ID = 1003;
    private static final String EXTRA_IMAGE_URI = "com.gallarex.EXTRA_AVATAR_IMAGE_URI";
    private static final String EXTRA_ANNOUNCE_RESULT = "com.gallarex.EXTRA_AVATAR_ANNOUNCE_RESULT";
    /** How long the upload may take before the change is given up. */
    private static final long UPLOAD_TIMEOUT_MINUTES = 5;

    GallaRexApi api;
    UserStore userStore;
    EventBus eventBus;

    /**
     * Queues imageUri (a file or content uri) as the member's new picture. Does nothing without an
     * image.
     *
     * @param announceResult whether the outcome is announced to the member when it ends
     */
    public static void start(Context context, String imageUri, boolean announceResult) {
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        Intent work = new Intent(context, AvatarPostingService.class)
                .putExtra(EXTRA_IMAGE_URI, imageUri)
                .putExtra(EXTRA_ANNOUNCE_RESULT, announceResult);
        enqueueWork(context, AvatarPostingService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HipYardApplication.getInstance().getApplicationComponent().injectAvatarPostingService(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final String imageUri = intent.getStringExtra(EXTRA_IMAGE_URI);
        final boolean announceResult = intent.getBooleanExtra(EXTRA_ANNOUNCE_RESULT, false);
        final User user = userStore.getUser();
        if (TextUtils.isEmpty(imageUri) || !userStore.hasApiToken()) {
            return;
        }
        eventBus.post(new UpdateProfilePictureEvent(false, false));
        boolean changed = false;
        try {
            final Image image = upload(imageUri);
            api.updateUserProfilePicture(user.getId(), image.id).blockingAwait();
            userStore.setUser(api.getCurrentUser().blockingGet());
            changed = true;
        } catch (RuntimeException e) {
            Timber.w(e, "Changing the profile picture failed");
        }
        eventBus.post(new UpdateProfilePictureEvent(changed, announceResult));
    }

    private Image upload(String imageUri) {
        final String uploadId = PostingService.startUploadForUser(this, imageUri);
        final Observable<PostingService.ImageUpload> progress = PostingService.getUploadSubject(uploadId);
        if (progress != null) {
            try {
                return progress.filter(upload -> upload.image != null)
                        .map(upload -> upload.image)
                        .timeout(UPLOAD_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                        .blockingFirst();
            } catch (NoSuchElementException e) {
                // Finished before this subscribed: the image is kept by its upload id.
            }
        }
        final Image image = PostingService.getUploadedImage(uploadId);
        if (image == null) {
            throw new IllegalStateException("The upload of " + imageUri + " gave no image");
        }
        return image;
    }
}
