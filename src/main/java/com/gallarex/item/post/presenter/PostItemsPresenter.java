package com.gallarex.item.post.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.api.ItemDeleteReason;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.repository.DataRepository;
import com.renlarex.hipyard.service.PostingService;
import com.renlarex.hipyard.service.PostingServiceWrapper;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.category.CategoryStore;
import com.gallarex.category.util.SearchCategoriesUtil;
import com.gallarex.item.post.view.PostItemsView;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.EditPhoto;
import com.gallarex.model.Image;
import com.gallarex.model.Item;
import com.gallarex.model.ItemSellingCommunityMetadata;
import com.gallarex.model.NewItem;
import com.gallarex.model.request.UpdateItemRequest;
import com.gallarex.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The post-or-edit-an-item form: up to six photos (the first is the cover), title, description,
 * price or "looking for", category and the communities it is sold in. A new item's photos start
 * uploading as soon as they are picked and PostingService posts the item once they are up; an
 * edit waits for its new photos and saves the item directly. The form also marks an item sold
 * and deletes it.
 *
 * <p>PostItemsView's method names come from another version of the screen; the comment on each
 * call below says what the call does on PostItemsFragment.
 */
public class PostItemsPresenter extends BasePresenter<PostItemsView> {

    /** The cover plus five more. */
    static final int MAX_PHOTOS = 6;

    private static final String STATE_TITLE = "postTitle";
    private static final String STATE_DESCRIPTION = "postDescription";
    private static final String STATE_PRICE = "postPrice";
    private static final String STATE_LOOKING_FOR = "postLookingFor";
    private static final String STATE_CATEGORY = "postCategory";
    private static final String STATE_PHOTO_URIS = "postPhotoUris";
    private static final String STATE_UPLOAD_IDS = "postUploadIds";
    private static final String STATE_ROTATIONS = "postRotations";
    private static final String STATE_IMAGE_INDICES = "postImageIndices";

    Activity activity;
    HipYardApplication application;
    UserStore userStore;
    SharedPrefsUtil sharedPrefsUtil;
    EventTracker eventTracker;
    GallaRexApi api;
    SearchCategoriesUtil searchCategoriesUtil;
    CategoryStore categoryStore;
    DataRepository dataRepository;
    PostingServiceWrapper postingServiceWrapper;

    /** A photo of the form: a picked file being uploaded, or an image the item already has. */
    static final class Photo {
        String localUri;
        String uploadId;
        Image image;
        int rotation;
    }

    private final Item editingItem;
    private final List<String> initialImageUris;
    private final boolean unfinished;
    private Community community;
    private Category category;
    private String title = "";
    private String description = "";
    private String price = "";
    private boolean lookingFor;
    private final List<Photo> photos = new ArrayList<>();
    private List<ItemSellingCommunityMetadata> sellInCommunities;
    private boolean saving;

    /**
     * editingItem is the item to edit (null for a new one); imageUris are photos picked before
     * the form opened; unfinished restores the draft saved last.
     */
    public PostItemsPresenter(Item editingItem, List<String> imageUris, Community community, Category category,
                              boolean unfinished) {
        this.editingItem = editingItem;
        this.initialImageUris = imageUris != null ? new ArrayList<>(imageUris) : new ArrayList<>();
        this.community = community;
        this.category = category;
        this.unfinished = unfinished;
    }

    public void onViewCreated(Bundle savedInstanceState, PostItemsView view) {
        super.attachView(savedInstanceState, view);
        if (community == null) {
            community = userStore.getCurrentCommunity();
        }
        eventTracker.trackPostItemFormView();
        // Sets up the see-through toolbar, with its Post action.
        view.setPhotoSelected(0, true);
        // Builds the five slots after the cover.
        view.removePhotoAt(MAX_PHOTOS - 1);
        view.setMarkAsSoldVisible(!isNewItem());
        if (savedInstanceState != null) {
            restoreForm(savedInstanceState);
        } else if (!isNewItem()) {
            loadEditingItem();
        } else {
            // Shows the save-as-draft button.
            view.showProgress();
            if (unfinished) {
                restoreDraft();
            }
            if (category != null) {
                view.showCategoryAndCommunity(category, community);
            }
            if (!initialImageUris.isEmpty()) {
                onImagesSelected(new ArrayList<>(initialImageUris));
            } else if (photos.isEmpty()) {
                onAddPhotoClicked();
            }
        }
        showAllPhotos();
        loadSellingCommunities();
    }

