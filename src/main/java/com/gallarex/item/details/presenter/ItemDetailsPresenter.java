/*
 * Drives the item details screen. It loads one item from the API, retrying while the server
 * answers 404, then fills the attached ItemDetailsView and starts the comment, related-item and ad
 * loads from that result. User actions on the screen (like, follow, interest, comment, report,
 * delete, bump, transactions) go through API calls whose results come back on the Android main
 * thread. Those results update the view and shared counters such as likesCount and commentsCount.
 * Changes made elsewhere arrive through the EventBus, which the presenter joins in attachView and
 * leaves in detachView; several of its own actions post events that its own handlers, or other
 * subscribers, then apply. The loaded currentItem is the shared state that nearly every method
 * reads, so most methods expect loadItem to have succeeded first.
 */
package com.gallarex.item.details.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.comment.CommentsAdapter;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.item.UserListDialogFragment;
import com.renlarex.hipyard.item.api.DeleteItemEvent;
import com.renlarex.hipyard.item.api.ItemDeleteReason;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.item.internal.NewCommentInItemEvent;
import com.renlarex.hipyard.item.manager.ItemBumpManager;
import com.renlarex.hipyard.item.manager.ItemBumpStatusChangeEvent;
import com.renlarex.hipyard.item.manager.ItemMetaStatus;
import com.renlarex.hipyard.item.manager.ItemMetaStatusChangeEvent;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.pusher.event.PusherStatusEvent;
import com.renlarex.hipyard.util.SerializableUri;
import com.renlarex.hipyard.views.commentview.SearchToken;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.gallarex.ads.AdRequester;
import com.gallarex.ads.AmazonSlotUUID;
import com.gallarex.ads.AmazonTamHelper;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.category.items.view.CategoryItemsActivity;
import com.gallarex.image.view.FullImageActivity;
import com.gallarex.item.comment.CommentPostingService;
import com.gallarex.item.comment.event.CommentUploadCompleteEvent;
import com.gallarex.item.details.view.BuyItemComposerFragment;
import com.gallarex.item.details.view.ItemDetailsView;
import com.gallarex.model.Category;
import com.gallarex.model.Comment;
import com.gallarex.model.CommentUser;
import com.gallarex.model.Community;
import com.gallarex.model.EditResult;
import com.gallarex.model.Filter;
import com.gallarex.model.ImageGroup;
import com.gallarex.model.Item;
import com.gallarex.model.ItemSellingCommunityMetadata;
import com.gallarex.model.Membership;
import com.gallarex.model.Meta;
import com.gallarex.model.Transaction;
import com.gallarex.model.User;
import com.gallarex.model.response.CommentsResponse;
import com.gallarex.model.response.ItemResponse;
import com.gallarex.model.response.ItemsResponse;
import com.gallarex.model.response.LikeItemResponse;
import com.gallarex.sharing.ShareLinks;
import com.gallarex.transaction.event.TransactionUpdatedEvent;
import com.gallarex.util.ClipboardUtil;
import com.gallarex.util.DeviceUtil;
import com.gallarex.util.SharedPrefsUtil;

import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Publisher;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Presenter for one item's details screen. As the comment adapter's interaction listener, it also
 * receives the comment list's callbacks for messaging a buyer, dismissing interest, opening an
 * interested user, comment likes and long clicks.
 */
public class ItemDetailsPresenter extends BasePresenter<ItemDetailsView> implements CommentsAdapter.OnCommentAdapterInteractionListener {

    /**
     * These collaborators are not assigned in this class. attachView already uses eventBus and
     * userStore, so they must be set before the view is attached.
     */
    Activity activity;

    Context context;

    GallaRexApi api;

    public UserStore userStore;

    EventTracker eventTracker;

    EventBus eventBus;

    AdRequester adRequester;

    SharedPrefsUtil prefsUtil;

    ItemBumpManager bumpManager;

    HipYardApplication app;

    /**
     * Set only by enableStickyAds. requestStickyAds does nothing until it is true, so ads wait for
     * the screen to allow them.
     */
    Boolean stickyAdAllowed = false;

    /**
     * Did we already request the sticky ads and views.
     * This is used to do lazy loading of ads {@link #requestStickyAds()}
     */
    private boolean stickyAdRequested = false;

    /**
     * Set from the item's interest actions once the item is loaded.
     */
    private boolean interested = false;

    /**
     * Becomes true once a full comments page has been handled. postComment does nothing until
     * then, and attachView resets it to false on every attach.
     */
    private boolean commentsLoaded = false;
    /**
     * Set after any comments load finishes, whether it succeeded or failed. loadNewerComments runs
     * only when it is true, so newer comments are not fetched before the first load attempt ends.
     */
    private boolean commentsNeedReload = false;
    /**
     * Null before the first page and when the server reports no further page. In both cases
     * loadComments fetches the newest page instead of the page before the oldest loaded comment.
     */
    private String nextCommentsUrl;

    /**
     * Copied from the item's meta in the first constructor and replaced on each successful
     * loadItem. onShareClicked and updateActionButtons read it, so it must be set before they run.
     */
    public Meta.Actions actions;
    public Meta.States states;
    /**
     * liked, likesCount, following, followersCount and commentsCount mirror the item's values from
     * loadItem. Like, comment and interest actions then change them locally, so the UI shows new
     * counts without reloading the item.
     */
    public boolean liked;
    public int likesCount;
    public boolean following;
    public int followersCount;
    public int commentsCount;
    /**
     * Holds -1, -2, a positive comment id, or -3 once used; handleCommentsPage acts on it. A
     * positive value also makes loadComments fetch the newest page.
     */
    public int commentScrollTarget;
    /**
     * Raw list of Item.SellInCommunity entries, sorted by name ignoring case in
     * refreshSellInCommunities. The same list object is handed to the view and returned by
     * getSellInCommunities.
     */
    private List sellInCommunities = new ArrayList<>();
    /**
     * Id of the user's current community, set in attachView. It is compared with the seller's home
     * and membership communities and parsed as an int in getSellInCommunity.
     */
    private String selectedCommunityId;
    /**
     * Image chosen for the next comment. It is set only when the view accepted it, and cleared
     * after posting or when the image button is tapped again.
     */
    private Uri localImageUri;
    /**
     * Last non-empty bump message, shown when the bump button is tapped while bumping is not
     * possible.
     */
    private String bumpMessage;
    /**
     * Null until loaded when the id-only constructor is used; replaced by loadItem and by item
     * update events.
     */
    public Item currentItem;
    public String communityId;
    /**
     * itemId and communityId come from the constructor. They keep identifying the item for
     * requests, events and the push channel even after currentItem is loaded.
     */
    String itemId;
    Community community;
    /**
     * Passed unchanged to view tracking.
     */
    int sourceType;
    public boolean readOnly;

    /**
     * Set when trackViewIfLoaded runs before the item arrives. loadItem then sends the view event
     * once and clears the flag.
     */
    private boolean pendingViewTracking;

    /**
     * Builds the presenter around an item that is already loaded, so content can be shown on
     * attach. actions and states stay null when the item has no meta.
     */
    public ItemDetailsPresenter(Community community, Item item, int sourceType, int commentScrollTarget,
                                boolean liked, boolean following, boolean readOnly) {
        currentItem = item;
        itemId = item.getIdentifier();
        this.community = community;
        this.communityId = item.getCommunityId();
        this.sourceType = sourceType;
        this.commentScrollTarget = commentScrollTarget;
        if (item.meta != null) {
            this.actions = item.meta.mActions;
            this.states = item.meta.mStates;
        }
        this.liked = liked;
        this.following = following;
        this.readOnly = readOnly;
    }

    /**
     * Builds the presenter from ids only, so currentItem stays null until loadItem succeeds.
     * needsLoading is set for the base presenter.
     */
    public ItemDetailsPresenter(Community community, String communityId, String itemId, int sourceType,
                                int commentScrollTarget, boolean liked, boolean following, boolean readOnly) {
        needsLoading = true;
        this.community = community;
        this.communityId = communityId;
        this.itemId = itemId;
        this.sourceType = sourceType;
        this.commentScrollTarget = commentScrollTarget;
        this.liked = liked;
        this.following = following;
        this.readOnly = readOnly;
    }

