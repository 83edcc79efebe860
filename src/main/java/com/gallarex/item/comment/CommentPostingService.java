package com.gallarex.item.comment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.service.PostingService;
import com.gallarex.api.GallaRexApi;
import com.gallarex.item.comment.event.CommentUploadCompleteEvent;
import com.gallarex.model.Comment;
import com.gallarex.model.Image;
import com.gallarex.model.response.CommentSendResponse;
import com.gallarex.reviewreminder.UsageTracker;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import timber.log.Timber;

/**
 * Sends a comment in the background: its image first, when it has one, through PostingService's
 * upload, then the comment itself. The outcome is posted as a CommentUploadCompleteEvent carrying
 * the temporary id the comment was shown under.
 */
public class CommentPostingService extends JobIntentService {

    private static final int JOB_ID = 1003;
    private static final String EXTRA_COMMENT = "comment";

    GallaRexApi api;

    EventBus eventBus;

    UsageTracker usageTracker;

    /** Sends comment (a temporary one, with its item, community, body and any local image). */
    public static void start(Context context, Comment comment) {
        Intent intent = new Intent(context, CommentPostingService.class);
        intent.putExtra(EXTRA_COMMENT, comment);
        enqueueWork(context, CommentPostingService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HipYardApplication.getInstance().getApplicationComponent().injectCommentPostingService(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Comment comment = (Comment) intent.getSerializableExtra(EXTRA_COMMENT);
        if (comment != null) {
            send(comment);
        }
    }

    /** Sends comment and posts the outcome; runs on the service's worker thread. */
    void send(Comment comment) {
        int tempId = comment.getId();
        try {
            String imageId = null;
            if (comment.getLocalImageFile() != null) {
                imageId = uploadImage(comment);
            }
            CommentSendResponse response = api.addComment(comment.getCommunityId(), comment.getItemId(),
                    comment.getBody(), imageId).blockingGet();
            Comment sent = response.getComment() != null ? response.getComment() : comment;
            eventBus.post(new CommentUploadCompleteEvent(sent, tempId, true));
        } catch (Exception e) {
            Timber.w(e, "Sending a comment on item %s failed", comment.getItemId());
            eventBus.post(new CommentUploadCompleteEvent(comment, tempId, false));
        }
    }

    /** Uploads the comment's image and waits for it; returns the id the server gave the image. */
    private String uploadImage(Comment comment) {
        String uploadId = PostingService.startCommentUpload(this,
                comment.getLocalImageFile().getUri().toString(), comment.getCommunityId());
        Observable<PostingService.ImageUpload> upload = PostingService.getUploadSubject(uploadId);
        if (upload != null) {
            // Ends with the last progress, or throws when the upload failed.
            upload.blockingLast(null);
        }
        Image image = PostingService.getUploadedImage(uploadId);
        if (image == null) {
            throw new IllegalStateException("The comment's image was not uploaded");
        }
        return image.id;
    }
}