    public void onViewDestroyed() {
        detachView();
    }

    public boolean isNewItem() {
        return editingItem == null;
    }

    public Community getSelectedCommunity() {
        return community;
    }

    public void setCommunity(Community community) {
        if (community != null) {
            this.community = community;
        }
    }

    public void setCategory(Category category) {
        this.category = category;
        if (category != null) {
            searchCategoriesUtil.addRecentCategory(category.getId());
        }
    }

    public void onTitleChanged(String title) {
        this.title = title == null ? "" : title;
        if (!TextUtils.isEmpty(this.title.trim()) && isViewAttached()) {
            // Clears the title error.
            getView().setPriceEnabled(false);
        }
    }

    public void onDescriptionChanged(String description) {
        this.description = description == null ? "" : description;
    }

    public void onPriceChanged(String price) {
        this.price = price == null ? "" : price;
        if (!TextUtils.isEmpty(this.price.trim()) && isViewAttached()) {
            // Clears the price error.
            getView().setCommunitiesEnabled(false);
        }
    }

    public void onLookingForChanged(boolean lookingFor) {
        this.lookingFor = lookingFor;
        // A "looking for" post has no price: hides the price field.
        getView().setSwapEnabled(!lookingFor);
        if (lookingFor) {
            getView().setCommunitiesEnabled(false);
        }
    }

    public void onCategoryPickerClicked() {
        eventTracker.trackPostItemNewCategoryClick();
        // Opens the category picker.
        getView().hideKeyboard();
    }

    public void onSellingCommunitiesSelected(ArrayList communities) {
        List<ItemSellingCommunityMetadata> list = new ArrayList<>();
        for (Object community : communities) {
            list.add((ItemSellingCommunityMetadata) community);
        }
        sellInCommunities = list;
        // Shows the communities picker's count.
        getView().showPhotos(list);
    }

    public void onAddPhotoClicked() {
        int free = MAX_PHOTOS - photos.size();
        if (free <= 0) {
            getView().updateProgress(R.string.add_item_max_photos, Toast.LENGTH_SHORT);
            return;
        }
        eventTracker.trackItemPickerView();
        // Opens the image picker for up to free photos.
        getView().showPriceHintRes(free);
    }

    /** Photos picked in the image picker: each starts uploading and takes the next free slot. */
    public void onImagesSelected(ArrayList<String> imageUris) {
        if (imageUris == null) {
            return;
        }
        for (String uri : imageUris) {
            if (photos.size() >= MAX_PHOTOS) {
                break;
            }
            Photo photo = new Photo();
            photo.localUri = uri;
            photo.uploadId = postingServiceWrapper.startUpload(application, communityId(), uri);
            photos.add(photo);
        }
        eventTracker.trackPostItemSelectedItem();
        if (isViewAttached()) {
            showAllPhotos();
        }
    }

    /** A tap on a slot edits its photo, or adds one when the slot is empty. */
    public void onThumbnailClicked(int position) {
        if (position >= photos.size()) {
            onAddPhotoClicked();
            return;
        }
        Photo photo = photos.get(position);
        EditPhoto editPhoto = photo.image != null && photo.localUri == null
                ? new EditPhoto(position, photo.image, position == 0, position != 0, true, photo.rotation)
                : new EditPhoto(position, photo.localUri, position == 0, position != 0, true, photo.rotation);
        // Opens the photo editor.
        getView().showEditedPhoto(editPhoto);
    }

    /** Back from the photo editor: rotated, or made the cover. */
    public void onPhotoEdited(EditPhoto editPhoto) {
        int index = editPhoto.getIndex();
        if (index < 0 || index >= photos.size()) {
            return;
        }
        Photo photo = photos.get(index);
        photo.rotation = editPhoto.getRotation();
        if (editPhoto.isCover() && index != 0) {
            photos.remove(index);
            photos.add(0, photo);
            showAllPhotos();
        } else if (index > 0) {
            // Turns the thumbnail by the rotation.
            getView().scrollToPhoto(index, photo.rotation);
        }
    }

    public void removePhoto(int index) {
        if (index < 0 || index >= photos.size()) {
            return;
        }
        photos.remove(index);
        showAllPhotos();
    }

