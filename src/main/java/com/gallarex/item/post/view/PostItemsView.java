/*
 * Declares what the presenter of the post-item screen can ask of its view: showing or hiding
 * progress and a scrim, filling and enabling form fields, showing photos and their selection,
 * reporting a created, updated or saved item, and showing errors or a discard prompt. It extends
 * BaseView and holds no state. Every member is abstract, so the implementing screen decides how
 * each request is shown.
 */
package com.gallarex.item.post.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.EditPhoto;
import com.gallarex.model.Image;
import com.gallarex.model.Item;
import com.gallarex.model.NewItem;
import com.gallarex.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public interface PostItemsView extends BaseView {
    void showItemDetails(Item item);

    void showProgress();

    void hideProgress();

    void showToastMessage(String message);

    void onItemCreated(NewItem item);

    void showTransaction(Transaction transaction);

    void showCategoryAndCommunity(Category category, Community community);

    void showEditedPhoto(EditPhoto editPhoto);

    void showItemDraft(Item item);

    void setPostButtonEnabled(boolean enabled);

    void setSaveAsDraftVisible(boolean saveAsDraft);

    void setMarkAsSoldVisible(boolean enabled);

    void setCommunityVisible(boolean visible);

    void setScrimVisible(boolean visible);

    void updateProgress(int progress, int max);

    void setCategoryText(String displayName);

    void setTitleEnabled(boolean enabled);

    void setPriceEnabled(boolean enabled);

    void setCommunitiesEnabled(boolean enabled);

    void setSwapEnabled(boolean enabled);

    void showErrorMessageRes(int errorMessageRes);

    void onItemUpdated(Item item);

    void showPriceHintRes(int messageRes);

    void showItemSaved(Item item);

    void showDiscardChangesPrompt();

    void showFeatureImage(String imageUrl);

    void showFieldError(int errorRes, String fieldName);

    void finishScreen();

    /**
     * These two methods return a value, so here the caller reads data back from the view instead
     * of only pushing updates to it.
     */
    Image.ImageVersion getImageVersion(int memePosition, Image image);

    Image.ImageVersion createImageVersion(Image image);

    /**
     * showPhotos takes a raw List, so element types are not checked at compile time.
     */
    void showPhotos(List newPhotos);

    void showPhotoCountLabel(int photoPosition);

    void showPhotoAt(int index);

    void hideKeyboard();

    void removePhotoAt(int index);

    void showItemWithPhotos(NewItem newItem, ArrayList editPhotos, ArrayList replacePhotos);

    void scrollToPhoto(int position, int screenHeight);

    void setPhotoSelected(int position, boolean selected);

    void setLookingForChecked(boolean lookingForChecked);

    void resetForm();
}
