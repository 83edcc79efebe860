/*
 * Runs queued background work of two kinds: uploading one image, and posting an item built from
 * several uploaded images. A caller first calls a start method, which registers a progress subject
 * under a new upload id and enqueues the upload, then passes those ids to enqueuePostItem. The
 * upload job copies the image to the cache, optimizes it, sends it to the storage endpoint and
 * registers it with the API, publishing progress on the subject and storing the resulting Image
 * under the id. The post job blocks until those uploads are done, attaches their images, creates
 * the item and polls its status, posting results to the event bus on the main thread. The static
 * maps are shared between caller threads and the worker thread, and are changed under the class
 * lock.
 */
package com.renlarex.hipyard.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.JobIntentService;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.item.api.AddItemEvent;
import com.renlarex.hipyard.util.ImageOptimizer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.model.Image;
import com.gallarex.model.Item;
import com.gallarex.model.NewItem;
import com.gallarex.model.S3Credentials;
import com.gallarex.model.response.ItemResponse;
import com.gallarex.reviewreminder.UsageTracker;
import com.gallarex.util.ImageUtil;
import com.gallarex.util.SharedPrefsUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * A {@link JobIntentService} that uploads images and posts items.
 **/
public class PostingService extends JobIntentService {

    /**
     * Actions that onHandleWork switches on; a missing or unknown action makes the job do nothing.
     */
    private static final String ACTION_UPLOAD = "com.renlarex.hipyard.image.action.UPLOAD";
    private static final String ACTION_POST_ITEM = "com.renlarex.hipyard.image.action.POST_ITEM";

    /**
     * Extras of an upload job; the community id is absent for user and message uploads, and the
     * intended type is absent for plain community uploads.
     */
    private static final String IMAGE_FILE_URI = "com.renlarex.hipyard.image.extra.IMAGE_FILE_URI";
    private static final String COMMUNITY_ID = "com.renlarex.hipyard.image.extra.COMMUNITY_ID";
    private static final String UPLOAD_UUID = "com.renlarex.hipyard.image.extra.UPLOAD_UUID";
    private static final String INTENDED_TYPE = "com.renlarex.hipyard.image.extra.INTENDED_TYPE";

    /**
     * Extras of a post-item job: the item parcel, the upload ids of its photos and their
     * rotations, matched by list position.
     */
    private static final String NEW_ITEM = "com.renlarex.hipyard.posting.extra.NEW_ITEM";
    private static final String ITEM_IMAGE_UPLOADS = "com.renlarex.hipyard.posting.extra.ITEM_IMAGE_UPLOADS";
    private static final String ITEM_IMAGE_ROTATION = "com.renlarex.hipyard.posting.extra.ITEM_IMAGE_ROTATION";

    /**
     * Set by injection in onCreate, before any work is handled; the upload and posting code uses
     * them without null checks.
     */
    GallaRexApi api;
    EventTracker eventTracker;
    UsageTracker usageTracker;
    SharedPrefsUtil sharedPrefsUtil;

    /**
     * Shared per-item status: items are added when posted, given progress while their photos
     * upload, and removed on success, failure or cancel; the object is posted to the event bus
     * after adds and progress changes.
     */
    public static UploadingStatusObject uploadingStatus = new UploadingStatusObject();

    /**
     * Maps an upload id to its progress subject from the moment the upload is started until it
     * finishes, fails or is cancelled; a missing entry means there is no progress left to wait
     * for.
     */
    private static volatile HashMap<String, BehaviorSubject<ImageUpload>> sImageUploads =
            new HashMap<>();
    /**
     * Maps an upload id to the Image the API created for it; a present entry marks the upload as
     * finished, and the post job reads its images from here.
     */
    private static volatile HashMap<String, Image> sUploadedImages = new HashMap<>();
    /**
     * Maps a created item's identifier to its success event while the item's status is polled;
     * completePendingItem takes the event out and posts it.
     */
    private static HashMap<String, AddItemEvent> sUploadedItems = new HashMap<>();
    /**
     * Holds the polling subscriptions; created on demand by addDisposable and disposed in
     * onDestroy.
     */
    private CompositeDisposable mDisposables;
    /**
     * Written by the transfer listener and read by the worker's polling loop in uploadToS3, which
     * may run on different threads, hence volatile; cleared before each transfer.
     */
    private volatile Exception mLastError;
    /**
     * Retries used by the current image upload; each path out of handleActionImageUpload leaves it
     * at 0, so the next job starts from the first attempt.
     */
    private int mRetryCount = 0;