    public void onPostOrSaveClicked() {
        if (saving || !validate()) {
            return;
        }
        if (isNewItem()) {
            postNewItem();
        } else {
            saveEditedItem();
        }
    }

    /** Keeps the form as a draft, to come back to it later. */
    public void onSaveAsDraftClicked() {
        sharedPrefsUtil.setPendingItem(new Gson().toJson(buildNewItem()));
    }

    public void onMarkAsSoldClicked() {
        // Asks where the item sold.
        getView().showDiscardChangesPrompt();
    }

    public void onDeleteClicked() {
        // Asks why the item goes; "sold on GallaRex" is offered for items for sale.
        getView().setTitleEnabled(editingItem != null && editingItem.isForSale());
    }

    public void onSoldReasonSelected(ItemDeleteReason reason) {
        onTakeDownReason(reason);
    }

    public void onDeleteReasonSelected(ItemDeleteReason reason) {
        if (reason == ItemDeleteReason.Other) {
            // Asks to confirm the deletion.
            getView().resetForm();
        } else {
            onTakeDownReason(reason);
        }
    }

    public void deleteItem() {
        if (editingItem == null) {
            return;
        }
        // Shows the progress dialog.
        getView().showErrorMessageRes(R.string.add_item_deleting);
        addDisposable(api.deleteItem(editingItem.getCommunityId(), editingItem.getIdentifier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    if (isViewAttached()) {
                        // Dismisses the progress dialog.
                        getView().finishScreen();
                        // Tells the host the item is gone.
                        getView().showItemSaved(editingItem);
                    }
                }, error -> onRequestFailed(R.string.delete_item_failure)));
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        state.putString(STATE_TITLE, title);
        state.putString(STATE_DESCRIPTION, description);
        state.putString(STATE_PRICE, price);
        state.putBoolean(STATE_LOOKING_FOR, lookingFor);
        state.putSerializable(STATE_CATEGORY, category);
        ArrayList<String> uris = new ArrayList<>();
        ArrayList<String> uploads = new ArrayList<>();
        ArrayList<Integer> rotations = new ArrayList<>();
        ArrayList<Integer> imageIndices = new ArrayList<>();
        for (Photo photo : photos) {
            uris.add(photo.localUri);
            uploads.add(photo.uploadId);
            rotations.add(photo.rotation);
            imageIndices.add(photo.localUri == null ? editingItem.images.indexOf(photo.image) : -1);
        }
        state.putStringArrayList(STATE_PHOTO_URIS, uris);
        state.putStringArrayList(STATE_UPLOAD_IDS, uploads);
        state.putIntegerArrayList(STATE_ROTATIONS, rotations);
        state.putIntegerArrayList(STATE_IMAGE_INDICES, imageIndices);
    }

    private void restoreForm(Bundle state) {
        title = state.getString(STATE_TITLE, "");
        description = state.getString(STATE_DESCRIPTION, "");
        price = state.getString(STATE_PRICE, "");
        lookingFor = state.getBoolean(STATE_LOOKING_FOR);
        Category saved = (Category) state.getSerializable(STATE_CATEGORY);
        if (saved != null) {
            category = saved;
        }
        List<Image> originals = editingItem != null && editingItem.images != null
                ? editingItem.images : new ArrayList<>();
        ArrayList<String> uris = state.getStringArrayList(STATE_PHOTO_URIS);
        ArrayList<String> uploads = state.getStringArrayList(STATE_UPLOAD_IDS);
        ArrayList<Integer> rotations = state.getIntegerArrayList(STATE_ROTATIONS);
        ArrayList<Integer> imageIndices = state.getIntegerArrayList(STATE_IMAGE_INDICES);
        if (uris != null) {
            for (int i = 0; i < uris.size() && photos.size() < MAX_PHOTOS; i++) {
                Photo photo = new Photo();
                int original = imageIndices != null && i < imageIndices.size() ? imageIndices.get(i) : -1;
                if (original >= 0 && original < originals.size()) {
                    photo.image = originals.get(original);
                }
                photo.localUri = uris.get(i);
                if (photo.localUri == null && photo.image == null) {
                    continue;
                }
                photo.uploadId = uploads != null && i < uploads.size() ? uploads.get(i) : null;
                photo.rotation = rotations != null && i < rotations.size() ? rotations.get(i) : 0;
                photos.add(photo);
            }
        }
        if (category != null) {
            getView().showCategoryAndCommunity(category, community);
        }
    }

    private void loadEditingItem() {
        category = editingItem.getCategory();
        lookingFor = !editingItem.isForSale();
        // Fills the form with the item (and its category and community).
        getView().showItemDraft(editingItem);
        getView().setSwapEnabled(!lookingFor);
        if (editingItem.images != null) {
            for (Image image : editingItem.images) {
                if (photos.size() >= MAX_PHOTOS) {
                    break;
                }
                Photo photo = new Photo();
                photo.image = image;
                photo.rotation = image.rotation;
                photos.add(photo);
            }
        }
    }

    private void restoreDraft() {
        String json = sharedPrefsUtil.getPendingItem();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            NewItem draft = new Gson().fromJson(json, NewItem.class);
            if (draft != null) {
                lookingFor = !draft.forSale;
                // Fills title, description and price from the draft.
                getView().onItemCreated(draft);
                getView().setPostButtonEnabled(lookingFor);
                if (draft.categoryId != 0 && category == null) {
                    category = categoryStore.findCategory(draft.categoryId);
                }
            }
        } catch (RuntimeException ignored) {
            // An unreadable draft is left behind.
        }
    }

    private void loadSellingCommunities() {
        String itemId = editingItem != null ? editingItem.getIdentifier() : null;
        addDisposable(api.getSellingCommunities(communityId(), itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    sellInCommunities = list != null ? list : new ArrayList<>();
                    if (isViewAttached()) {
                        getView().showPhotos(sellInCommunities);
                    }
                }, error -> {
                    if (isViewAttached()) {
                        // Tells the user the communities could not be loaded.
                        getView().hideProgress();
                    }
                }));
    }

    /** Shows every photo in its slot, blanks the slots after them and enables the next add button. */
    private void showAllPhotos() {
        PostItemsView view = getView();
        if (photos.isEmpty()) {
            // The cover slot: shows the placeholder.
            view.setCategoryText(null);
        }
        for (int i = 0; i < photos.size(); i++) {
            String url = urlOf(i, photos.get(i));
            if (i == 0) {
                // Loads the cover.
                view.setCategoryText(url);
            } else {
                // Shows the photo in slot i.
                view.showFieldError(i, url);
                view.scrollToPhoto(i, photos.get(i).rotation);
            }
        }
        // Blanks the slots from the first free one (the cover is never blanked).
        view.showPhotoAt(Math.max(1, photos.size()));
        if (photos.size() >= 1 && photos.size() < MAX_PHOTOS) {
            // Enables the add button of the first free slot.
            view.showPhotoCountLabel(photos.size());
        }
    }

    private String urlOf(int index, Photo photo) {
        if (photo.localUri != null) {
            return photo.localUri;
        }
        Image.ImageVersion version = index == 0 ? getView().createImageVersion(photo.image)
                : getView().getImageVersion(index, photo.image);
        return version != null ? version.url : null;
    }

    private boolean validate() {
        PostItemsView view = getView();
        boolean valid = true;
        boolean missingTitle = TextUtils.isEmpty(title.trim());
        // The title error.
        view.setPriceEnabled(missingTitle);
        valid &= !missingTitle;
        boolean missingPrice = !lookingFor && TextUtils.isEmpty(price.trim());
        // The price error.
        view.setCommunitiesEnabled(missingPrice);
        valid &= !missingPrice;
        boolean missingCategory = category == null;
        // The category error.
        view.setLookingForChecked(missingCategory);
        valid &= !missingCategory;
        boolean missingCommunity = community == null;
        // The community error.
        view.setScrimVisible(missingCommunity);
        valid &= !missingCommunity;
        if (photos.isEmpty() && !lookingFor) {
            view.updateProgress(R.string.add_item_error_missing_photo, Toast.LENGTH_SHORT);
            valid = false;
        }
        return valid;
    }

    private NewItem buildNewItem() {
        NewItem item = new NewItem();
        item.currentCommunityId = communityId();
        item.title = title.trim();
        item.description = description.trim();
        item.forSale = !lookingFor;
        item.price = lookingFor ? null : price.trim();
        item.categoryId = category != null ? category.getId() : 0;
        if (sellInCommunities != null) {
            for (ItemSellingCommunityMetadata metadata : sellInCommunities) {
                if (!String.valueOf(metadata.getCommunityId()).equals(communityId())) {
                    item.postedInCommunities.put(metadata.getCommunityId(), metadata.isSellInCommunity());
                }
            }
        }
        for (Photo photo : photos) {
            if (photo.localUri != null) {
                item.imageFileUri = photo.localUri;
                break;
            }
        }
        return item;
    }

    private void postNewItem() {
        NewItem newItem = buildNewItem();
        ArrayList<String> uploadIds = new ArrayList<>();
        ArrayList<Integer> rotations = new ArrayList<>();
        for (Photo photo : photos) {
            if (photo.uploadId != null) {
                uploadIds.add(photo.uploadId);
                rotations.add(photo.rotation);
            }
        }
        eventTracker.trackPostItemFormPost();
        sharedPrefsUtil.setPendingItem(null);
        // Hands the post to PostingService and tells the host it was posted.
        getView().showItemWithPhotos(newItem, uploadIds, rotations);
    }

    private void saveEditedItem() {
        saving = true;
        // Shows the progress dialog.
        getView().showErrorMessageRes(R.string.add_item_saving);
        final List<Photo> toSave = new ArrayList<>(photos);
        final List<Item.SellInCommunity> communities = new ArrayList<>();
        if (sellInCommunities != null) {
            for (ItemSellingCommunityMetadata metadata : sellInCommunities) {
                Item.SellInCommunity sellIn = new Item.SellInCommunity(metadata.getCommunityId());
                sellIn.isSoldInCommunity = metadata.isSellInCommunity();
                communities.add(sellIn);
            }
        }
        addDisposable(Single.fromCallable(() -> uploadedImages(toSave))
                .subscribeOn(Schedulers.io())
                .flatMap(images -> api.updateItem(editingItem.getCommunityId(), editingItem.getIdentifier(),
                        new UpdateItemRequest(lookingFor ? null : price.trim(), title.trim(), !lookingFor,
                                description.trim(), category.getId(), editingItem.getStatus(), images,
                                communities)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    saving = false;
                    if (isViewAttached()) {
                        getView().finishScreen();
                        // Tells the host the item changed.
                        getView().onItemUpdated(updated);
                    }
                }, error -> {
                    saving = false;
                    onRequestFailed(R.string.update_item_failure);
                }));
    }

    /** The images to save, in order: kept ones as they are, new ones once uploaded (waits). */
    private List<Image> uploadedImages(List<Photo> photos) {
        List<Image> images = new ArrayList<>();
        for (Photo photo : photos) {
            if (photo.image != null && photo.localUri == null) {
                photo.image.rotation = photo.rotation;
                images.add(photo.image);
                continue;
            }
            Observable<PostingService.ImageUpload> upload = postingServiceWrapper.getUploadSubject(photo.uploadId);
            if (upload != null) {
                upload.blockingLast(null);
            }
            Image image = postingServiceWrapper.getUploadedImage(photo.uploadId);
            if (image == null) {
                throw new IllegalStateException("A photo could not be uploaded");
            }
            image.rotation = photo.rotation;
            images.add(image);
        }
        return images;
    }

    /** Sold on GallaRex opens the reserve screen in sold mode; sold elsewhere marks it sold now. */
    private void onTakeDownReason(ItemDeleteReason reason) {
        if (editingItem == null) {
            return;
        }
        if (reason == ItemDeleteReason.SoldOnGallaRex) {
            // Opens the reserve screen to pick the buyer.
            getView().showItemDetails(editingItem);
            return;
        }
        getView().showErrorMessageRes(R.string.add_item_saving);
        addDisposable(api.updateTransaction(editingItem.getCommunityId(), editingItem.getIdentifier(), null, 2,
                editingItem.getPrice(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(transaction -> {
                    if (transaction.item == null) {
                        transaction.item = editingItem;
                    }
                    if (isViewAttached()) {
                        getView().finishScreen();
                        // Tells the host the item is sold.
                        getView().showTransaction(transaction);
                    }
                }, error -> onRequestFailed(R.string.update_item_failure)));
    }

    private void onRequestFailed(int messageRes) {
        if (isViewAttached()) {
            getView().finishScreen();
            // An error snackbar.
            getView().showFeatureImage(application.getString(messageRes));
        }
    }

    private String communityId() {
        return community != null ? community.getId() : null;
    }
}