    /**
     * Shows content at once when an item was passed in, joins the event bus, and loads the item
     * only when the user has a current community. Without a community nothing is requested. Each
     * call must be paired with detachView, because the event bus rejects a second registration of
     * the same subscriber.
     */
    @Override
    public void attachView(Bundle args, ItemDetailsView view) {
        super.attachView(args, view);

        if (currentItem != null) {
            getView().showContent();
        }
        // Makes postComment wait until comments have been reloaded after this attach.
        commentsLoaded = false;
        eventBus.register(this);

        Community community = userStore.getCurrentCommunity();
        if (community != null) {
            selectedCommunityId = community.getId();
            loadItem();
        } else {
            Timber.d("No community selected.");
        }
    }

    /**
     * Leaves the event bus so that no bus event reaches this presenter while no view is attached.
     */
    @Override
    public void detachView() {
        super.detachView();
        eventBus.unregister(this);
    }

    /**
     * Tracks the view now if the item is loaded. Otherwise it defers tracking to the end of a
     * successful loadItem through pendingViewTracking.
     */
    public void trackViewIfLoaded() {
        if (currentItem != null) {
            eventTracker.trackItemView(currentItem, sourceType);
        } else {
            pendingViewTracking = true;
        }
    }

    public void trackScreenExit() {
        eventTracker.trackItemExit();
    }

    /**
     * Chooses the location line. The willing-to-meet text is shown only for a non-discussion,
     * non-admin-tip item whose seller's home community differs from the selected one while the
     * seller's relevant membership is in it. A seller homed elsewhere but a member here gets the
     * text; a seller homed here gets their own location. Expects a loaded item with a user.
     */
    public void updateLocation() {
        boolean hasHomeCommunity = false;
        if (currentItem.getUser().homeCommunityId != null &&
                currentItem.getUser().homeCommunityId.equals(selectedCommunityId)) {
            hasHomeCommunity = true;
        }
        boolean hasMembership = false;
        if (currentItem.getUser().relevantMembership != null &&
                currentItem.getUser().relevantMembership.communityId.equals(selectedCommunityId)) {
            hasMembership = true;
        }
        if (!currentItem.isDiscussion() && !currentItem.getCategory().isAdminTip()
                && !hasHomeCommunity && hasMembership) {
            getView().setLocation(app.getString(R.string.item_detail_willing_to_meet));
        } else {
            getView().setLocation(currentItem.getUser().getLocation());
        }
    }

    /**
     * Works on any given item rather than the current one. It flips that item's follow state
     * through followItem or unfollowItem, both of which refresh the related-items list.
     */
    public void toggleFollow(Item item) {
        if (item.isFollowing()) {
            unfollowItem(item);
        } else {
            followItem(item);
        }
    }

    /**
     * Stores the like result, updates the like toggle and label, then calls onLikeFinished on the
     * view.
     */
    public void updateLikes(boolean liked, int count) {
        this.liked = liked;
        this.likesCount = count;
        getView().setLiked(this.liked);
        // Label rules: 0 shows the plain like text, 1 to 99 the plural count text for that number,
        // and more than 99 the max badge followed by the noun. So 150 likes never shows the exact
        // number.
        getView().setLikeText(this.likesCount > 0
                ? (this.likesCount > 99
                ? context.getString(R.string.item_like_badge_max)
                + " " + context.getString(R.string.item_like_nouns)
                : context.getResources().getQuantityString(R.plurals.item_likes_count, this.likesCount, this.likesCount))
                : context.getString(R.string.item_like));
        getView().onLikeFinished();
    }

    /**
     * When the share action is allowed, it shows the share dialog with the item's share links and
     * tracks the share, marked by whether the user owns the item. Otherwise the click acts on the
     * like checkbox: its checked state decides between like and unlike.
     */
    public void onShareClicked() {
        if (this.actions.mShare) {
            ShareLinks sl = new ShareLinks(currentItem.getSharing().getPublicUrl(),
                    currentItem.getSharing().getFacebook());
            getView().showShareDialog(sl, currentItem.isOwnedByUser(userStore.getUser().getId()),
                    currentItem.getSharing().getPublicUrl());
            eventTracker.trackShare(currentItem.isOwnedByUser(userStore.getUser().getId()), "item");
        } else {
            if (getView().isLikeChecked()) {
                likeItem();
            } else {
                unlikeItem();
            }
            // Disabled while the request runs; onLikeResponse and onLikeError both end with
            // onLikeFinished.
            getView().setLikeButtonEnabled(false);
        }
    }

    /**
     * Shows the reserve button only when the reserve action is allowed, passing whether the item
     * status is 1; otherwise hides it.
     */
    public void updateActionButtons() {
        if (this.actions.mReserve) {
            getView().showReserveButton(currentItem.getStatus() == 1);
        } else {
            getView().hideReserveButton();
        }
    }

    /**
     * Returns false while no item is loaded.
     */
    public boolean isDiscussion() {
        return currentItem != null && currentItem.isDiscussion();
    }

    /**
     * Discussions open the discussion info; other items open the info of the community given to
     * the constructor.
     */
    public void onSellerInfoClicked() {
        if (isDiscussion()) {
            getView().openDiscussionInfo(context, communityId, getItem());
        } else {
            showCommunityInfo();
        }
    }

    /**
     * Tracks the state the comments will switch to, then flips it.
     */
    public void toggleComments() {
        eventTracker.trackCommentsToggle(!getView().isCommentsExpanded(), "item");
        if (getView().isCommentsExpanded()) {
            getView().collapseComments();
        } else {
            getView().expandComments();
        }
    }

    /**
     * Hands the view the list that refreshSellInCommunities fills, which is empty before the item
     * loads.
     */
    public void showSellInCommunities() {
        getView().showSellInCommunityList(sellInCommunities);
    }

    /**
     * Picks discussion or item wording for the report dialog's title, confirmation and button.
     * submitReport sends the report.
     */
    public void reportItem() {
        int reportItemTitleStringId = isDiscussion() ? R.string.item_report_discussion : R.string.item_report_item;
        int reportItemConfirmationMessageId = isDiscussion() ? R.string.item_report_discussion_confirmation : R.string.item_report_item_confirmation;
        int reportButtonId = isDiscussion() ? R.string.button_report_discussion : R.string.button_report_item;
        getView().showReportDialog(reportItemTitleStringId, reportItemConfirmationMessageId, reportButtonId);
    }

    /**
     * Opens the editor for the given item; the extra arguments are passed unchanged to
     * ItemActivity.
     */
    public void openItemEditor(Item item) {
        eventTracker.trackEditItem();
        Intent intent = ItemActivity.createIntentForItem(activity, item, -3, false, 6);
        getView().startIntent(intent);
    }

    /**
     * Does nothing when the user has no community.
     */
    public void onCategoryClicked(Category category) {
        if (userStore.hasCommunity()) {
            getView().openCategory(userStore.getCurrentCommunity(), category);
        }
    }

    /**
     * Report visibility follows the item's report action. Delete is shown only when the delete
     * action is allowed and the user is not the owner. Without a loaded item the menu is left
     * unchanged.
     */
    public void updateMenu(Menu menu) {
        if (currentItem == null) {
            return;
        }

        getView().setMenuItemVisible(menu, R.id.menu_report, currentItem.meta.mActions.mReport);
        getView().setMenuItemVisible(menu, R.id.menu_delete, currentItem.meta.mActions.mDelete && !currentItem.isOwnedByUser(userStore.getUser().getId()));
    }