    /**
     * Returns null for an unknown id or once the upload has finished, failed or been cancelled;
     * being a BehaviorSubject, it gives a late subscriber the latest progress first.
     */
    public static synchronized Observable<ImageUpload> getUploadSubject(String uploadId){
        return sImageUploads.get(uploadId);
    }

    /**
     * Non-null only after the image was uploaded and then created through the API.
     */
    public static synchronized Image getUploadedImage(String uploadId){
        if (sUploadedImages.containsKey(uploadId)){
            return sUploadedImages.get(uploadId);
        }
        return null;
    }

    private static synchronized boolean isImageUploaded(String uploadId){
        return sUploadedImages.containsKey(uploadId);
    }

    /**
     * Drops the item from the shared status and forgets the progress subjects of its uploads. Jobs
     * already queued still run, and onHandleWork stores a new subject for an id it no longer
     * finds.
     */
    public static synchronized void cancelUpload(final NewItem newItem,
                                    final List<String> uploadIds) {
        uploadingStatus.removeItem(newItem);
        for (String uploadId : uploadIds) {
            Timber.e("cancelUpload removing from sImageUploads: %s", uploadId);
            sImageUploads.remove(uploadId);
        }
    }

    /**
     * Called on a poll result and on disposal of the poll; because the entry is removed here, only
     * the first call for an item posts its success event, and later calls do nothing.
     */
    public static synchronized void completePendingItem(String itemIdentifier) {
        final AddItemEvent addItemEvent = sUploadedItems.get(itemIdentifier);
        if (addItemEvent != null) {
            uploadingStatus.removeItem(addItemEvent.getNewItem());
            sUploadedItems.remove(itemIdentifier);
            postToMainThread(addItemEvent);
        }
    }

