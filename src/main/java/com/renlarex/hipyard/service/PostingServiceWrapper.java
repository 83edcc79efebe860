package com.renlarex.hipyard.service;

import android.content.Context;

import com.gallarex.model.Image;
import com.gallarex.model.NewItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * PostingService's static entry points as an object, so a screen's presenter gets them injected
 * (and a test can hand it another).
 */
public class PostingServiceWrapper {

    public PostingServiceWrapper() {
    }

    /** Starts uploading the image at imageFileUri for the community; returns the upload's id. */
    public String startUpload(Context context, String communityId, String imageFileUri) {
        return PostingService.startUpload(context, communityId, imageFileUri);
    }

    /** The progress of the upload, or null once it ended (or for an unknown id). */
    public Observable<PostingService.ImageUpload> getUploadSubject(String uploadId) {
        return PostingService.getUploadSubject(uploadId);
    }

    /** The server's image of a finished upload, or null. */
    public Image getUploadedImage(String uploadId) {
        return PostingService.getUploadedImage(uploadId);
    }

    /** Posts the item once its images (uploadIds) are uploaded. */
    public void enqueuePostItem(Context context, NewItem newItem, ArrayList<String> uploadIds,
                                ArrayList<Integer> rotations) {
        PostingService.enqueuePostItem(context, newItem, uploadIds, rotations);
    }

    /** Drops a post in progress. */
    public void cancelUpload(NewItem newItem, List<String> uploadIds) {
        PostingService.cancelUpload(newItem, uploadIds);
    }
}