    /**
     * Posts optimistically: the comment is shown and counted at once as a temporary entry, and
     * CommentPostingService uploads it. The CommentUploadCompleteEvent handler later swaps in the
     * real comment, or removes the entry and lowers the count again. Nothing happens before
     * comments have loaded, or when there is neither text nor an image.
     */
    public void postComment(String body) {
        boolean imageAndBodyMissing = localImageUri == null && TextUtils.isEmpty(body);
        if (commentsLoaded && !imageAndBodyMissing) {
            if (currentItem.isOwnedByUser(userStore.getUser().getId())) {
                eventTracker.trackOwnerComment();
            } else {
                eventTracker.trackComment();
            }

            // Trimmed after the emptiness check, so the posted body has no leading or trailing
            // spaces.
            body = body.trim();

            CommentUser user = CommentUser.fromUser(userStore.getUser());
            // Seconds since the epoch, used as both created and published time; 5,250 ms would
            // give 5.
            long time = new Date().getTime() / 1000;
            // Temporary id until the upload returns the real one
            int randomId = (int) (SystemClock.elapsedRealtime() % Integer.MAX_VALUE);
            Comment comment = new Comment(randomId, body, getItemId(), time, 0, user);
            comment.setPublishedAt(time);
            comment.setIsTemp(true);
            comment.setCommunityId(getItemCommunityId());
            // Image comments carry the local file and are marked as uploading; the success handler
            // of the upload event clears that flag.
            if (localImageUri != null) {
                comment.setLocalImageFile(new SerializableUri(localImageUri));
                comment.setIsUploading(true);
            }

            getView().getCommentsAdapter().add(comment);
            getView().scrollToLastComment(true);
            commentsCount++;
            getView().updateCommentCount(commentsCount);

            CommentPostingService.start(context, comment);

            // Clears the picked image so the next comment starts without one, then collapses the
            // input for interested users.
            clearLocalImage();
            setCommentsLoading(false);
        }
    }

    /**
     * The view decides whether the image can be shown, and only then is it kept for the next
     * comment. The input is expanded either way, though only for interested users.
     */
    public void attachLocalImage(Uri selectedImageUri) {
        localImageUri = null;
        if (getView().showCommentImage(selectedImageUri)) {
            this.localImageUri = selectedImageUri;
        }
        setCommentsLoading(true);
    }

    /**
     * Only interested users get the comment input expanded or collapsed; for everyone else the
     * call is ignored.
     */
    public void setCommentsLoading(boolean isLoading) {
        if (!interested) {
            return;
        }
        if (isLoading) {
            getView().expandCommentInput();
        } else {
            getView().collapseCommentInput();
        }
    }

    /**
     * Falls back to the constructor id while no item is loaded, so comment requests and events can
     * be matched before loadItem finishes.
     */
    public String getItemId() {
        return currentItem != null ? currentItem.getIdentifier() : itemId;
    }

    public Item getItem() {
        return currentItem;
    }

    public String getItemCommunityId() {
        return currentItem != null ? currentItem.getCommunityId() : communityId;
    }

    public void trackInterest(boolean hasInterest, String source) {
        eventTracker.trackInterest(hasInterest, source, "item");
    }

    /**
     * Hides the buyer count for discussions, for status 1 or 2, for users who are not the owner,
     * and when the item has no interested users; otherwise it shows size through the plural text.
     * size can differ from the item's list: handleCommentsPage adds newly arrived interest
     * comments, so 2 known buyers plus 1 new interest comment show a count of 3.
     */
    public void updateBuyerCount(final int size) {
        if (isDiscussion() ||
                currentItem.getStatus() == 1 || currentItem.getStatus() == 2 ||
                !currentItem.isOwnedByUser(userStore.getUser().getId()) || currentItem.getInterestedUsers().size() == 0) {
            getView().setBuyerCountVisible(false);
        } else {
            getView().setBuyerCountVisible(true);
            getView().setBuyerCountText(context.getResources().getQuantityString(R.plurals.item_number_of_buyers, size, size));
        }
    }

    /**
     * Applies the buy composer's result. It marks the user as interested, appends the returned
     * interest comment, and posts an interest change that this presenter's own handlers also
     * receive. It then raises the comment count and shows the returned confirmation.
     */
    public void onBuyComposerResult(Intent data) {
        Comment interestedComment = BuyItemComposerFragment.getResultComment(data);
        getView().setHasInterest(true);
        getView().getCommentsAdapter().add(interestedComment);
        getView().scrollToLastComment(true);
        ItemMetaStatusChangeEvent itemMetaStatusChangeEvent = new ItemMetaStatusChangeEvent(
                currentItem.getIdentifier(),
                ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.INTERESTED_STATUS_CHANGE,
                true, 0);
        eventBus.post(itemMetaStatusChangeEvent);
        commentsCount++;
        getView().updateCommentCount(commentsCount);
        String message = BuyItemComposerFragment.getResultConfirmationMessage(data);
        getView().showMessage(message);
    }

    /**
     * The button is visible when a bump is possible or pending. Full opacity means a bump is
     * possible; half opacity means one is only pending. When neither holds, the button is hidden.
     */
    private void updateBumpState(ItemMetaStatus metaStatus) {
        if (metaStatus.canBump() || metaStatus.isPending()) {
            getView().setBumpButtonVisible(true);
            float rating = metaStatus.canBump() ? 1f : 0.5f;
            getView().setBumpButtonAlpha(rating);
        } else {
            getView().setBumpButtonVisible(false);
        }
    }

    /**
     * Reads the cached status for this item from the bump manager. With no status the button is
     * hidden; otherwise the button state, the stored message and the click handler are set.
     */
    public void bindBumpStatus() {
        ItemMetaStatus metaStatus = bumpManager.getStatus(getItemId());
        getView().setBumpButtonVisible(true);
        if (metaStatus != null) {
            updateBumpState(metaStatus);
            setBumpMessage(ItemBumpManager.getBumpMessage(context, metaStatus, false));
            getView().setBumpClickListener(v -> onBumpClicked(v));
        } else {
            getView().setBumpButtonVisible(false);
        }
    }