    /**
     * The id is generated and its subject stored before the work is enqueued, so a caller can
     * subscribe with the returned id straight away.
     */
    private static Intent getImageUploadIntent(Context context, String communityId, String imageFileUril) {
        Intent intent = new Intent(context, PostingService.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putExtra(IMAGE_FILE_URI, imageFileUril);
        // No community id for user and message uploads
        if (communityId != null) {
            intent.putExtra(COMMUNITY_ID, communityId);
        }
        String uploadId = addUploadSubject();
        intent.putExtra(UPLOAD_UUID, uploadId);
        return intent;
    }

    /**
     * No community id and type user, so the image is later created with createImage and the type
     * user.
     */
    public static String startUploadForUser(Context context, String imageFileUril) {
        Intent intent = getImageUploadIntent(context, null, imageFileUril);
        intent.putExtra(INTENDED_TYPE, "user");
        // Starts the IntentService
        JobIntentService.enqueueWork(context, PostingService.class, 1002, intent);
        return intent.getStringExtra(UPLOAD_UUID);
    }

    /**
     * No intended type is added, so with a community id the image is created by
     * createCommunityImage.
     */
    public static String startUpload(Context context, String communityId, String imageFileUril) {
        Intent intent = getImageUploadIntent(context, communityId, imageFileUril);
        // Starts the IntentService
        JobIntentService.enqueueWork(context, PostingService.class, 1002, intent);
        return intent.getStringExtra(UPLOAD_UUID);
    }

    /**
     * Type comment: with a community id the image is created by createCommunityImageOfType, and
     * without one by createImage.
     */
    public static String startCommentUpload(Context context, String imageFileUril, String communityId) {
        Intent intent = getImageUploadIntent(context, communityId, imageFileUril);
        intent.putExtra(INTENDED_TYPE, "comment");
        // Starts the IntentService
        JobIntentService.enqueueWork(context, PostingService.class, 1002, intent);
        return intent.getStringExtra(UPLOAD_UUID);
    }

    /**
     * No community id and type message, so the image is created by createImage.
     */
    public static String startMessageUpload(Context context, String imageFileUril) {
        Intent intent = getImageUploadIntent(context, null, imageFileUril);
        intent.putExtra(INTENDED_TYPE, "message");
        // Starts the IntentService
        JobIntentService.enqueueWork(context, PostingService.class, 1002, intent);
        return intent.getStringExtra(UPLOAD_UUID);
    }

    /**
     * Registers the item in the shared status and posts it at once, subscribes to the combined
     * progress of its photos to update that status, then enqueues the job that actually creates
     * the item.
     */
    public static void enqueuePostItem(Context context,
                                       NewItem newItem,
                                       ArrayList<String> itemImageUploads,
                                       ArrayList<Integer> imageRotation) {
        Intent intent = new Intent(context, PostingService.class);
        intent.setAction(ACTION_POST_ITEM);
        intent.putExtra(NEW_ITEM, newItem);
        intent.putStringArrayListExtra(ITEM_IMAGE_UPLOADS, itemImageUploads);
        intent.putIntegerArrayListExtra(ITEM_IMAGE_ROTATION, imageRotation);

        uploadingStatus.addItem(newItem);
        postToMainThread(uploadingStatus);

        // debounce passes a value only after 500 ms with no newer one, so bursts of progress
        // collapse into one status post. For example, uploads at 40 and 100 combine to 70 and are
        // shown as 70, while a result of 100 is shown as 98.
        combineUploadProgress(itemImageUploads)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(itemUploadProgress -> {
                    // Display max 98% progress until the item is actually created
                    int progress = Math.min(itemUploadProgress, 98);
                    uploadingStatus.setProgress(newItem, progress);
                    postToMainThread(uploadingStatus);
                }, error -> {
                    // The failure event is posted by the worker, with the upload ids and rotations.
                    Timber.e(error, "Photo upload failed for item: %s", newItem);
                });
        // Enqueue the work
        JobIntentService.enqueueWork(context, PostingService.class, 1002, intent);
    }

    /**
     * {@inheritDoc}
     * Depending on the action, it calls into separate methods.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        final String action = intent.getAction();
        if (action == null){
            // No idea what to do
            return;
        }
        switch (action) {
            case ACTION_UPLOAD:
                String imageFileUri = intent.getStringExtra(IMAGE_FILE_URI);
                String communityId = intent.getStringExtra(COMMUNITY_ID);
                String intendedType = intent.getStringExtra(INTENDED_TYPE);
                String uploadId = intent.getStringExtra(UPLOAD_UUID);
                Timber.e("onHandleWork has imageFileUri: %s, intendedType: %s, uploadId: %s, sImageUploads.size: %s", imageFileUri, intendedType, uploadId, sImageUploads.size());
                BehaviorSubject<ImageUpload> uploadSubject = null;
                // With an empty upload id the subject stays null, and the upload runs without
                // publishing progress or a result on any subject.
                if (!TextUtils.isEmpty(uploadId)) {
                    synchronized (PostingService.class) {
                        uploadSubject = sImageUploads.get(uploadId);
                        // The entry can be missing, for instance after cancelUpload removed it; a
                        // fresh subject is stored so the job still has one to report to.
                        if (uploadSubject == null) {
                            // Recreate the subject
                            sImageUploads.put(uploadId, BehaviorSubject.create());
                            uploadSubject = sImageUploads.get(uploadId);
                            Timber.e("onHandleWork had NULL subject, recreated: %s", uploadSubject);
                        }
                    }
                }
                Timber.e("onHandleWork got uploadSubject: %s", uploadSubject);
                handleActionImageUpload(imageFileUri, communityId, intendedType, uploadSubject, uploadId);
                break;
            case ACTION_POST_ITEM:
                NewItem newItem = intent.getParcelableExtra(NEW_ITEM);
                ArrayList<String> itemImageUploads = intent.getStringArrayListExtra(ITEM_IMAGE_UPLOADS);
                ArrayList<Integer> imageRotation = intent.getIntegerArrayListExtra(ITEM_IMAGE_ROTATION);
                handleActionPostItem(newItem, itemImageUploads, imageRotation);
                break;

        }
    }

    /**
     * Injection has to happen here, before onHandleWork, because the API and trackers are used as
     * soon as a job starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize all dependencies
        HipYardApplication.getInstance().getApplicationComponent().injectPostingService(this);
    }

    /**
     * Disposing the polling subscriptions fires their doOnDispose, so items still being polled are
     * completed and their success events posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables = null;
        }
    }

    /**
     * Copies the image to the cache, uploads it to S3 and creates the image object in the API,
     * retrying the S3 upload a few times on failure.
     */
    private void handleActionImageUpload(final String fileUri,
                                         final String communityId,
                                         final String intendedType,
                                         final BehaviorSubject<ImageUpload> uploadSubject,
                                         final String uploadId) {

        // Read the metadata of the image that we are going to upload
        final ImageUtil.ImageMetaData imageData = ImageUtil.getImageMetaData(this, Uri.parse(fileUri));
        // Without metadata there is no file name for the cache copy or for the extension lookup,
        // so the upload fails without a retry.
        if (imageData == null) {
            RuntimeException exc = new RuntimeException("Unable to read image data for upload");
            Timber.e(exc, "Unable to read image metadata for file: %s", fileUri);
            failUpload(uploadSubject, exc, uploadId);
            eventTracker.trackImageUploadError(mRetryCount, "Unable to read image metadata for file: " + fileUri, exc);
            mRetryCount = 0;
            return;
        }

        final S3Credentials credentials;
        // Credentials are fetched again on every attempt, since each retry reruns the whole
        // method; a failure here is not retried.
        try {
            credentials = fetchS3Credentials(fileUri, imageData.fileName);
        } catch (Exception exception) {
            Timber.e(exception, "Failed to obtain Amazon S3 credentials for file upload: %s", fileUri);
            failUpload(uploadSubject, exception, uploadId);
            eventTracker.trackImageUploadError(mRetryCount, "Failed to obtain Amazon S3 credentials for file upload: " + fileUri, exception);
            mRetryCount = 0;
            return;
        }


        ParcelFileDescriptor pfd = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        File cacheFile;
        // The content URI is copied to a cache file named by the current epoch second and the
        // original name, such as 1234_photo.jpg, because the optimizer takes a File.
        try {
            // Copy the image to a file in the cache directory
            pfd =
                    getContentResolver().openFileDescriptor(Uri.parse(fileUri), "r");
            cacheFile =
                    new File(getCacheDir(), Instant.now().getEpochSecond() + "_" + imageData.fileName);
            fileInputStream = new FileInputStream(pfd.getFileDescriptor());
            FileChannel sourceChannel = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(cacheFile);
            FileChannel destinationChannel = fileOutputStream.getChannel();
            sourceChannel.transferTo(0L, sourceChannel.size(), destinationChannel);
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
            failUpload(uploadSubject, e, uploadId);
            mRetryCount = 0;
            return;
        } finally {
            //close and safeguard all
            if (fileInputStream != null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    // ignore any exception
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // ignore any exception
                }
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    // ignore any exception
                }
            }
        }