    /**
     * Keeps the previous message when the new one is empty, so a later tap still has something to
     * show.
     */
    private void setBumpMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            bumpMessage = message;
        }
    }

    /**
     * Bumps when allowed; otherwise shows the stored message, if any.
     */
    private void onBumpClicked(View v) {
        ItemMetaStatus metaStatus = bumpManager.getStatus(getItemId());
        if (metaStatus.canBump()) {
            submitBump();
        } else if (!TextUtils.isEmpty(bumpMessage)) {
            getView().showMessage(bumpMessage);
        }
    }

    /**
     * Allows ads and tries to request them at once. If the item is not loaded yet, the request
     * happens after loadItem succeeds.
     */
    public void enableStickyAds() {
        stickyAdAllowed = true;
        requestStickyAds();
    }

    /**
     * Searches members of the item's community for the token's text, then shows the results
     * filtered locally by the token's last word.
     */
    public void searchMentions(SearchToken searchToken) {
        addDisposable(api.searchMembers(currentItem.getCommunityId(), itemId, searchToken.getText(), true).observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> showMentionSuggestions(searchToken, users), Timber::e));
    }

    /**
     * On success it only posts DeleteItemEvent and leaves the screen to whichever subscriber
     * handles that event. On failure it shows a message worded for a discussion or an item.
     */
    public void deleteItem() {
        addDisposable(api.deleteItem(currentItem.getCommunityId(), currentItem.getIdentifier()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                eventBus.post(new DeleteItemEvent(currentItem.getIdentifier()));
            }

            @Override
            public void onError(Throwable e) {
                int errorMessageId = currentItem.isDiscussion() ? R.string.delete_discussion_failure : R.string.delete_item_failure;
                getView().showError(app.getString(errorMessageId));
            }
        }));
    }

    /**
     * A local image takes priority. Otherwise the gallery opens at the page currently shown in the
     * pager. With neither, nothing opens.
     */
    public void openFullImage() {
        Intent intent = null;
        if (currentItem.getLocalImageUri() != null) {
            intent = FullImageActivity.createIntentForLocalImage(context, currentItem.getLocalImageUri());
        } else if (currentItem.getImageGroup() != null) {
            int currentPage = getView().getImagePager().getCurrentItem();
            intent = FullImageActivity.createIntentForImages(context, currentItem.images, currentPage);
        }

        if (intent != null) {
            getView().showFullImage(intent);
        }
    }

    /**
     * Opens the item's category listing with the ALL filter in the item's community.
     */
    public void openCategory() {
        eventTracker.trackCategoryClick();
        Intent intent = CategoryItemsActivity.createIntent(activity, currentItem.getCategory(), Filter.ALL, currentItem.getCommunityId());
        getView().startIntent(intent);
    }

    /** Stops the real-time updates of the item once its page goes away. */
    public void unsubscribeFromItem() {
        app.unsubscribeChannel(itemId);
    }

    /**
     * Follows the current item. On success onFollowed marks it as followed, updates the follow
     * button and runs the push check.
     */
    public void followCurrentItem() {
        eventTracker.trackFollowItem();
        addDisposable(api.followItem(currentItem.getCommunityId(), currentItem.getIdentifier()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            onFollowed();
        }, throwable -> {
            showFollowError(throwable);
        }));
    }

    /**
     * Unfollows the current item and clears its follow state on success.
     */
    public void unfollowCurrentItem() {
        eventTracker.trackUnfollowItem();
        addDisposable(api.unfollowItem(currentItem.getCommunityId(), currentItem.getIdentifier()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            clearFollowing();
        }, throwable -> {
            showUnfollowError(throwable);
        }));
    }

    /**
     * Passes the seller id together with this item's id.
     */
    public void openSellerProfile() {
        getView().openUserProfile(currentItem.getUser().getId(), itemId);
    }

    /**
     * Marks the item sold by sending a transaction update with status 2 and a new Transaction's
     * price and notes. Progress is hidden after either success or error. The result goes through
     * onTransactionUpdated, which posts an ItemUpdatedEvent that this presenter's own handler
     * turns into the sold view.
     */
    private void markAsSold() {
        getView().showProgress();
        Transaction t = new Transaction();
        t.status = 2;
        addDisposable(api.updateTransaction(currentItem.getCommunityId(),
                currentItem.getIdentifier(), null, t.status, t.price, t.notes)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> hideProgress())
                .subscribeWith(new DisposableSingleObserver<Transaction>() {
                    @Override
                    public void onSuccess(final Transaction t) {
                        // A response without an item gets the current one, so onTransactionUpdated
                        // and subscribers always have an item to match.
                        if (t.item == null) {
                            t.item = currentItem;
                        }
                        onTransactionUpdated(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showToast(R.string.update_item_failure, Toast.LENGTH_SHORT);
                    }

                }));
    }

    /**
     * Reports using the constructor ids. The result message is worded from the loaded item, so
     * currentItem is expected to be set.
     */
    public void submitReport() {
        addDisposable(api.reportItem(communityId, itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        int messageId = currentItem.isDiscussion() ? R.string.discussion_report_success_message : R.string.item_report_success_message;
                        getView().showToast(messageId, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onError(Throwable e) {
                        int messageId = currentItem.isDiscussion() ? R.string.discussion_report_failure_message : R.string.item_report_failure_message;
                        getView().showError(app.getString(messageId));
                    }
                }));
    }

    /**
     * The image button toggles: with an image attached it removes it, otherwise it asks the view
     * to pick one for this item.
     */
    public void onCommentImageClicked() {
        if (localImageUri != null) {
            clearLocalImage();
        } else {
            getView().pickCommentImage(getItemId());
        }
    }

    private void clearLocalImage() {
        getView().clearCommentImage();
        localImageUri = null;
    }

    /**
     * Returns the entry whose numeric id equals the selected community id, or the first entry when
     * none matches. Expects selectedCommunityId to parse as an int and the list to be non-empty.
     * With selected id 42 and entries 7 and 42, the entry 42 is returned.
     */
    public Item.SellInCommunity getSellInCommunity() {
        int id = Integer.parseInt(selectedCommunityId);
        for (Item.SellInCommunity c : (List<Item.SellInCommunity>) sellInCommunities) {
            if (id == c.id) {
                return c;
            }
        }
        // Fall back to the first community.
        return (Item.SellInCommunity) sellInCommunities.get(0);
    }

    public List getSellInCommunities() {
        return sellInCommunities;
    }

    public void trackCommentOpened() {
        eventTracker.trackCommentsOpened();
    }

    /**
     * Counts a delete click. SoldElsewhere marks the item sold directly; any other reason opens
     * the transaction screen with the caller's request code.
     */
    public void onDeleteRequested(ItemDeleteReason deleteReason, int requestCode) {
        eventTracker.trackDeleteClick("item");
        if (deleteReason == ItemDeleteReason.SoldElsewhere) {
            markAsSold();
        } else {
            getView().openTransaction(currentItem, null, true, true, requestCode);
        }
    }

    /**
     * Status 0 opens the transaction screen to reserve, with request code 31. Any other status
     * opens it with 32, but only when a transaction exists.
     */
    public void onPrimaryButtonClicked() {
        boolean reserve = currentItem.getStatus() == 0;
        eventTracker.trackTransactionAction(reserve, "item_button");
        if (reserve) {
            getView().openTransaction(currentItem, null, true, false, 31);
        } else {
            if (currentItem.getTransaction() != null) {
                getView().openTransaction(currentItem, null, true, false, 32);
            }
        }
    }

    /**
     * Uses the API singleton and is not added to the presenter's disposables, so its callbacks can
     * still run after detachView. The comment list update below is therefore guarded by
     * isViewAttached.
     */
    public void deleteComment(Comment comment) {
        GallaRexApi.getInstance().deleteComment(getItemCommunityId(), getItemId(), comment.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // Deleting the transaction buyer's interest comment puts the item back to
                        // status 0, refreshes the buttons and refetches the item. The fetched item
                        // is posted as an ItemUpdatedEvent, so subscribers showing it, this
                        // presenter included, re-render.
                        if (currentItem.getTransaction() != null &&
                                currentItem.getTransaction().buyer != null &&
                                comment.isInterested() &&
                                comment.getUser().getId().equals(currentItem.getTransaction().buyer.getId())) {
                            currentItem.setStatus(0);
                            updateActionButtons();
                            GallaRexApi.getInstance().getItem(getItemCommunityId(), getItemId()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<ItemResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onSuccess(ItemResponse itemResponse) {
                                    eventBus.post(new ItemUpdatedEvent(new EditResult(itemResponse.getItem())));
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                        }

                        if (isViewAttached()) {
                            // Only the user's own interest comment clears their interest flag in
                            // the view.
                            if (comment.isInterested()) {
                                if (comment.getUser().getId().equals(userStore.getUser().getId())) {
                                    getView().setHasInterest(false);
                                }
                            }
                            getView().getCommentsAdapter().removeComment(comment.getId());
                            commentsCount--;
                            getView().updateCommentCount(commentsCount);
                        }

                        // Posted for every deleted comment, whatever its kind.
                        ItemMetaStatusChangeEvent itemMetaStatusChangeEvent =
                                new ItemMetaStatusChangeEvent(getItemId(),
                                        ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.INTERESTED_STATUS_CHANGE, false, 0);
                        eventBus.post(itemMetaStatusChangeEvent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showCommentError(context.getString(R.string.item_delete_comment_fail));
                    }
                });
    }

    /**
     * Fetches a page of comments. It takes the newest page when a scroll target id is set or no
     * next page is known; otherwise it takes the page before the oldest loaded comment. The
     * load-more control shows the loading text and stays disabled until the result is handled.
     */
    public void loadComments() {
        getView().showCommentsLoading(true);
        getView().setLoadMoreText(context.getString(R.string.item_loading_comment));
        getView().setLoadMoreEnabled(false);
        Single<CommentsResponse> singleCommentsResponse;
        if (commentScrollTarget > 0 || nextCommentsUrl == null) {
            singleCommentsResponse = api.getComments(getItemCommunityId(), getItemId());
        } else {
            singleCommentsResponse = api.getCommentsBefore(getItemCommunityId(), getItemId(), getView().getCommentsAdapter().getOldestCommentId());
        }
        addDisposable(singleCommentsResponse
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CommentsResponse>() {
                    @Override
                    public void onSuccess(CommentsResponse commentsResponse) {
                        // Lets loadNewerComments run from now on.
                        commentsNeedReload = true;
                        handleCommentsPage(commentsResponse, false);
                        getView().setLoadMoreText(context.getString(R.string.item_more_comment_available));
                        getView().setLoadMoreEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showCommentsLoadFailed();
                    }
                }));
    }

    /**
     * Fetches comments newer than the newest one shown and appends them. It is skipped until a
     * first comments load has finished.
     */
    public void loadNewerComments() {
        if (commentsNeedReload) {
            addDisposable(api.getCommentsAfter(getItemCommunityId(), getItemId(), getView().getNewestCommentId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<CommentsResponse>() {
                        @Override
                        public void onSuccess(CommentsResponse commentsResponse) {
                            commentsNeedReload = true;
                            handleCommentsPage(commentsResponse, true);
                            getView().setLoadMoreText(context.getString(R.string.item_more_comment_available));
                            getView().setLoadMoreEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showCommentsLoadFailed();
                        }
                    }));
        }
    }

    /**
     * Handles one page of comments. A newer page is appended and scrolled to, updates the buyer
     * count, and shows a notice when someone else wrote. Any other page sets commentsLoaded,
     * records whether a further page exists, is added through addComments, and then applies
     * commentScrollTarget.
     */
    private void handleCommentsPage(CommentsResponse response, boolean loadingNewer) {
        List<Comment> comments = response.getComments();
        boolean othersComment = false;
        getView().setCommentsVisible(true);
        if (loadingNewer) {
            int newInterestCount = 0;
            // Any comment from another user triggers the incoming-comment message.
            for (Comment comment : comments) {
                if (comment.isInterested()) {
                    newInterestCount++;
                }
                if (!comment.getUser().getId().equals(userStore.getUser().getId())) {
                    othersComment = true;
                }
            }
            getView().getCommentsAdapter().addNewComments(comments);
            getView().scrollToNewComments();

            // Refresh the number of buyers
            updateBuyerCount(currentItem.getInterestedUsers().size() + newInterestCount);

            if (othersComment) {
                getView().showMessage(context.getString(R.string.item_new_comment_incoming));
            }
        } else {
            commentsLoaded = true;
            // Counted before this page is added, so the -1 target can tell whether this is the
            // first page shown.
            int existingComments = getView().getLoadedCommentCount();
            if (response.getNextURL() == null) {
                // No more comment
                nextCommentsUrl = null;
                getView().setLoadMoreVisible(false);
                getView().showCommentsLoading(false);
            } else {
                // Used only to mark that an older page exists; loadComments pages by the oldest
                // comment id, not by this URL.
                nextCommentsUrl = response.getNextURL();
                getView().showCommentsLoading(false);
            }

            getView().getCommentsAdapter().addComments(comments);

            // commentScrollTarget works as follows. -1 scrolls to the newest comment, but only
            // when nothing was loaded before this page. -2 opens the comment input for interested
            // users and the interest prompt for others. A positive value is a comment id to scroll
            // to. -1, -2 and a positive value are set to -3 afterwards so they act only once.
            if (commentScrollTarget == -1 && existingComments == 0) {
                getView().scrollToLastComment(true);
                commentScrollTarget = -3;
            } else if (commentScrollTarget == -2) {
                if (currentItem == null || currentItem.meta == null || currentItem.meta.mActions.mComment) {
                    if (interested) {
                        setCommentsLoading(true);
                    } else {
                        getView().showInterestPrompt();
                    }
                }
                commentScrollTarget = -3;
            } else if (commentScrollTarget > 0) {
                // The scroll waits 100 ms and holds the view only weakly, so a view that is gone
                // by then is neither kept alive nor touched.
                WeakRunnable runnable = new WeakRunnable(commentScrollTarget, getView());
                getView().postDelayed(runnable, 100);
                commentScrollTarget = -3;
            }
        }

        getView().setLoadMoreText(context.getString(R.string.item_more_comment_available));
        getView().setLoadMoreEnabled(true);
    }

    /**
     * Comments stay marked as needing reload after a failure, so later new-comment events still
     * try loadNewerComments.
     */
    private void showCommentsLoadFailed() {
        commentsNeedReload = true;
        getView().showCommentError(context.getString(R.string.comment_loading_failed));
        getView().setLoadMoreText(context.getString(R.string.item_more_comment_available));
        getView().setLoadMoreEnabled(true);
    }

    /**
     * Loads the item and retries a 404 up to 10 times, one second apart. The counter is new for
     * each call, so every loadItem gets its own 10 retries. On success it stores the item and
     * updates the bump status first. It then copies the item's actions, states and counts,
     * renders, and starts comments, related items, pending tracking, ads and the push check.
     */
    public void loadItem() {
        AtomicInteger retries = new AtomicInteger();
        addDisposable(api.getItem(communityId, itemId)
                .retryWhen(flowable -> retryFlowable(retries, flowable))
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<ItemResponse>() {
                    @Override
                    public void onSuccess(ItemResponse itemResponse) {
                        currentItem = itemResponse.getItem();

                        // Interest counts when it is either confirmed or pending.
                        boolean userIsInterested = currentItem.meta.mActions.mInterest ||
                                currentItem.meta.mActions.mPendingInterest;
                        Membership.Status selectedCommunityMembershipStatus = userStore.getUser().getMembershipStatusForCommunity(communityId);

                        // Update the bump status before informing views
                        bumpManager.updateStatus(currentItem, currentItem.meta.mActions.mBump, currentItem.meta.getNotBumpable(), true);

                        // Then update UI properly
                        interested = userIsInterested;
                        actions = currentItem.meta.mActions;
                        states = currentItem.meta.mStates;
                        refreshSellInCommunities();

                        // An exception from the view updates or follow-up loads here is printed,
                        // and the rest of onSuccess still runs; a failure before loadComments
                        // skips the comment and related-item loads.
                        try {
                            if (interested) {
                                getView().setBuyButtonVisible(false);
                                getView().setInterestedBannerVisible(true);
                                getView().setCommentInputEnabled(true);
                            } else {
                                getView().setInterestedBannerVisible(false);
                            }

                            // Without the comment action, the buy button and comment input are
                            // turned off, overriding the interested case above.
                            if (!actions.mComment) {
                                getView().setBuyButtonVisible(false);
                                getView().setCommentInputEnabled(false);
                            }

                            getView().showContent();
                            liked = states.mLiked;
                            following = states.mFollowing;
                            likesCount = currentItem.getLikesCount();
                            followersCount = currentItem.getFollowersCount();
                            commentsCount = currentItem.getCommentsCount();
                            getView().renderItem(selectedCommunityMembershipStatus);
                            loadComments();
                            loadRelatedItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getView().setMemberOfCommunity(selectedCommunityMembershipStatus == Membership.Status.ACTIVE);
                        if (pendingViewTracking) {
                            eventTracker.trackItemView(currentItem, sourceType);
                            pendingViewTracking = false;
                        }
                        int titleRes = currentItem.isDiscussion() ? R.string.discussion_detail_toolbar_title : R.string.item_detail_toolbar_title;
                        getView().setToolbarTitle(titleRes);
                        // Owners and discussions get comments turned off and no buy bar. Everyone
                        // else gets the item's comment action and a buy bar bound to the item.
                        if (currentItem.isOwnedByUser(userStore.getUser().getId()) || isDiscussion()) {
                            getView().setCanComment(false);
                            getView().setBuyBarVisible(false);
                        } else {
                            getView().setCanComment(currentItem.meta.mActions.mComment);
                            getView().setBuyBarVisible(true);
                            getView().bindBuyBar(currentItem);
                        }

                        requestStickyAds();
                        promptAppRating();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 404 arriving here while the counter is still below 10 stays silent.
                        // Any other error, or a 404 after the retries are used up, shows the load
                        // error.
                        if (isNotFoundError(e) && retries.get() < 10) {
                            // item is not ready yet
                        } else {
                            getView().showItemLoadError();
                        }
                    }
                })
        );
    }

    /**
     * Turns each error into either a one-second delay, which resubscribes to getItem, or the same
     * error, which ends retrying.
     */
    private Publisher<?> retryFlowable(AtomicInteger retries, Flowable<Throwable> errors) {
        return errors.flatMapSingle(it -> retryOnNotFound(retries, it));
    }

    /**
     * Trace: 404 errors 1 to 10 each wait 1 s and raise the counter from 0 to 10. The 11th 404
     * sees 10 and passes the error on, so at most 11 requests are made. Any non-404 error stops at
     * once.
     */
    private SingleSource retryOnNotFound(AtomicInteger retries, Throwable it) {
        if (isNotFoundError(it) && retries.get() < 10) {
            retries.getAndIncrement();
            return Single.timer(1, TimeUnit.SECONDS);
        }
        return Single.error(it);
    }

    /**
     * Only a Retrofit HTTP error with status 404 counts.
     */
    private boolean isNotFoundError(Throwable it) {
        return (it instanceof HttpException && ((HttpException) it).code() == 404);

    }

    /**
     * Discussions and the user's own items go straight to the share options. For others it shows
     * progress and fetches the communities the item can be sold in; a null or empty list shows the
     * no-communities state.
     */
    public void loadSellInCommunities() {
        if (currentItem.isDiscussion()) {
            // Discussion cannot be sell in communities
            getView().showShareOptions();
            return;
        }
        if (currentItem.isOwnedByUser(userStore.getUser().getId())) {
            getView().showShareOptions();
        } else {
            getView().showProgress();
            addDisposable(api.getSellingCommunities(communityId, itemId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<ItemSellingCommunityMetadata>>() {
                        @Override
                        public void onSuccess(List<ItemSellingCommunityMetadata> communities) {
                            getView().hideProgress();
                            if (communities == null || communities.isEmpty()) {
                                getView().showNoSellingCommunities();
                            } else {
                                getView().showSellingCommunities(communities);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().hideProgress();
                            getView().showError(app.getString(R.string.error_generic_unknown));
                        }
                    })
            );
        }
    }

    /**
     * Opens the existing transaction with request code 32; without one the click is only tracked.
     */
    @Override
    public void onMessageBuyerClicked(CommentUser interestedCommentUser) {
        eventTracker.trackTransactionAction(false, "item_comment");
        if (currentItem.getTransaction() != null) {
            getView().openTransaction(currentItem, null, true, false, 32);
        }
    }

    /**
     * Tracks the collapse and collapses the comments.
     */
    @Override
    public void onDismissInterestClicked(CommentUser interestedCommentUser) {
        eventTracker.trackCommentsToggle(false, "item_comment");
        getView().collapseComments();
    }

    /**
     * Builds a User from the comment author's id, name and avatar for the transaction preview.
     */
    @Override
    public void onInterestedUserClicked(CommentUser interestedCommentUser) {
        eventTracker.trackTransactionAction(true, "item_comment");
        User interestedUser = new User(interestedCommentUser.getId(),
                interestedCommentUser.getFullName(), interestedCommentUser.getAvatarBaseUrl());
        getView().showTransactionPreview(currentItem, interestedUser, false);
    }

    /**
     * Shows the dialog first in its loading state and fills it when the likers arrive. On error it
     * closes the dialog and shows an error. The request is not added to the disposables.
     */
    @Override
    public void onCommentLikesClicked(int commentId) {
        UserListDialogFragment dialog = getView().showLikingUsersDialog();
        GallaRexApi.getInstance().getCommentLikers(getItemCommunityId(), getItemId(), commentId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<User> users) {
                        dialog.setLoading(false);
                        dialog.setUsers(users);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        getView().showCommentError(context.getString(R.string.item_comment_liking_users_dialog_fail));
                    }
                });
    }

    /**
     * Offers copy, plus remove when the comment's meta allows deletion.
     */
    @Override
    public void onCommentLongClicked(Comment comment, int position) {
        String[] options = comment.mMeta.mAction.mDelete ?
                new String[]{context.getString(R.string.actionbar_copy), context.getString(R.string.actionbar_remove)} :
                new String[]{context.getString(R.string.actionbar_copy)};
        getView().showCommentOptions(comment, options);
    }

    /**
     * Copies the comment text without its formatting.
     */
    public void copyComment(Comment comment) {
        ClipboardUtil.copyText(context, comment.getBodyWithoutFormatting());
        getView().showMessage(context.getString(R.string.copied_to_clipboard));
    }

    /**
     * Formats the pending-admin message with the user's first name and shows it for the
     * constructor's community.
     */
    public void showAdminPendingMessage() {
        String message = String.format(app.getString(R.string.admin_action_while_pending), userStore.getUser().firstName);
        getView().showAdminPendingDialog(community, message);
    }

    /**
     * Removes the user's interest; on success removeOwnInterest also drops their comments.
     */
    public void unmarkInterested() {
        addDisposable(api.removeInterest(currentItem.getCommunityId(), currentItem.getIdentifier()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            removeOwnInterest();
        }, throwable -> {
            onRemoveInterestError(throwable);
        }));
    }

    /**
     * Builds one URL per image, each sized for the screen width in both dimensions. Without an
     * image list it falls back to the image group's single best URL, and with neither it returns
     * an empty list.
     */
    public List buildImageUrls(View v, Item item) {
        int urlWidth = DeviceUtil.getScreenWidth();
        List<String> urls = new ArrayList<>();
        if (item.images != null && !item.images.isEmpty()) {
            for (int i = 0; i < item.images.size(); i++) {
                urls.add(item.images.get(i).findImageVersion(v, urlWidth, urlWidth).url);
            }
        } else {
            ImageGroup imageGroup = item.getImageGroup();
            if (imageGroup != null) {
                String imageUrl = imageGroup.findOptimalImageUrl(v, urlWidth, urlWidth);
                urls.add(imageUrl);
            }
        }
        return urls;
    }

    private void showUnfollowError(Throwable throwable) {
        getView().showError(app.getString(R.string.global_generic_error));
    }

    /**
     * Follows a related item. Success sets that item's follow flag and refreshes the related list.
     */
    private void followItem(Item item) {
        eventTracker.trackWatchSimilarItemClick();
        addDisposable(api.followItem(item.getCommunityId(), item.getIdentifier()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            onFollowSuccess(item);
        }, throwable -> {
            showFollowFailure(throwable);
        }));
    }

    /**
     * Applies a successful follow of the current item. It then runs the push check, since
     * following makes the user involved.
     */
    private void onFollowed() {
        currentItem.meta.mStates.mFollowing = true;
        getView().setFollowing(true);
        promptAppRating();
    }

    private void onFollowSuccess(Item item) {
        item.meta.mStates.mFollowing = true;
        getView().refreshRelatedItems();
    }

    /**
     * Unfollows a related item and refreshes the related list on success.
     */
    private void unfollowItem(Item item) {
        eventTracker.trackWatchSimilarItemRemovedClick();
        addDisposable(api.unfollowItem(item.getCommunityId(), item.getIdentifier()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            clearItemFollowing(item);
        }, throwable -> {
            showUnfollowFailure(throwable);
        }));
    }

    private void showUnfollowFailure(Throwable throwable) {
        getView().showError(app.getString(R.string.global_generic_error));
    }

    private void clearItemFollowing(Item item) {
        item.meta.mStates.mFollowing = false;
        getView().refreshRelatedItems();
    }

    private void clearFollowing() {
        currentItem.meta.mStates.mFollowing = false;
        getView().setFollowing(false);
    }

    private void unlikeItem() {
        setLikedState(false);
    }

    private void likeItem() {
        setLikedState(true);
    }

    /**
     * This method is used to either like an item or unlike an item
     *
     * @param likeChange true if user likes the item, false otherwise
     */
    private void setLikedState(final boolean likeChange) {
        // The new count is the count shown when the request starts, plus or minus one: 5 becomes
        // 6 on like and 4 on unlike.
        int newCount = likesCount;
        if (likeChange) {
            newCount++;
        } else {
            newCount--;
        }

        // The request goes to like or unlike according to the requested change. The count is not
        // changed locally until the server answers.
        Single<LikeItemResponse> likeItemResponseSingle = likeChange ?
                api.likeItem(currentItem.getCommunityId(), currentItem.getIdentifier()) :
                api.unlikeItem(currentItem.getCommunityId(), currentItem.getIdentifier());

        // A final copy of the count is needed because the lambda below can only capture
        // effectively final locals.
        int finalCount = newCount;
        addDisposable(likeItemResponseSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(
                likeItemResponse -> onLikeResponse(finalCount, likeItemResponse),
                throwable -> onLikeError(likeChange, throwable)));
    }

    /**
     * Uses the server's like flag together with the count computed before the request. It then
     * posts a like change, which this presenter's own handlers ignore because they act only on
     * interest changes.
     */
    private void onLikeResponse(int newCount, LikeItemResponse likeItemResponse) {
        updateLikes(likeItemResponse.getLike(), newCount);
        eventBus.post(new ItemMetaStatusChangeEvent(currentItem.getIdentifier(),
                ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.LIKE_STATUS_CHANGE,
                likeItemResponse.getLike(), newCount));
    }

    /**
     * Called when an error occurs while 'liking' an item
     */
    private void onLikeError(boolean liked, Throwable throwable) {
        // liked and likesCount are left unchanged on failure.
        Timber.e(throwable, "Failed to '%s' item", liked ? "like" : "unlike");
        getView().showToast(R.string.global_generic_error, Toast.LENGTH_LONG);
        getView().onLikeFinished();
    }

    /**
     * Rebuilds the list in place, so the object already handed to the view stays the same.
     */
    private void refreshSellInCommunities() {
        sellInCommunities.clear();
        // An item the server sends without its selling communities has none besides its own.
        if (currentItem.getSellInCommunities() != null) {
            sellInCommunities.addAll(currentItem.getSellInCommunities());
        }
        // Names are compared ignoring case, so Zeta, alpha and Beta become alpha, Beta, Zeta.
        Collections.sort(sellInCommunities,
                (Item.SellInCommunity first, Item.SellInCommunity second) -> first.name.compareToIgnoreCase(second.name));
    }

    /**
     * Runs on the main thread through the content view's post. It copies the transaction and its
     * status into the item, refreshes the views, and recounts buyers from the item's interested
     * users.
     */
    private void applyTransaction(Transaction transaction) {
        currentItem.setTransaction(transaction);
        // The item's transaction has been updated, update the state as well
        currentItem.setStatus(transaction.status);
        refreshItemViews();
        updateBuyerCount(currentItem.getInterestedUsers().size());
    }

    /**
     * Takes the user's current community when none was given to the constructor, and keeps it.
     * Without any community the bump is skipped.
     */
    private void submitBump() {
        if (community == null) {
            community = userStore.getCurrentCommunity();
        }
        if (community != null) {
            bumpManager.bump(itemId, currentItem.getKind(), community);
        }
    }

    /**
     * An item equal to the current one with a status other than 2 replaces it and is re-rendered
     * with no membership status. Otherwise status 2 also shows the sold or found message, chosen
     * by isForSale.
     */
    private void onItemRefreshed(Item item) {
        if (currentItem != null && currentItem.equals(item) && item.getStatus() != 2) {
            currentItem = item;
            getView().renderItem(null);
            return;
        }
        // With no item loaded the update is ignored.
        if (currentItem != null) {
            currentItem = item;
            if (item.getStatus() == 2) {
                refreshItemViews();
                String message;
                if (currentItem.isForSale()) {
                    message = context.getString(R.string.add_item_marked_as_sold);
                } else {
                    message = context.getString(R.string.add_item_marked_as_found);
                }

                getView().showMessage(message);
            } else {
                getView().renderItem(null);
            }
        }
    }

    /**
     * Status 2 shows the sold state; any other status refreshes the action buttons. The details
     * and the comment adapter's item state are refreshed in both cases.
     */
    private void refreshItemViews() {
        if (currentItem.getStatus() == 2) {
            getView().showSoldState();
        } else {
            updateActionButtons();
        }
        getView().bindItemDetails(currentItem);
        getView().getCommentsAdapter().setItemState(currentItem.getStatus(), currentItem.getTransaction());
        getView().getCommentsAdapter().notifyDataSetChanged();
    }

    /**
     * Does not touch the view directly. It posts an ItemUpdatedEvent, and this presenter's own
     * ItemUpdatedEvent handler re-renders the item alongside other subscribers.
     */
    public void onTransactionUpdated(Transaction t) {
        currentItem.setTransaction(t);
        currentItem.setStatus(t.status);
        EditResult result = new EditResult(currentItem);
        eventBus.post(new ItemUpdatedEvent(result));
    }

    private void showCommunityInfo() {
        getView().showCommunityInfo(community);
    }

    private void hideProgress() {
        getView().hideProgress();
    }

    /**
     * Only checks the push connection, and only for users involved with the item. A later
     * connected status event then subscribes to the item's channel.
     */
    private void promptAppRating() {
        if (isUserInvolved()) {
            app.checkPusherConnection();
        }
    }

    /**
     * Involved means owning the loaded item, following it, or being interested in it.
     */
    private boolean isUserInvolved() {
        if (currentItem == null) {
            return false;
        }
        boolean isOwner = currentItem.isOwnedByUser(userStore.getUser().getId());
        Meta.States states = currentItem.meta.mStates;
        boolean isFollower = states.mFollowing;
        boolean isInterested = states.mInterested;
        return isOwner || isFollower || isInterested;
    }

    private void showFollowFailure(Throwable throwable) {
        getView().showError(app.getString(R.string.global_generic_error));
    }

    private void showFollowError(Throwable throwable) {
        getView().showError(app.getString(R.string.global_generic_error));
    }

    /**
     * removeCommentsByUser returns how many comments it removed, so 10 comments with 3 by the user
     * leave a count of 7.
     */
    private void removeOwnInterest() {
        int oldCount = getView().getCommentsAdapter().removeCommentsByUser(userStore.getUser().id);
        getView().getCommentsAdapter().notifyDataSetChanged();
        commentsCount -= oldCount;
        getView().refreshCommentCount(commentsCount);
        ItemMetaStatusChangeEvent itemMetaStatusChangeEvent =
                new ItemMetaStatusChangeEvent(itemId,
                        ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.INTERESTED_STATUS_CHANGE, false, 0);
        eventBus.post(itemMetaStatusChangeEvent);
    }


    private void onRemoveInterestError(Throwable throwable) {
        getView().showRemoveInterestError();
    }

    /**
     * Requests the sticky and banner ads once; no ads for discussions and admin tips.
     */
    private void requestStickyAds() {
        // Ads are requested only once both enableStickyAds and a successful loadItem have run,
        // whichever comes second, because eligibility needs the loaded item.
        if (!prefsUtil.isAdFree() && isViewAttached() && stickyAdAllowed) {
            if (isStickyAdEligible(currentItem) && !stickyAdRequested) {
                // Set before the loads start, so a second call cannot request the slots again
                // while the first is still pending.
                stickyAdRequested = true;
                adRequester.createAmazonLoader(AmazonTamHelper.createStickySlot(AmazonSlotUUID.SLOT_ITEMDETAIL_STICKY))
                        .loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                // Each callback checks the view again, because the ad result can
                                // arrive after detach. A failed bid still shows the ad with the
                                // fallback request.
                                if (isViewAttached()) {
                                    getView().showStickyAd(adRequester.buildFallbackRequest(currentItem));
                                }
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                if (isViewAttached()) {
                                    getView().showStickyAd(adRequester.buildAmazonRequest(dtbAdResponse, currentItem));
                                }
                            }
                        });
                // The banner slot follows the same pattern as the sticky slot.
                adRequester.createAmazonLoader(AmazonTamHelper.createBannerSlot(AmazonSlotUUID.SLOT_ITEMDETAIL_BANNER))
                        .loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                if (isViewAttached()) {
                                    getView().showBannerAd(adRequester.buildFallbackRequest(currentItem));
                                }
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                if (isViewAttached()) {
                                    getView().showBannerAd(adRequester.buildAmazonRequest(dtbAdResponse, currentItem));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Eligible means a loaded, non-discussion item whose category exists and is not an admin tip.
     */
    private boolean isStickyAdEligible(Item item) {
        return item != null && !item.isDiscussion() && item.getCategory() != null && !item.getCategory().isAdminTip();
    }

    /**
     * Asks for up to 8 related items in the user's current community, or in the item's community
     * when none is set. Fewer than 2 results, or an error, hide the section.
     */
    public void loadRelatedItems() {
        if (!currentItem.shouldShowRelatedItems(userStore.getUser().getId())) {
            // User is not eligible to see related items
            getView().hideRelatedItems();
        } else {
            String communityId = userStore.getCurrentCommunity() != null ? userStore.getCurrentCommunity().getId() : currentItem.getCommunityId();
            addDisposable(api.getRelatedItems(communityId, currentItem.getIdentifier(), 8)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<ItemsResponse>() {
                        @Override
                        public void onSuccess(ItemsResponse relatedItemsResponse) {
                            if (relatedItemsResponse.getItems().size() >= 2) {
                                loadRelatedAds(relatedItemsResponse.getItems());
                            } else {
                                getView().hideRelatedItems();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().hideRelatedItems();
                        }
                    }));
        }
    }

    /**
     * Ad-free users get the items with no ad request. Others get them once the ad bid returns,
     * with either the bid or the fallback request.
     */
    private void loadRelatedAds(List<Item> items) {
        if (!prefsUtil.isAdFree()) {
            adRequester.createAmazonLoader(AmazonTamHelper.createBannerSlot(AmazonSlotUUID.SLOT_ITEMDETAIL_RELATED))
                    .loadAd(new DTBAdCallback() {
                        @Override
                        public void onFailure(AdError adError) {
                            if (isViewAttached()) {
                                AdManagerAdRequest request = adRequester.buildFallbackRequest(currentItem);
                                getView().showRelatedItems(items, request);
                            }
                        }

                        @Override
                        public void onSuccess(DTBAdResponse dtbAdResponse) {
                            if (isViewAttached()) {
                                AdManagerAdRequest request = adRequester.buildAmazonRequest(dtbAdResponse, currentItem);
                                getView().showRelatedItems(items, request);
                            }
                        }
                    });
        } else {
            getView().showRelatedItems(items, null);
        }
    }

    /**
     * Filters the server results by the token's last word before showing them.
     */
    private void showMentionSuggestions(SearchToken searchToken, List<User> originalList) {
        List<User> filteredList = filterUsersByName(originalList, searchToken.getLastWord());
        getView().showMentionResults(filteredList, searchToken);
    }

    /**
     * Keeps users whose full name contains the query, matched case-sensitively, who are not
     * already mentioned and who are not the current user.
     */
    private List<User> filterUsersByName(List<User> originalList, String query) {
        List<User> users = new ArrayList<>();
        for (User user : originalList) {
            if (!getView().isMentioned(user) && user.getFullName().contains(query) && !user.equals(userStore.getUser())) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Re-renders from the updated item, then refreshes the item views, which also covers the sold
     * state.
     */
    private void onItemUpdated(ItemUpdatedEvent itemUpdatedEvent) {
        onItemRefreshed(itemUpdatedEvent.getEditResult().getUpdatedItem());
        refreshItemViews();
    }

    /**
     * Both this handler and onEvent(ItemMetaStatusChangeEvent) receive each meta change; this one
     * updates the view for interest changes and expects the item to be loaded. It runs in
     * greenrobot's default posting mode, so it executes synchronously inside this presenter's own
     * posts.
     */
    @Subscribe
    public void onItemMetaStatusChangeEvent(ItemMetaStatusChangeEvent event) {
        if (event.itemId.equals(getItemId())) {
            if (event.type == ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.INTERESTED_STATUS_CHANGE) {
                currentItem.meta.mStates.mInterested = event.state;
                getView().onInterestChanged(event.state);
            }
        }
    }

    /**
     * Scrolls the view to a comment id after a delay without holding the view strongly, and does
     * nothing once the view has been collected.
     */
    private static final class WeakRunnable implements Runnable {
        private final WeakReference viewRef;
        private int commentId;

        protected WeakRunnable(int commentId, ItemDetailsView view) {
            this.commentId = commentId;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ItemDetailsView view = (ItemDetailsView) viewRef.get();
            if (view == null) {
                return;
            }
            // Searches from the newest comment backwards and scrolls to the matching index plus
            // one; with no match nothing scrolls.
            for (int i = view.getCommentsAdapter().getCount() - 1; i >= 0; i--) {
                Comment comment = (Comment) view.getCommentsAdapter().getItem(i);
                if (comment.getId() == commentId) {
                    view.scrollToComment(true, i + 1);
                    break;
                }
            }
            commentId = -3;
        }
    }


    /**
     * Reacts to bump status changes for this item. Every type refreshes the button from the
     * manager's status, and success and update also store the event's message.
     */
    @Subscribe
    public void onEvent(ItemBumpStatusChangeEvent event) {
        if (!event.getItemId().equals(getItemId())) {
            return;
        }
        ItemMetaStatus status = bumpManager.getStatus(event.getItemId());
        if (event.getType() == ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_SUCCESS) {
            // the bump is initiated and successful
            updateBumpState(status);
            setBumpMessage(event.getMessage());
        } else if (event.getType() == ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_UPDATE) {
            // update the status of the bump
            updateBumpState(status);
            setBumpMessage(event.getMessage());
        } else {
            updateBumpState(status);
        }
        // The outcome of the user's bump (bumps left, or the failure) is told at once.
        if (event.getType() != ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_UPDATE
                && !TextUtils.isEmpty(event.getMessage())) {
            getView().showMessage(event.getMessage());
        }
    }

    /**
     * Records interest changes in the item's state, and runs the push check when the user became
     * interested.
     */
    @Subscribe
    public void onEvent(ItemMetaStatusChangeEvent event) {
        if (event.itemId.equals(itemId)) {
            if (event.type == ItemMetaStatusChangeEvent.ItemMetaStatusChangeType.INTERESTED_STATUS_CHANGE) {
                currentItem.meta.mStates.mInterested = event.state;
                if (currentItem.meta.mStates.mInterested) {
                    promptAppRating();
                }
            }
        }
    }

    /**
     * On a connected push status, involved users get this item's channel subscribed. The view
     * refreshes its live state when the event asks for a refresh.
     */
    @Subscribe
    public void onEvent(PusherStatusEvent event) {
        if (event.isConnected()) {
            if (isUserInvolved()) {
                HipYardApplication.getInstance().subscribeChannel(itemId);
                if (event.shouldRefresh()) {
                    getView().refreshRealtimeState();
                }
            }
        }
    }

    /**
     * Applies a transaction only when it carries this item. The work is posted to the content view
     * so that it runs on the main thread.
     */
    @Subscribe
    public void onEvent(TransactionUpdatedEvent event) {
        Transaction t = event.getTransaction();
        Item item = t.item;

        if (item != null && item.equals(currentItem)) {
            if (getView().getContentView() != null) {
                getView().getContentView().post(() -> applyTransaction(t));
            }
        }
    }

    /**
     * Handles updates for this item, including those this presenter posts itself, on the main
     * thread through the content view.
     */
    @Subscribe
    public void onEvent(ItemUpdatedEvent event) {
        Item updated = event.getEditResult().getUpdatedItem();
        if (updated != null && updated.equals(currentItem)) {
            getView().getContentView().post(() -> {
                onItemUpdated(event);
            });
        }
    }


    /**
     * Delivered on the main thread. It matches the upload to this item, then looks for the
     * temporary comment by its temp id, scanning from the newest entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentUploadCompleteEvent event) {
        if (!event.getComment().getItemId().equals(itemId)) {
            return;
        }
        if (event.isSuccess()) { // the comment was uploaded
            Comment comment = event.getComment();
            int i = getView().getCommentsAdapter().getCount() - 1;
            boolean commentExisted = false;
            // The scan runs backwards, so a real comment already fetched by loadNewerComments
            // after the temp one is seen first. With temp 500 at index 3 and real 9001 at index 4,
            // index 4 sets commentExisted and index 3 is removed. Otherwise the temp entry is
            // turned into the real comment in place.
            for (; i >= 0; i--) {
                Comment curComment = (Comment) getView().getCommentsAdapter().getItem(i);
                if (curComment.getId() == comment.getId()) {
                    commentExisted = true;
                }
                if (curComment.getId() == event.getTempId()) {
                    if (commentExisted) {
                        // We already have the comment. Get rid of the temp comment.
                        getView().getCommentsAdapter().removeComment(curComment.getId());
                    } else {
                        // Setup the real comment.
                        curComment.mMeta = comment.mMeta;
                        curComment.setImage(comment.getImage());
                        curComment.setIsUploading(false);
                        curComment.setId(comment.getId());
                        curComment.setBody(comment.getBody());
                        curComment.setCreatedAt(comment.getCreatedAt());
                        curComment.setPublishedAt(comment.getPublishedAt());
                        curComment.setIsTemp(false);
                    }
                    getView().getCommentsAdapter().notifyDataSetChanged();
                    break;
                }
            }
        } else { // comment sending error!
            getView().showCommentError(context.getString(R.string.comment_sending_fail));
            // On failure the temporary comment is removed and the count lowered again, undoing
            // postComment.
            for (int i = getView().getCommentsAdapter().getCount() - 1; i >= 0; i--) {
                Comment curComment = (Comment) getView().getCommentsAdapter().getItem(i);
                if (curComment.getId() == event.getTempId()) {
                    getView().getCommentsAdapter().remove(curComment);
                    commentsCount--;
                    getView().updateCommentCount(commentsCount);
                    break;
                }
            }
        }
    }

    /**
     * Only type 1 events for this item fetch newer comments.
     */
    @Subscribe
    public void onEvent(NewCommentInItemEvent event) {
        if (event.getType() == 1 && event.getItemId().equals(getItemId())) {
            loadNewerComments();
        }
    }
}