        final File optimizedImageFile;
        final String location;
        try {
            optimizedImageFile = ImageOptimizer.INSTANCE.optimize(cacheFile, this);
            // now upload that file to S3
            location = uploadToS3(credentials, optimizedImageFile, uploadSubject);
        } catch (FileNotFoundException e) {
            Timber.e(e, "Couldn't find file to upload: %s", fileUri);
            failUpload(uploadSubject, e, uploadId);
            mRetryCount = 0;
            return;
        } catch (Exception e) {
            eventTracker.trackImageUploadFailure(mRetryCount);
            if (mRetryCount < 4) {
                mRetryCount++;
                Timber.e(e, "Retrying image upload, retry # %s", mRetryCount);
                handleActionImageUpload(fileUri, communityId, intendedType, uploadSubject, uploadId);
                return;
            }
            mRetryCount = 0;
            Timber.e(e, "Error uploading image to S3");
            failUpload(uploadSubject, e, uploadId);
            return;
        }
        // Reports how many retries a successful upload needed.
        if (mRetryCount > 0) {
            eventTracker.trackImageUploadRetrySuccess(mRetryCount);
        }
        // The optimized file was only needed for the transfer, which has completed.
        ImageOptimizer.INSTANCE.deleteFile(optimizedImageFile);
        // Reset the counter, so in case that we have another upload, we have clean
        // initial state
        mRetryCount = 0;

        Timber.d("Successfully uploaded image to S3: %s", location);

        final Image image;
        try {
            // The API call depends on the ids. No community id uses createImage with the type
            // (user, message, comment or null). A community id with no type uses
            // createCommunityImage, and a community id with a type uses
            // createCommunityImageOfType.
            if (communityId == null) {
                image = api.createImage(location, intendedType).blockingGet();
            } else {
                if (TextUtils.isEmpty(intendedType)) {
                    image = api.createCommunityImage(communityId, location).blockingGet();
                } else {
                    image = api.createCommunityImageOfType(communityId, location, intendedType).blockingGet();
                }
            }
            Timber.d("Created image object in VS API with id: %s", image.id);
        } catch (Exception e) {
            Timber.e(e, "Adding image to VS API failed.");
            failUpload(uploadSubject, e, uploadId);
            eventTracker.trackImageCreationFailure();
            return;
        }
        // Mark the image upload as 100% complete and done
        synchronized (PostingService.class) {
            // The image is stored before the subject reaches 100 and completes, so a post job that
            // stops waiting at 100 finds it in the map.
            sUploadedImages.put(uploadId, image);
        }
        ImageUpload uploadStatus = new ImageUpload();
        uploadStatus.progress = 100;
        uploadStatus.image = image;
        if (uploadSubject != null){
            uploadSubject.onNext(uploadStatus);
            uploadSubject.onComplete();
        }
        Timber.e("handleActionImageUpload removing from sImageUploads: %s", uploadId);
        // With the finished subject gone, combineUploadProgress treats the id as done through the
        // stored image instead.
        synchronized (PostingService.class) {
            sImageUploads.remove(uploadId);
        }
    }

    /**
     * Starts a new poll with twice the delay; the throwable is not used. Trace: the first poll has
     * delay 15000 with a 30000 ms override; its failure starts a poll at 30000, the next failure
     * one at 60000, then 120000.
     */
    private void retryItemStatus(final String communityId, final String itemId, final int delay, Throwable throwable) {
        watchItemStatus(communityId, itemId, delay * 2, null);
    }

    /**
     * Polls the item's status; the item stops pending once it is transcoded or the polling is
     * cancelled.
     */
    private void watchItemStatus(final String communityId, final String itemId,
                                 final int delay, Integer retryDuration) {
        // Success and disposal both complete the item. Errors are left empty here because
        // doOnError in pollItemStatus has already started the next poll, whose subscription is
        // added alongside this one.
        addDisposable(
                pollItemStatus(communityId, itemId, delay, retryDuration)
                        .doOnDispose(() -> completePendingItem(itemId))
                        .subscribe(
                                itemTranscoded -> completePendingItem(itemId),
                                error -> { }
                        )
        );
    }

    private Single<ItemResponse> pollItemStatus(final String communityId, final String itemId,
                                                final int delay, Integer retryDuration) {
        synchronized (PostingService.class) {
            // An item that is no longer pending gets a Single that never emits, so nothing is
            // requested; disposing it later calls completePendingItem, which then finds nothing to
            // do.
            if (!sUploadedItems.containsKey(itemId)) return Single.never();
        }

        final Single<ItemResponse> getItemStatus = GallaRexApi.getInstance().getItem(communityId, itemId);
        // retryDuration overrides delay only for the first poll, because retries pass null.
        final long duration = retryDuration != null ? retryDuration : delay;
        // Any successful response ends the wait, and its content is not checked. The response is
        // held back by the duration before the subscriber sees it; the request runs on the IO
        // scheduler and the result is delivered on the main thread.
        return getItemStatus
                .delay(duration, TimeUnit.MILLISECONDS)
                .doOnError(throwable -> retryItemStatus(communityId, itemId, delay, throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private S3Credentials fetchS3Credentials(String imagePath, String originalImageFileName) {
        // Attempt to infer the image type from the file extension
        String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(originalImageFileName);
        }
        if (TextUtils.isEmpty(extension)) {
            ContentResolver cR = this.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(cR.getType(Uri.parse(imagePath)));
        }
        // It can return as heic, but we store it as jpg
        if (TextUtils.isEmpty(extension) || extension.equals("heic")) {
            extension = "jpg";
        }
        // Blocks the worker thread until the API returns credentials for this extension; an error
        // propagates to the caller, which fails the upload.
        return api.getS3Credentials(extension).blockingGet();
    }

    /**
     * Waits for the image uploads of the item, then creates the item and polls its status.
     */
    private void handleActionPostItem(final NewItem item,
                                      final ArrayList<String> itemImageUploads,
                                      final ArrayList<Integer> imageRotation) {
        try {
            Timber.d("Posting item: %s", item);
            Timber.d("Posting uploadIds: %s", itemImageUploads);
            Timber.d("Posting rotations: %s", imageRotation);

            // Blocks the job until the average progress of the photos still uploading reaches 100,
            // or returns at once when none are uploading; a failed or cancelled upload has no
            // subject, so it is skipped here and caught by the check below.
            combineUploadProgress(itemImageUploads)
                    .takeUntil(progress -> progress == 100)
                    .blockingSubscribe();

            // An upload id with no stored image is a photo whose upload failed (already reported):
            // the item is not posted without it.
            int index = 0;
            for (String uploadId : itemImageUploads) {
                Image image;
                synchronized (PostingService.class) {
                    image = sUploadedImages.get(uploadId);
                }
                if (image == null) throw new IllegalStateException("A photo could not be uploaded");

                item.images.add(image);
                // Rotations pair with upload ids by position: with ids a, b and c and rotations
                // [90], only the first image gets 90 and the others keep theirs.
                if (index < imageRotation.size()) {
                    item.images.get(index).rotation = imageRotation.get(index);
                }

                index++;
            }

            // Display 100% progress while the item is created
            uploadingStatus.setProgress(item, 100);
            postToMainThread(uploadingStatus);

            // Create the item
            final Item newlyCreatedItem = api.postItem(item.currentCommunityId, item).blockingGet();
            Timber.d("Posted item: %s", newlyCreatedItem);

            // Add the item to the map of pending items
            final AddItemEvent addItemEvent = AddItemEvent.succeeded(newlyCreatedItem, item);
            synchronized (PostingService.class) {
                // The entry has to exist before polling starts, because pollItemStatus returns a
                // never-emitting Single for an item it cannot find.
                sUploadedItems.put(newlyCreatedItem.getIdentifier(), addItemEvent);
            }

            final String itemIdentifier = newlyCreatedItem.getIdentifier();
            final String communityId = newlyCreatedItem.getCommunityId();

            usageTracker.trackItemPosted();

            // Add the subscription for polling the status of the new item
            watchItemStatus(communityId, itemIdentifier, 15000, 30000);
        } catch (Exception exception) {
            // Any exception in the steps above, including a missing photo, ends in a failure event
            // instead of the success event.
            handlePostItemError(exception, item, itemImageUploads, imageRotation);
        }
    }

    /**
     * A status code is kept only for HTTP errors and is null otherwise; the failure event carries
     * the upload ids and rotations given to the job.
     */
    private static void handlePostItemError(Throwable throwable,
                                            NewItem item,
                                            ArrayList<String> itemImageUploads,
                                            ArrayList<Integer> imageRotation) {
        Integer errorStatusCode = null;
        if (throwable instanceof HttpException) {
            errorStatusCode = ((HttpException) throwable).code();
        }
        FirebaseCrashlytics.getInstance().recordException(throwable);
        final AddItemEvent event = AddItemEvent.failed(item,
                errorStatusCode,
                itemImageUploads,
                imageRotation);

        uploadingStatus.removeItem(item);
        PostingService.postToMainThread(event);
        Timber.e(throwable, "Caught exception trying to post item.");
    }

    /**
     * Builds a client for each transfer from the temporary session credentials, starts the upload
     * and blocks the worker thread until the transfer ends. Returns the URL of the stored object,
     * or throws the listener's error or a generic one.
     */
    private String uploadToS3(S3Credentials credentials, File fileToUpload,
                              final BehaviorSubject<ImageUpload> imageUpload)
            throws Exception {
        BasicSessionCredentials awsCredentials =
                new BasicSessionCredentials(credentials.accessKeyId, credentials.secretAccessKey, credentials.sessionToken);

        // - setting a higher timeout for the socket (2 minutes)
        ClientConfiguration clientConfig = new ClientConfiguration();
        // 2 * 60 * 1000 = 120000 ms, for connecting and for reading from the socket.
        clientConfig.setConnectionTimeout(2 * 60 * 1000);
        clientConfig.setSocketTimeout(2 * 60 * 1000);

        AmazonS3Client s3Client = new AmazonS3Client(awsCredentials, clientConfig);
        // Uploads go to the app's own server, which stores them under the bucket and path the
        // credentials name, addressed by path rather than by a bucket host name.
        s3Client.setEndpoint(getUploadEndpoint());
        // Chunked encoding is disabled, so the body is sent as one signed payload rather than in
        // signed chunks.
        s3Client.setS3ClientOptions(S3ClientOptions.builder()
                .setPathStyleAccess(true)
                .disableChunkedEncoding()
                .build());
        // TransferUtility runs the transfer itself and records its state, which the loop below
        // reads back through refresh.
        TransferUtility transferUtility = TransferUtility.builder()
                .s3Client(s3Client)
                .context(getApplicationContext())
                .build();
        // Cleared so that an error left from an earlier attempt is not thrown for this one.
        mLastError = null;
        // The object is stored under the bucket and path the credentials name, with public read
        // access.
        TransferObserver transferObserver = transferUtility.upload(credentials.bucket, credentials.uploadPath,
                fileToUpload, CannedAccessControlList.PublicRead);

        // One instance is mutated and re-emitted on every progress step, so subscribers holding it
        // also see later values.
        final ImageUpload upload = new ImageUpload();

        // Sets listeners to in progress transfers
        transferObserver.setTransferListener(new TransferListener() {

                    // The last value actually emitted, used to throttle emissions.
                    int lastProgress = 0;

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // For example, 1500 of 3000 bytes gives 50. A zero total makes 0/0 NaN,
                        // which casts to 0, and a positive count over zero casts to the int
                        // maximum, which the cap turns into 99.
                        int progress = (int) ((((double) bytesCurrent) / ((double) bytesTotal)) * 100);
                        // Capped at 99 so that 100 is published only by handleActionImageUpload,
                        // once the API has created the image.
                        if (progress >= 100)
                            progress = 99;

                        upload.progress = progress;

                        // Emits on a rise of at least 5 points, or at 99: from 10, an update to 13
                        // is skipped and one to 15 is sent.
                        if (progress != lastProgress && (progress - lastProgress >= 5 || progress >= 99)) {
                            Timber.d("S3 image upload progress: %d", progress);

                            try {
                                imageUpload.onNext(upload);
                                // lastProgress moves only when the emission succeeded, so a failed
                                // one is tried again on the next update.
                                lastProgress = progress;
                            } catch (Exception exception) {
                                Timber.d(exception, "error posting progress of image upload");
                            }
                        }
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // Only recorded here; the code after the loop throws it once the transfer
                        // has ended without completing.
                        mLastError = ex;
                    }
                });
        // Block until the transfer has finished, polling its state
        while (true) {
            // Checks every 250 ms for a completed, failed or cancelled transfer, refreshing the
            // observer's state between checks; an interrupt ends the wait and is thrown as the
            // error.
            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                mLastError = ex;
                break;
            }
            if (transferObserver.getState().equals(TransferState.COMPLETED) ||
                    transferObserver.getState().equals(TransferState.FAILED) ||
                    transferObserver.getState().equals(TransferState.CANCELED)) {
                break;
            }
            transferObserver.refresh();
        }
        // Returns the object's URL for the bucket and key under the configured endpoint, which is
        // the location the API image is created with.
        if (transferObserver.getState().equals(TransferState.COMPLETED)) {
            // success
            return s3Client.getResourceUrl(transferObserver.getBucket(), transferObserver.getKey());
        } else if (mLastError != null) {
            Timber.e(mLastError, "Error uploading image to S3.  Upload is not completed");
            throw mLastError;
        } else {
            // Reached when the transfer did not complete and no error was recorded, as with a
            // cancel.
            throw new RuntimeException("Error uploading image to S3.  Upload is not completed");
        }
    }

    /** The server the images are uploaded to: the one the app's API is on. */
    private static String getUploadEndpoint() {
        return HipYardApplication.getInstance().getApplicationComponent().getBuildContext().getBaseUrl();
    }

    /**
     * Subjects start empty, so combineLatest emits nothing for an item until every upload it
     * includes has reported progress once.
     */
    private static synchronized String addUploadSubject(){
        String uploadUuid = UUID.randomUUID().toString();
        Timber.e("addUploadSubject adding uploadUuid: %s", uploadUuid);
        sImageUploads.put(uploadUuid, BehaviorSubject.create());
        return uploadUuid;
    }

    /**
     * An error is sent only to a subject that has not terminated, because a second terminal event
     * on an RxJava subject goes to the global error handler. The id is then dropped, so code that
     * waits no longer includes it.
     */
    private void failUpload(BehaviorSubject<ImageUpload> uploadSubject, Throwable t, String uploadId){
        try {
            if (uploadSubject != null
                    && !uploadSubject.hasComplete()
                    && !uploadSubject.hasThrowable()) {
                uploadSubject.onError(t);
            }
        } catch (Exception exception) {
            // Ignore errors here
        }
        synchronized (PostingService.class) {
            sImageUploads.remove(uploadId);
        }
    }

    /**
     * Averages the latest progress of an item's uploads that are neither finished nor gone; ids a,
     * b and c, with a already stored as an image and b and c at 20 and 60, give (20 + 60) / 2 = 40
     * by integer division.
     */
    public static synchronized Observable<Integer> combineUploadProgress(List<String> uploadIds) {

        ArrayList<BehaviorSubject<ImageUpload>> uploadSubjects = new ArrayList<>();

        for (String uploadId : uploadIds) {
            // Finished uploads, and failed or cancelled ones without a subject, are left out, so
            // they add neither 100 nor 0 to the average.
            if (!isImageUploaded(uploadId) && getUploadSubject(uploadId) != null) {
                uploadSubjects.add(sImageUploads.get(uploadId));
            }
        }

        // With nothing left to wait for, 100 is emitted once and the stream completes.
        if (uploadSubjects.size() == 0) {
            return Observable.just(100);
        }

        BehaviorSubject<ImageUpload>[] uploads = uploadSubjects.toArray(new BehaviorSubject[uploadSubjects.size()]);
        // combineLatest first emits once every subject has a value, and errors as soon as any
        // subject errors.
        Observable<Integer> combinedProgress = Observable.combineLatest(objects -> {
            int uploadingCount = 0;
            int totalProgress = 0;
            for (Object object : objects) {
                if (object instanceof ImageUpload) {
                    totalProgress += ((ImageUpload) object).progress;
                    uploadingCount ++;
                }
            }
            // Falls back to 100 if no value is an ImageUpload.
            return uploadingCount > 0 ? totalProgress / uploadingCount : 100;
        }, 1, uploads);

        return combinedProgress;
    }

    private void addDisposable(final Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it, so a new one is made on
        // first use and after onDestroy.
        if (mDisposables == null || mDisposables.isDisposed()) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(disposable);
    }

    private static void postToMainThread(final Object message) {
        // The event bus is posted to from the main looper, whichever thread calls this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> HipYardApplication.getInstance().getEventBus().post(message));
    }

    /**
     * The progress value published per upload: 0 to 99 during the transfer, then 100 with image
     * set once the API has created it.
     */
    public static class ImageUpload {
        public int progress;
        public Image image;
    }

}
