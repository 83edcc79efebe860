/*
 * Shows one item or discussion in detail and serves as the ItemDetailsView that
 * ItemDetailsPresenter drives. Either factory stores arguments. onCreate turns them into a
 * presenter and registers and injects it through the host ItemActivity. onViewCreated wires the
 * comment input and window, then hands the view to presenter.attachView, and the presenter calls
 * back into renderItem and the many small setters below. Item details sit in a header above a
 * comment list, so details and comments scroll as one. Ads and related items follow pause, resume
 * and destroy. onDestroyView and onDetach detach the presenter and end its item subscription.
 */
package com.renlarex.hipyard.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.comment.CommentsAdapter;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.item.api.ItemDeleteReason;
import com.renlarex.hipyard.item.view.AutoScrollElasticHeaderListView;
import com.renlarex.hipyard.views.AnimatedToggleButton;
import com.renlarex.hipyard.views.BadgeView;
import com.renlarex.hipyard.views.commentview.CommentTextView;
import com.renlarex.hipyard.views.commentview.CommentView;
import com.renlarex.hipyard.views.commentview.SearchToken;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.snackbar.Snackbar;
import com.livefront.bridge.Bridge;
import com.gallarex.category.items.view.CategoryItemsActivity;
import com.gallarex.community.admin.view.AdminCommunicationDialogFragment;
import com.gallarex.discussion.view.PostDiscussionActivity;
import com.gallarex.image.GlideApp;
import com.gallarex.item.details.presenter.ItemDetailsPresenter;
import com.gallarex.item.details.view.BuyItemComposerFragment;
import com.gallarex.item.details.view.ItemDetailsView;
import com.gallarex.item.edit.view.DeleteItemActivity;
import com.gallarex.item.post.view.PostItemsActivity;
import com.gallarex.item.view.RelatedItemsAdapter;
import com.gallarex.model.Category;
import com.gallarex.model.Comment;
import com.gallarex.model.Community;
import com.gallarex.model.Filter;
import com.gallarex.model.Item;
import com.gallarex.model.Membership;
import com.gallarex.model.Meta;
import com.gallarex.model.Transaction;
import com.gallarex.model.User;
import com.gallarex.profile.view.MiniUserProfile;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.reserveitems.view.ReserveItemActivity;
import com.gallarex.sharing.ShareLinks;
import com.gallarex.sharing.SharingActivity;
import com.gallarex.util.StringUtil;
import com.gallarex.util.UserBadgeUtil;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;
import com.gallarex.view.ViewHelper;
import com.gallarex.view.ViewSelector;
import com.gallarex.views.InterestedButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import timber.log.Timber;

/**
 * Most view methods call getView() or bound fields directly. They assume the fragment view exists,
 * which holds between onViewCreated and onDestroyView.
 */
public class ItemFragment extends ButterKnifeFragment implements ItemDetailsView {

	@BindView(R.id.item_comment_toggle)
	Button mCommentToggle;

	@BindView(R.id.item_detail_view)
	CommentView mCommentView;

	@BindView(R.id.item_detail_user_profile)
	MiniUserProfile mMiniUserProfile;

	@BindView(R.id.item_detail_mini_profile_container)
	LinearLayout mMiniUserProfileContainer;

	@BindView(R.id.item_detail_interested_container)
	View mInterestedContainer;

	@BindView(R.id.item_detail_share_like_button)
	AnimatedToggleButton mShareLikeButton;

	@BindView(R.id.item_detail_buyer_location)
	TextView mUserLocationText;

	@BindView(R.id.mark_as_sold_container)
	RelativeLayout mMarkAsSoldContainer;

	@BindView(R.id.related_items_list)
	RecyclerView mRelatedItemsList;

	@BindView(R.id.related_items_list_container)
	View mRelatedItemsListContainer;

	@BindView(R.id.related_items_list_progress_bar)
	ProgressBar mRelatedItemsProgressBar;

	@BindView(R.id.item_detail_price_buyer)
	TextView mItemPriceTextBuyer;

	@BindView(R.id.mark_as_sold_button)
	Button mMarkAsSoldButton;

	@BindView(R.id.item_detail_reserve_button)
	Button mReserveButton;

	@BindView(R.id.item_detail_interested_button)
	InterestedButton mMessageSellerButton;

	@BindView(R.id.images_viewpager)
	ViewPager mImagesViewPager;

	@BindView(R.id.circle_indicators)
	CirclePageIndicator mCircleIndicators;

	@BindView(R.id.item_detail_bump_button)
	View bumpButton;

	@BindView(R.id.ad_container_view)
	FrameLayout adContainerView;

	@BindView(R.id.ad_view_separator)
	View adViewSeparator;

	@BindView(R.id.faq_container)
	View faqContainer;

	/**
	 * Created on first request by showBannerAd, paused and resumed with the fragment, then
	 * destroyed and set to null in onDestroyView so the lifecycle checks skip it.
	 */
	AdManagerAdView faqAdView;

	/**
	 * Same life as faqAdView, but created by showStickyAd and sized to the sticky container.
	 */
	AdManagerAdView stickyAdView;

	@BindView(R.id.sticky_ad_container_view)
	FrameLayout stickyAdContainerView;

	/**
	 * Detail layout inflated in createView and added as the comment list header. The
	 * comment-loading views live inside it, not in the fragment root.
	 */
	private View headerView;
	private ProgressBar commentLoadingProgress;
	private TextView commentLoadingText;
	private AutoScrollElasticHeaderListView commentListView;
	private ViewSelector viewSelector;
	private ItemDetailsPresenter presenter;
	private CommentsAdapter commentsAdapter;
	private RelatedItemsAdapter relatedItemsAdapter;
	private AnimatedToggleButton watchButton;

	/**
	 * True from an onCreate with saved state until the next onResume. A buy-composer result
	 * delivered in that span is only tracked as a screen exit instead of being processed.
	 */
	private boolean restoredFromBundle;

	/**
	 * Each flag makes its ad slot load at most once per fragment instance, however often the
	 * presenter asks. Neither flag is ever reset.
	 */
	private boolean stickyAdRequested = false;
	private boolean faqAdRequested = false;

	/**
	 * Last value given to setMenuVisibility. onResume copies it into the user-visible hint, and
	 * onCreate uses it to track a view when the page was already current.
	 */
	private boolean menuVisible = false;

	/**
	 * Shows the watch toggle checked from the presenter state. A click handler is attached only
	 * when following is allowed; otherwise the toggle cannot be tapped. The label then comes from
	 * presenter.following and the follower count.
	 */
	private void setupWatchButton() {
		watchButton = getView().findViewById(R.id.item_detail_watch_button);
		watchButton.setVisibility(View.VISIBLE);
		watchButton.setChecked(presenter.states.mFollowing);
		if (presenter.actions.mFollow) {
			watchButton.setOnClickListener(this::onWatchToggled);
		} else {
			watchButton.setClickable(false);
		}
		updateWatchers(presenter.following);
	}

	/**
	 * Label from followersCount: zero or less gives the plain watch text. Above 99 gives the
	 * capped badge text plus the watchers word, e.g. 150 shows the cap. Anything else uses the
	 * plural string, e.g. 3 formats the plural with 3.
	 */
	private void updateWatchers(boolean following) {
		watchButton.setChecked(following);
		watchButton.setText(presenter.followersCount <= 0 ? getString(R.string.item_watch) :
			presenter.followersCount > 99 ?
					getString(R.string.item_watch_badge_max) + " " + getString(R.string.item_watchers)
					: getResources().getQuantityString(R.plurals.item_watchers_count,
					presenter.followersCount, presenter.followersCount));
	}

	/**
	 * Looks the button up again instead of using the bound field, and does nothing when it is
	 * absent. onInterestChanged reaches it through a posted runnable.
	 */
	private void setInterestedChecked(boolean isInterested) {
		InterestedButton interestedButton = ((InterestedButton) getView().findViewById(R.id.item_detail_interested_button));
		if (interestedButton != null) {
			interestedButton.setChecked(isInterested);
		}
	}

	/**
	 * A PENDING status hides the reserve button and pins the edit button to the parent's right
	 * edge. It returns before any click handler is attached or the action buttons are refreshed. A
	 * null or other status wires the click and lets the presenter refresh the buttons; only a
	 * non-null status forces the button visible first.
	 */
	private void updateReserveButton(Membership.Status reserveStatus) {
		if (reserveStatus != null) {
			mReserveButton.setVisibility(View.VISIBLE);
			if (Membership.Status.PENDING == reserveStatus) {
				mReserveButton.setVisibility(View.GONE);
				Button editButton = (Button) getView().findViewById(R.id.item_detail_edit_button);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editButton.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				editButton.setLayoutParams(lp);
				return;
			}
		}

		mReserveButton.setOnClickListener(this::onReserveClicked);
		presenter.updateActionButtons();
	}

	/**
	 * Share mode shows a text label. Like mode shows the like drawable and has the presenter
	 * re-apply its stored liked flag and like count.
	 */
	private void updateShareLikeButton(boolean isShare) {
		mShareLikeButton.setVisibility(View.VISIBLE);
		if (isShare) {
			mShareLikeButton.setText(getString(R.string.item_share));
		} else {
			mShareLikeButton.setDrawable(getResources().getDrawable(R.drawable.item_like));
			presenter.updateLikes(presenter.liked, presenter.likesCount);
		}
	}

	/**
	 * Request code for the edit screens. These are started through the activity, so their results
	 * reach the activity, not this fragment's onActivityResult.
	 */
	private static final int REQUEST_ITEM_EDITOR = 5;
	private static final String BUNDLE_KEY_PARAM_ITEM = "item";
	private static final String BUNDLE_KEY_PARAM_COMMUNITY = "community";
	private static final String BUNDLE_KEY_PARAM_COMMUNITY_ID = "communityId";
	private static final String BUNDLE_KEY_PARAM_ITEM_ID = "itemId";
	private static final String BUNDLE_KEY_PARAM_ITEM_LIKED = "itemLiked";
	private static final String BUNDLE_KEY_PARAM_ITEM_FOLLOWED = "itemFollowed";
	private static final String BUNDLE_KEY_PARAM_OPEN_OPTIONS = "openOption";
	private static final String BUNDLE_KEY_PARAM_READ_ONLY_MODE = "readOnlyMode";
	private static final String BUNDLE_KEY_PARAM_BREADCRUMB = "breadcrumb";
	/**
	 * Shared fragment tag that lets showProgress and hideProgress find the same loading dialog.
	 */
	private static final String BUNDLE_TAG_LOADING = "loading";
	private static final String USER_LIST_DIALOG_TAG = "likesListDialog";

	/**
	 * Use when the full item is at hand. onCreate prefers this item argument and builds the
	 * presenter from it together with the liked and followed flags.
	 */
	public static ItemFragment newInstanceForItem(Item item, Community community, boolean itemLiked, boolean itemFollowed,
	                                              int openOptions, boolean isReadOnlyMode, int breadcrumb) {
		ItemFragment itemFragment = new ItemFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_KEY_PARAM_ITEM, item);
		bundle.putSerializable(BUNDLE_KEY_PARAM_COMMUNITY, community);
		bundle.putBoolean(BUNDLE_KEY_PARAM_ITEM_LIKED, itemLiked);
		bundle.putBoolean(BUNDLE_KEY_PARAM_ITEM_FOLLOWED, itemFollowed);
		bundle.putInt(BUNDLE_KEY_PARAM_OPEN_OPTIONS, openOptions);
		bundle.putBoolean(BUNDLE_KEY_PARAM_READ_ONLY_MODE, isReadOnlyMode);
		bundle.putInt(BUNDLE_KEY_PARAM_BREADCRUMB, breadcrumb);
		itemFragment.setArguments(bundle);
		return itemFragment;
	}

	/**
	 * Use when only ids are known. No item and no liked or followed flags are stored, so onCreate
	 * reads them as null and false and falls back to the id-based presenter constructor.
	 */
	public static ItemFragment newInstanceForItemId(String communityId, String itemId,
													Community community, int openOptions, boolean isReadOnlyMode, int breadcrumb) {
		ItemFragment itemFragment = new ItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_PARAM_COMMUNITY_ID, communityId);
		bundle.putSerializable(BUNDLE_KEY_PARAM_COMMUNITY, community);
		bundle.putString(BUNDLE_KEY_PARAM_ITEM_ID, itemId);
		bundle.putInt(BUNDLE_KEY_PARAM_OPEN_OPTIONS, openOptions);
		bundle.putBoolean(BUNDLE_KEY_PARAM_READ_ONLY_MODE, isReadOnlyMode);
		bundle.putInt(BUNDLE_KEY_PARAM_BREADCRUMB, breadcrumb);
		itemFragment.setArguments(bundle);
		return itemFragment;
	}

	/**
	 * Empties the container, adds the ad view and starts loading. A failed load hides the
	 * container. A loaded ad shows the container and, when one is given, the separator. The
	 * listener is set before loadAd so no callback is missed.
	 */
	private void loadAdInto(AdManagerAdRequest adRequest, AdManagerAdView adView, ViewGroup container,
							View separator) {
		container.removeAllViews();
		container.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				super.onAdFailedToLoad(error);
				container.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				container.setVisibility(View.VISIBLE);
				if (separator != null) {
					separator.setVisibility(View.VISIBLE);
				}
			}
		});
		adView.loadAd(adRequest);
	}

	/**
	 * Needs headerView already inflated. Tapping the loading text asks the presenter to load more
	 * comments.
	 */
	private void initCommentLoading() {
		commentLoadingProgress = headerView.findViewById(R.id.item_detail_comment_loading_progress);
		commentLoadingText = headerView.findViewById(R.id.item_detail_comment_loading_text);
		commentLoadingText.setOnClickListener(this::onLoadingTextClicked);
	}

	/**
	 * Routes typed text, mention searches, attach taps and dismissal to the presenter. Input
	 * starts disabled until the presenter calls setCommentInputEnabled.
	 */
	private void setupCommentView() {
		mCommentView.getCommentTextView().setOnSearchForTokenListener(this::onSearchToken);
		mCommentView.getCommentTextView().setOnSendCommentListener(new CommentTextView.OnSendCommentListener() {
			@Override
			public void onSendComment(String text) {
				presenter.postComment(text);
			}

			@Override
			public void onDismiss() {
				presenter.setCommentsLoading(false);
			}
		});
		// Activating the input turns list auto scroll on. expandCommentInput turns it off again
		// after its animation.
		mCommentView.setImageAttachmentListener(new CommentView.OnCommentViewInteractionListener() {
			@Override
			public void onInputActivated() {
				commentListView.setAutoScrollEnabled(true);
			}

			@Override
			public void onAttachClicked() {
				presenter.onCommentImageClicked();
			}

			@Override
			public void onSendClicked() {
				ViewHelper.hideKeyboard(getView());
			}
		});
		mCommentView.setEnabled(false);
	}

	private void onLoadingTextClicked(View v) {
		presenter.loadComments();
	}

	private void onSearchToken(SearchToken token) {
		presenter.searchMentions(token);
	}

	/**
	 * Own items make the poster panel INVISIBLE, which keeps its space, and stop there. For other
	 * items this loads the round avatar at the medium avatar size and makes both avatar and name
	 * run the given listener. It then asks the presenter to update the location.
	 */
	private void setupPosterInfo(View.OnClickListener listener) {
		final View v = getView();
		final RelativeLayout imageInfoPanel = v.findViewById(R.id.item_detail_image_info_panel);
		final ImageView posterPicture = v.findViewById(R.id.item_detail_poster_picture);
		final TextView userNameLink = v.findViewById(R.id.item_detail_user_name_link);

		if (presenter.currentItem.isOwnedByUser(presenter.userStore.getUser().getId())) {
			imageInfoPanel.setVisibility(View.INVISIBLE);
			return;
		}

		GlideApp.with(this)
				.load(presenter.currentItem.getUser().getAvatarUrl(
						getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_medium))
				)
				.circleCrop()
				.into(posterPicture);

		posterPicture.setOnClickListener(listener);
		userNameLink.setText(UserBadgeUtil.formatUserName(presenter.currentItem.getUser()));
		userNameLink.setOnClickListener(listener);
		presenter.updateLocation();
	}

	/**
	 * Discussions have no image pager. The poster's avatar, fetched at the discussion header
	 * height, is shown blurred with radius 25 and sampling 3 in place of photos. Avatar and name
	 * open the profile without item context.
	 */
	private void setupDiscussionView() {
		final View v = getView();
		final BadgeView badge = v.findViewById(R.id.item_detail_badge);
		final ImageView discussionImage = v.findViewById(R.id.item_discussion_image);

		mImagesViewPager.setVisibility(View.GONE);
		badge.setVisibility(View.GONE);
		discussionImage.setVisibility(View.VISIBLE);

		String url = presenter.currentItem.getUser().getAvatarUrl(
				getResources().getDimensionPixelSize(R.dimen.item_detail_discussion_image_height));
		Glide.with(this).asBitmap().load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
				.into(discussionImage);

		setupPosterInfo(this::onSellerProfileClicked);
		presenter.updateBuyerCount(presenter.currentItem.getInterestedUsers().size());
	}

	private void setupEditButton() {
		final View v = getView();
		final Button editButton = v.findViewById(R.id.item_detail_edit_button);

		editButton.setVisibility(View.VISIBLE);

		editButton.setOnClickListener(this::onEditClicked);
	}

	/**
	 * One listener is shared by every image page; a tap asks the presenter to open the full image.
	 */
	private View.OnClickListener imageClickListener = this::onImageClicked;

	private void onImageClicked(View v) {
		presenter.openFullImage();
	}

	private void onSellerProfileClicked(View v) {
		startActivity(UserProfileActivity.createIntent(requireActivity(),
				presenter.currentItem.getUser().getId()));
	}

	private void onEditClicked(View v) {
		presenter.onSellerInfoClicked();
	}

	/**
	 * Rebuilds the pager adapter from the presenter's image URLs. Dots show only for two or more
	 * images; otherwise they are INVISIBLE, which keeps their space. The price badge shows only
	 * for purchasable categories. Poster taps open the profile together with this item's id.
	 */
	private void setupItemImages() {
		final View v = getView();
		final BadgeView badge = v.findViewById(R.id.item_detail_badge);
		final ImageView discussionImage = v.findViewById(R.id.item_discussion_image);

		mImagesViewPager.setVisibility(View.VISIBLE);
		discussionImage.setVisibility(View.GONE);
		List imageList = presenter.buildImageUrls(mImagesViewPager, presenter.currentItem);
		ItemImagesAdapter itemImagesAdapter = new ItemImagesAdapter(getContext(), imageList, imageClickListener);
		mImagesViewPager.setAdapter(itemImagesAdapter);

		mCircleIndicators.setViewPager(mImagesViewPager);
		// The listener keeps the last scrolled position and calls trackCommentOpened each time a
		// different position is reported. A swipe from page 0 to 1 fires once, when position 1
		// first arrives.
		mCircleIndicators.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int lastPosition = 0;

			@Override
			public void onPageScrollStateChanged(int value) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (lastPosition != position) {
					presenter.trackCommentOpened();
					lastPosition = position;
				}
			}

			@Override
			public void onPageSelected(int value) {
			}
		});

		if (imageList.size() > 1) {
			mCircleIndicators.setVisibility(View.VISIBLE);
		} else {
			mCircleIndicators.setVisibility(View.INVISIBLE);
		}

		if (!presenter.currentItem.getCategory().isNotPurchasable()) {
			badge.setVisibility(View.VISIBLE);
			badge.setItem(presenter.currentItem);
		} else {
			badge.setVisibility(View.GONE);
		}
		setupPosterInfo(this::onPosterProfileClicked);
		presenter.updateBuyerCount(presenter.currentItem.getInterestedUsers().size());
	}

	/**
	 * Label and check state come from the presenter's interested flag. The pending flag lets
	 * onInterestedClicked see a pending request.
	 */
	private void setupMessageSellerButton() {
		mMessageSellerButton.setVisibility(View.VISIBLE);
		mMessageSellerButton.setLabels(getString(R.string.item_detail_message_seller),
				getString(R.string.item_detail_interested_off));

		setHasInterest(presenter.states.mInterested);
		mMessageSellerButton.setOnClickListener(this::onInterestedClicked);
		mMessageSellerButton.setPendingMembership(presenter.actions.mPendingInterest);
	}

	/**
	 * The button stores its pending state as a view tag. A missing tag counts as not pending, so
	 * the tap toggles comments.
	 */
	private void onInterestedClicked(View v) {
		Boolean isPending = (Boolean) v.getTag(R.string.tag_interested_button_is_pending);
		if (isPending != null && isPending) {
			presenter.showAdminPendingMessage();
		} else {
			presenter.toggleComments();
		}
	}

	private void onPosterProfileClicked(View v) {
		Intent intent = UserProfileActivity.createIntentWithItem(requireActivity(),
				presenter.currentItem.getUser().getId(), presenter.currentItem.getIdentifier());
		startActivity(intent);
	}

	private void setupMarkAsSold() {
		mMarkAsSoldContainer.setVisibility(View.VISIBLE);
		mMarkAsSoldButton.setOnClickListener(this::onMarkAsSoldClicked);
	}

	/**
	 * Discussions do not open a seller profile from the mini profile.
	 */
	@OnClick
	public void onMiniProfileClicked() {
		if (!presenter.isDiscussion()) {
			presenter.openSellerProfile();
		}
	}

	/**
	 * Link span for the communities sentence. The underline is removed, so only the blue color set
	 * in setupCommunities marks it.
	 */
	private class MoreCommunityClickableSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			presenter.showSellInCommunities();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Same link styling as the communities span; a tap opens the current item's category through
	 * the presenter.
	 */
	private class ItemCategoryClickableSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			presenter.onCategoryClicked(presenter.currentItem.getCategory());
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Hidden for discussions, non-purchasable categories and a null or empty community list.
	 * Otherwise it joins the willing-to-transact sentence with a plural line. The quantity is the
	 * list size, and the arguments are the presenter's chosen community name and the count of the
	 * others. For example, 3 communities gives quantity 3 and "others" 2.
	 */
	private void setupCommunities() {
		TextView itemPostData = getView().findViewById(
				R.id.item_detail_post_communities);
		List<Item.SellInCommunity> sellerCommunities = presenter.getSellInCommunities();

		if (presenter.isDiscussion() || presenter.currentItem.getCategory().isNotPurchasable() ||
				sellerCommunities == null || sellerCommunities.size() <= 0) {

			itemPostData.setVisibility(View.GONE);

		} else {
			CharSequence userName = String.format(getString(R.string.user_willing_transact),
					presenter.currentItem.getUser().getFirstName());
			CharSequence first = getResources().getQuantityString(R.plurals.posted_communities,
					sellerCommunities.size(), presenter.getSellInCommunity().name,
					sellerCommunities.size() - 1);

			SpannableString combineSentence =
					new SpannableString(TextUtils.concat(userName, first));

			int userNameLength = userName.length();
			int firstLength = first.length();

			// Only the plural line is styled: it runs from the end of the name sentence to the end
			// of the text, so it is the only tappable part.
			int start = userNameLength;
			int end = start + firstLength;

			combineSentence.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text)),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			combineSentence.setSpan(new MoreCommunityClickableSpan(), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			itemPostData.setMovementMethod(LinkMovementMethod.getInstance());
			itemPostData.setText(
					combineSentence,
					TextView.BufferType.SPANNABLE);
			itemPostData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hidden for discussions and for empty category text. The span starts after the prefix plus
	 * one space: a 9-character prefix and category "Books" give start 10 and end 15. Without a
	 * community id the category is plain, though the movement method is still set.
	 */
	private void setupCategory()  {

		TextView itemPostData = getView().findViewById(R.id.item_detail_postdata);
		String category = presenter.currentItem.getCategoryText();

		if (presenter.isDiscussion() || TextUtils.isEmpty(category)) {
			itemPostData.setVisibility(View.GONE);
		} else {
			CharSequence combineSentence = TextUtils.concat(getString(R.string.item_posted_in),
					" ", category);
			SpannableString sp = new SpannableString(combineSentence);
			int start = (getString(R.string.item_posted_in) + " ").length();
			int end = start + category.length();
			if (presenter.communityId != null) {
				int color = getResources().getColor(R.color.blue_text);
				sp.setSpan(new ForegroundColorSpan(color), start,
						end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ItemCategoryClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			itemPostData.setMovementMethod(LinkMovementMethod.getInstance());
			itemPostData.setText(sp, TextView.BufferType.SPANNABLE);
			itemPostData.setVisibility(View.VISIBLE);
		}
	}

	private void onReserveClicked(View v) {
		presenter.onPrimaryButtonClicked();
	}

	/**
	 * The toggle has already flipped when this runs, so its checked state is the requested one.
	 * The button stays disabled until setFollowing re-enables it.
	 */
	private void onWatchToggled(View v) {
		AnimatedToggleButton watchToggle = (AnimatedToggleButton) v;
		if (watchToggle.isChecked()) {
			presenter.followCurrentItem();
		} else {
			presenter.unfollowCurrentItem();
		}
		watchButton.setEnabled(false);
	}

	private void onDeleteConfirmed(DialogInterface dialog, int which) {
		presenter.deleteItem();
	}

	private void onPostItemConfirmed(final Community community, final AdminCommunicationDialogFragment fragment) {
		Intent intent = PostItemsActivity.createIntent(getActivity(), community);
		startActivity(intent);

		fragment.dismiss();
	}

	/**
	 * Offers the two sold reasons. The chosen one goes to the presenter with the sold-prompt
	 * request code.
	 */
	private void onMarkAsSoldClicked(View v) {
		DeleteItemDialogFragment.Builder builder = new DeleteItemDialogFragment.Builder();
		builder.addReason(ItemDeleteReason.SoldOnGallaRex, getString(R.string.item_delete_reason_sold_on_gallarex));
		builder.addReason(ItemDeleteReason.SoldElsewhere, getString(R.string.item_delete_reason_sold_elsewhere));
		builder.setTitle(getString(R.string.where_item_was_sold));
		builder.setListener(this::onDeleteReasonSelected);
		DeleteItemDialogFragment dialogFragment = builder.build();
		dialogFragment.show(requireFragmentManager(), "reasonForDeletionOrSoldPrompt");
	}

	private void onDeleteReasonSelected(ItemDeleteReason reason) {
		presenter.onDeleteRequested(reason, REQUEST_DELETE_REASON_OR_SOLD_PROMPT_WHERE);
	}

	/**
	 * Declining to stop keeps the button checked, undoing the toggle.
	 */
	private void onKeepInterested(final DialogInterface dialog, int which) {
		dialog.dismiss();
		if (mMessageSellerButton != null) {
			setHasInterest(true);
		}
	}

	/**
	 * Unchecks at once. showRemoveInterestError checks it again if the presenter reports that
	 * removal failed.
	 */
	private void onStopInterested(final DialogInterface dialog, int which) {
		presenter.unmarkInterested();
		if (mMessageSellerButton != null) {
			setHasInterest(false);
		}
	}

	private void onPromptConfirmed(DialogInterface dialog, int which) {
		presenter.submitReport();
	}

	/**
	 * Request codes matched in onActivityResult. REQUEST_RESERVE_ITEM and
	 * REQUEST_ADMIN_DELETE_CONFIRM have no case there, so this fragment ignores their results.
	 */
	private static final int REQUEST_BUY_COMPOSER = 29;
	private static final int REQUEST_RESERVE_ITEM = 31;
	private static final int REQUEST_DELETE_REASON_OR_SOLD_PROMPT_WHERE = 33;
	private static final int REQUEST_ADMIN_DELETE_CONFIRM = 35;
	private static final int REQUEST_SHARE = 38;

	/**
	 * which is the index into the options array given to showCommentOptions: 0 copies, 1 deletes,
	 * and any other index does nothing.
	 */
	private void onCommentActionSelected(Comment comment, DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				presenter.copyComment(comment);
				break;
			case 1:
				presenter.deleteComment(comment);
				break;
		}
	}

	private void onCommentDialogDismissed(DialogInterface dialog) {
		commentsAdapter.setOptionsDialogShowing(false);
	}

	/**
	 * The view starts on the loading child; renderItem or showItemLoadError switch it later. The
	 * header is inflated against the list for layout params but not attached. Its loading views
	 * are found before it becomes the list header.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		View fragmentView = inflater.inflate(R.layout.item, container, false);
		viewSelector = fragmentView.findViewById(R.id.item_selector);
		commentListView = fragmentView.findViewById(R.id.item_comment_list);
		viewSelector.showChildWithId(R.id.item_loading_layout);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_detail, commentListView, false);

		initCommentLoading();
		commentListView.addHeaderView(headerView);

		return fragmentView;
	}

	/**
	 * Entry for an image the host activity picked for this page; the presenter decides whether to
	 * attach it.
	 */
	void handleImageUri(Uri imageUri) {
		presenter.attachLocalImage(imageUri);
	}

	@Override
	public boolean showCommentImage(final Uri imageUri) {
		return mCommentView.setAttachedImage(imageUri);
	}

	/**
	 * Started from the activity, so the activity receives the edit result.
	 */
	@Override
	public void openDiscussionInfo(Context context, final String uid, final Item item) {
		Intent intent = PostDiscussionActivity.createIntent(context, uid, item);
		requireActivity().startActivityForResult(intent, REQUEST_ITEM_EDITOR);
	}

	@Override
	public void showCommunityInfo(Community community) {
		Intent intent = PostItemsActivity.createIntentForItem(requireActivity(), community, presenter.getItem());
		requireActivity().startActivityForResult(intent, REQUEST_ITEM_EDITOR);
	}

	/**
	 * True shows the reserved-for label and selects the button; false restores the plain reserve
	 * label.
	 */
	@Override
	public void showReserveButton(final boolean buyVisible) {
		if (buyVisible) {
			mReserveButton.setText(getString(R.string.button_reserved_for_unreserve));
			mReserveButton.setSelected(true);
		} else {
			mReserveButton.setText(getString(R.string.item_reserve));
			mReserveButton.setSelected(false);
		}
	}

	@Override
	public void showReportDialog(final int title, final int message, final int positiveButton) {
		new AlertDialog.Builder(requireActivity())
				.setIcon(R.mipmap.ic_launcher)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveButton, this::onPromptConfirmed)
				.setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.dismiss())
				.show();
	}

	@Override
	public void showItemLoadError() {
		viewSelector.showChildWithId(R.id.fragment_item_fail_text);
	}

	/**
	 * Posted to the view's message queue, so the check is applied on the UI thread after pending
	 * work.
	 */
	@Override
	public void onInterestChanged(final boolean saveVisible) {
		final View view = getView();
		view.post(() -> setInterestedChecked(saveVisible));
	}

	@Override
	public void showRemoveInterestError() {
		setHasInterest(true);
		showMessage(getString(R.string.item_cancel_interest_failed));
	}

	@Override
	public void refreshRelatedItems() {
		relatedItemsAdapter.refresh();
	}

	/**
	 * Shows nothing once the fragment has left its activity. The toast uses the application
	 * context rather than the activity.
	 */
	@Override
	public void showToast(int dayName, int duration) {
		if (isAdded() && getActivity() != null) {
			Toast.makeText(
					HipYardApplication.getInstance().getApplicationContext(),
					getResources().getString(dayName),
					duration
			).show();
		}
	}

	@Override
	public void openTransaction(Item item, User user, boolean readOnly, boolean isShowingMoreOptions, int requestCode) {
		Intent intent = ReserveItemActivity.createIntent(getContext(), item, user,
				readOnly, isShowingMoreOptions);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void setCanComment(final boolean enabled) {
		mCommentView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCommentInputEnabled(final boolean follow) {
		mCommentView.setEnabled(follow);
	}

	@Override
	public void setBuyBarVisible(final boolean favorited) {
		mMiniUserProfileContainer.setVisibility(favorited ? View.VISIBLE : View.GONE);
	}

	/**
	 * Moves the shared follower count one step toward the new state, e.g. 5 becomes 6 on follow
	 * and 4 on unfollow. Then it relabels and re-enables the watch button if setupWatchButton
	 * created it.
	 */
	@Override
	public void setFollowing(final boolean bump) {
		presenter.followersCount += bump ? 1 : -1;
		if (watchButton != null) {
			updateWatchers(bump);
			watchButton.setEnabled(true);
		}
	}

	@Override
	public void expandComments() {
		Intent composer = BuyItemComposerFragment.createIntent(getActivity(), presenter.currentItem);
		startActivityForResult(composer, REQUEST_BUY_COMPOSER);
	}

	@Override
	public void showCommentsLoading(final boolean bumpVisible) {
		commentLoadingProgress.setVisibility(bumpVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setLikeButtonEnabled(boolean soldVisible) {
		mShareLikeButton.setEnabled(soldVisible);
	}

	@Override
	public void setBumpButtonVisible(final boolean enabled) {
		bumpButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showShareDialog(final ShareLinks shareLinks,
	                           final boolean isShare,
	                           final String trackingPlatform) {
		Intent sharing = SharingActivity.createIntent(getContext(), getString(R.string.share_title_item),
				null, isShare, trackingPlatform, shareLinks);
		startActivityForResult(sharing, REQUEST_SHARE);
	}

	@Override
	public void updateCommentCount(int count) {
		refreshCommentCount(count);
	}

	@Override
	public void setBuyerCountVisible(final boolean enabled) {
		final View view = getView();
		final RelativeLayout commentsLayout = view.findViewById(R.id.item_detail_image_reserve_info_panel);
		commentsLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCommentsVisible(final boolean checked) {
		mCommentToggle.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	@Override
	public void scrollToLastComment(final boolean editable) {
		commentListView.setAutoScrollEnabled(editable);
	}

	@Override
	public void setBumpClickListener(final View.OnClickListener listener) {
		bumpButton.setOnClickListener(listener);
	}

	@Override
	public void setMemberOfCommunity(final boolean refresh) {
		mCommentView.setAllowsUserMentions(refresh);
	}

	@Override
	public void setLoadMoreEnabled(final boolean enabled) {
		commentLoadingText.setEnabled(enabled);
	}

	@Override
	public boolean isMentioned(final User user) {
		return mCommentView.hasMention(user);
	}

	@Override
	public void startIntent(final Intent intent) {
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void showFullImage(Intent intent) {
		requireActivity().startActivity(intent);
	}

	@Override
	public void collapseComments() {
		new AlertDialog.Builder(requireActivity())
				.setMessage(Html.fromHtml(getActivity().getString(R.string.item_no_longer_interested_dialog)))
				.setPositiveButton(android.R.string.yes, this::onStopInterested)
				.setNegativeButton(android.R.string.cancel, this::onKeepInterested)
				.show();
	}

	/**
	 * Every element must be an Item.SellInCommunity. Only names are listed, and the null item
	 * listener leaves rows inert.
	 */
	@Override
	public void showSellInCommunityList(List related) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(getString(R.string.posted_communities_dialog_title, presenter.currentItem.getUser().getFirstName()));
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
				R.layout.community_list_item_posted_to);

		for (Object community : related) {
			adapter.add(((Item.SellInCommunity)community).name);
		}
		builder.setNegativeButton(R.string.button_got_it, (dialog, which) -> dialog.dismiss());
		builder.setAdapter(adapter, null);
		builder.show();
	}

	/**
	 * Runs once per instance. Ad size comes from ViewHelper using the sticky container, and no
	 * separator is shown.
	 */
	@Override
	public void showStickyAd(final AdManagerAdRequest adRequest) {
		if (stickyAdRequested) {
			return;
		}
		stickyAdRequested = true;

		stickyAdView = new AdManagerAdView(requireContext());
		stickyAdView.setAdUnitId(getString(R.string.banner_ad_unit_idp_sticky));
		stickyAdView.setAdSizes(ViewHelper.getAdSize(requireActivity(), stickyAdContainerView));
		loadAdInto(adRequest, stickyAdView, stickyAdContainerView, null);
	}

	/**
	 * Runs once per instance with a fixed medium rectangle; the separator appears once the ad
	 * loads.
	 */
	@Override
	public void showBannerAd(AdManagerAdRequest adRequest) {
		if (faqAdRequested) {
			return;
		}
		faqAdRequested = true;

		faqAdView = new AdManagerAdView(requireContext());
		faqAdView.setAdUnitId(getString(R.string.banner_ad_unit_idp_faq));
		faqAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
		loadAdInto(adRequest, faqAdView, adContainerView, adViewSeparator);
	}

	/**
	 * Skipped once detached. Each call builds a horizontal, fixed-size list with a new adapter,
	 * then swaps the spinner for the list. Favorites, see-more and item taps go back to the
	 * presenter.
	 */
	@Override
	public void showRelatedItems(List items, AdManagerAdRequest adsAdmobRequest) {
		if (isDetached()) {
			return;
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
				false);
		mRelatedItemsList.setLayoutManager(layoutManager);
		mRelatedItemsList.setHasFixedSize(true);

		relatedItemsAdapter = new RelatedItemsAdapter(requireActivity(), items, adsAdmobRequest,
				new RelatedItemsAdapter.Callback() {
			@Override
			public void onItemFavoriteClicked(Item item) {
				presenter.toggleFollow(item);
			}

			@Override
			public void onSeeMoreClicked() {
				presenter.openCategory();
			}

			@Override
			public void onItemClicked(Item item) {
				presenter.openItemEditor(item);
			}
		});

		mRelatedItemsList.setAdapter(relatedItemsAdapter);
		mRelatedItemsProgressBar.setVisibility(View.GONE);
		mRelatedItemsList.setVisibility(View.VISIBLE);

	}

	/**
	 * Fades the interested banner out over 250 ms. At the end it swaps in the comment input,
	 * focuses it with the keyboard and turns list auto scroll off.
	 */
	@Override
	public void expandCommentInput() {
		mInterestedContainer.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mInterestedContainer.setVisibility(View.GONE);
				mCommentView.setVisibility(View.VISIBLE);
				showBuyerPicker();
				commentListView.setAutoScrollEnabled(false);
			}
		});
	}

	/**
	 * Fades the banner back in. The null check skips the swap once the bound banner has been
	 * cleared.
	 */
	@Override
	public void collapseCommentInput() {
		mInterestedContainer.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (mInterestedContainer != null) {
					mInterestedContainer.setVisibility(View.VISIBLE);
					mCommentView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void setInterestedBannerVisible(final boolean visible) {
		mInterestedContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Creates the comments adapter, with an empty list, only on the first call. Later calls keep
	 * the adapter and its comments. Methods that use commentsAdapter rely on this having run.
	 */
	@Override
	public void showContent() {
		if (commentsAdapter == null) {
			final List<Comment> comments = new ArrayList<>();
			commentsAdapter = new CommentsAdapter(getActivity(),
					comments, presenter.getItemCommunityId(),
					presenter.currentItem, presenter);
			commentListView.setAdapter(commentsAdapter);
		}
	}

	@Override
	public void scrollToNewComments() {
		commentsAdapter.notifyDataSetChanged();
	}

	@Override
	public CommentsAdapter getCommentsAdapter() {
		return commentsAdapter;
	}

	/**
	 * Finds the dialog by the shared tag; no dialog means nothing to dismiss.
	 */
	@Override
	public void hideProgress() {
		FragmentManager manager = requireActivity().getSupportFragmentManager();
		HipyardProgressDialogFragment loadingDialog =
				(HipyardProgressDialogFragment) manager.findFragmentByTag(BUNDLE_TAG_LOADING);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean isCommentsExpanded() {
		return mMessageSellerButton.isChecked();
	}

	@Override
	public void hideReserveButton() {
		mReserveButton.setVisibility(View.GONE);
	}

	@Override
	public boolean isLikeChecked() {
		return mShareLikeButton.isChecked();
	}

	/**
	 * Hides the reserve info panel, the seller panel and the mark-as-sold container.
	 */
	@Override
	public void showSoldState() {
		getView().findViewById(R.id.item_detail_image_reserve_info_panel)
				.setVisibility(View.GONE);
		getView().findViewById(R.id.item_detail_seller_panel)
				.setVisibility(View.GONE);
		getView().findViewById(R.id.mark_as_sold_container)
				.setVisibility(View.GONE);
	}

	@Override
	public void setBumpButtonAlpha(final float rating) {
		bumpButton.setAlpha(rating);
	}

	@Override
	public int getLoadedCommentCount() {
		return commentsAdapter.getCount();
	}

	@Override
	public void setHasInterest(final boolean reserved) {
		mMessageSellerButton.setChecked(reserved);
	}

	/**
	 * Shows a dialog only when none is tagged yet, so repeated calls do not stack dialogs.
	 */
	@Override
	public void showProgress() {
		FragmentManager manager = requireActivity().getSupportFragmentManager();
		HipyardProgressDialogFragment loadingDialog =
				(HipyardProgressDialogFragment) manager.findFragmentByTag(BUNDLE_TAG_LOADING);
		if (loadingDialog == null) {
			loadingDialog = HipyardProgressDialogFragment.newInstance(R.string.loading);
			loadingDialog.show(manager, BUNDLE_TAG_LOADING);
		}
	}

	@Override
	public void setLoadMoreText(String title) {
		commentLoadingText.setText(title);
	}

	@Override
	public void showError(final String message) {
		Toast.makeText(HipYardApplication.getInstance().getApplicationContext(),
				message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Copies the list into an ArrayList for the delete screen; onActivityResult has no case for
	 * its result code.
	 */
	@Override
	public void showSellingCommunities(final List urls) {
		Timber.d("Delete as admin");
		final ArrayList cache = new ArrayList<>(urls.size());
		cache.addAll(urls);
		Intent deleteItem = DeleteItemActivity.createIntent(requireContext(), presenter.currentItem, cache);
		startActivityForResult(deleteItem, REQUEST_ADMIN_DELETE_CONFIRM);
	}

	@Override
	public void showMessage(String description) {
		BaseActivity.showSnackbar(getView(), description, 0);
	}

	@Override
	public void showMentionResults(final List matchingUsers,
									   final SearchToken searchToken) {
		if (mCommentView == null) {
			return;
		}
		mCommentView.showSuggestions(matchingUsers, searchToken);
	}

	@Override
	public void clearCommentImage() {
		mCommentView.clearAttachedImage();
	}

	@Override
	public View getContentView() {
		return getView();
	}

	@Override
	public void bindItemDetails(Item item) {
		BadgeView badge = getView().findViewById(R.id.item_detail_badge);
		badge.setItem(item);
	}

	@Override
	public void setLocation(final String text) {
		mUserLocationText.setText(text);
	}

	@Override
	public void setLikeText(final String text) {
		mShareLikeButton.setText(text);
	}

	/**
	 * The message is HTML and is rendered with Html.fromHtml.
	 */
	@Override
	public void setBuyerCountText(String message) {
		TextView messageTxt = getView().findViewById(R.id.item_detail_image_reserve_info_panel_message);
		messageTxt.setText(Html.fromHtml(message));

	}

	/**
	 * Zero or less uses a separate string; e.g. 4 formats the plural with 4.
	 */
	@Override
	public void refreshCommentCount(int count) {
		TextView likeText = getView().findViewById(R.id.item_detail_comment_number_of_comments);

		if (count <= 0) {
			likeText.setText(getResources().getString(R.string.item_number_of_comments_is_zero));
		} else {
			String quantityString = getResources().getQuantityString(R.plurals.item_number_of_comments, count, count);
			likeText.setText(quantityString);
		}
	}

	@Override
	public void scrollToComment(final boolean activated, final int count) {
		commentListView.scrollToComment(activated, count);
	}

	@Override
	public void onLikeFinished() {
		mShareLikeButton.setEnabled(true);
	}

	@Override
	public void refreshRealtimeState() {
		presenter.loadNewerComments();
	}

	/**
	 * Opens the presenter's current item, not the item argument, in editable mode.
	 */
	@Override
	public void showTransactionPreview(Item item, User user, boolean isFromComment) {
		Intent intent = ReserveItemActivity.createIntent(getContext(), presenter.currentItem, user, false);
		startActivityForResult(intent, REQUEST_RESERVE_ITEM);
	}

	@Override
	public void showShareText(String shareText) {
		Snackbar snackbar = Snackbar.make(getView(), shareText, Snackbar.LENGTH_LONG);
		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundColor(getResources().getColor(R.color.blue_primary));
		snackbar.show();
	}

	/**
	 * Expects menuId to exist in optionMenu.
	 */
	@Override
	public void setMenuItemVisible(Menu optionMenu, int menuId, boolean visible) {
		MenuItem item = optionMenu.findItem(menuId);
		item.setVisible(visible);
	}

	@Override
	public void setLiked(final boolean showToast) {
		mShareLikeButton.setChecked(showToast);
	}

	@Override
	public void showBuyerPicker() {
		mCommentView.focusInput();
		ViewHelper.showKeyboard(mCommentView.getCommentTextView());
	}

	/**
	 * Builds the whole detail screen from the presenter's current item, then reveals it. The
	 * status only matters when the reserve action is enabled.
	 */
	@Override
	public void renderItem(Membership.Status status) {
		final View v = getView();
		final RelativeLayout secondaryActionsPanel = v.findViewById(R.id.item_detail_secondary_actions_panel);
		final TextView titleText = v.findViewById(R.id.item_detail_title);
		final TextView descriptionText = v.findViewById(R.id.item_detail_description);
		final TextView priceText = v.findViewById(R.id.item_detail_price);

		// Both branches turn over-scroll off; they differ in blurred avatar versus photo pager.
		if (presenter.isDiscussion()) {
			commentListView.setOverScrollEnabled(false);
			setupDiscussionView();
		} else {
			commentListView.setOverScrollEnabled(false);
			setupItemImages();
		}

		if (StringUtil.isBlank(presenter.currentItem.getTitle())) {
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setText(presenter.currentItem.getTitle());
			Linkify.addLinks(titleText, Linkify.WEB_URLS);
		}

		if (StringUtil.isBlank(presenter.currentItem.getDescription())) {
			descriptionText.setVisibility(View.GONE);
		} else {
			descriptionText.setText(presenter.currentItem.getDescription());
		}

		// The price shows only for a non-discussion, purchasable item that is either for sale or
		// not make-an-offer. So a make-an-offer item that is not for sale has no price.
		if (!presenter.isDiscussion() && !presenter.currentItem.getCategory().isNotPurchasable()
				&& (presenter.currentItem.isForSale() || !presenter.currentItem.isMakeAnOffer())) {
			priceText.setText(ItemFormatter.formatPrice(presenter.getItem()));
		} else {
			priceText.setVisibility(View.GONE);
		}

		setupCategory();
		setupCommunities();
		refreshCommentCount(presenter.commentsCount);

		// Read-only mode hides every secondary action and never sets up the watch button, so
		// watchButton stays null.
		if (presenter.readOnly) {
			secondaryActionsPanel.setVisibility(View.GONE);
		} else {
			// the seller sees the price in the header, buyers see it next to the actions
			if (!presenter.currentItem.isOwnedByUser(presenter.userStore.getUser().getId())) {
				if (!presenter.isDiscussion() && !presenter.currentItem.getCategory().isNotPurchasable()
						&& (presenter.currentItem.isForSale() || !presenter.currentItem.isMakeAnOffer())) {
					mItemPriceTextBuyer.setVisibility(View.VISIBLE);
					mItemPriceTextBuyer.setText(ItemFormatter.formatPrice(presenter.currentItem));
				} else {
					mItemPriceTextBuyer.setVisibility(View.GONE);
					titleText.setPadding(0,
							getResources().getDimensionPixelSize(R.dimen.global_margin_small_medium), 0, 0);
				}
				priceText.setVisibility(View.GONE);
			}

			// Each action flag turns on its control. Share wins over like when both are set.
			Meta.Actions actions = presenter.actions;
			if (actions.mInterest || actions.mPendingInterest) {
				setupMessageSellerButton();
			}
			// not_bumpable comes only for an owner's item that can't be bumped now.
			if (presenter.actions.mBump || (presenter.currentItem.meta.getNotBumpable() != null
					&& presenter.currentItem.meta.getNotBumpable().isEventuallyBumpable())) {
				presenter.bindBumpStatus();
			}
			if (presenter.actions.mEdit) {
				setupEditButton();
			}
			if (presenter.actions.mReserve) {
				updateReserveButton(status);
			}
			if (presenter.actions.mMarkAsSold) {
				setupMarkAsSold();
			}
			if (presenter.actions.mShare) {
				updateShareLikeButton(true);
			} else if (presenter.actions.mLike) {
				updateShareLikeButton(false);
			}
			setupWatchButton();
		}
		// The content child is shown only after every part above is bound.
		viewSelector.showChildWithId(R.id.item_root_layout);
	}

	@Override
	public void setBuyButtonVisible(final boolean visible) {
		faqContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void openUserProfile(String userId, String itemId) {
		startActivity(UserProfileActivity.createIntentWithItem(requireActivity(), userId, itemId));
	}

	@Override
	public void setScreenTitle(String title) {
		((ItemActivity) requireActivity()).setScreenTitle(title);
	}

	/**
	 * Fills the mini profile with avatar, formatted name, praise and item counts and response
	 * time.
	 */
	@Override
	public void bindBuyBar(Item item) {
		mMiniUserProfile.setAvatar(item.getUser().getAvatarUrl(
				getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_large)));
		mMiniUserProfile.setUserName(UserBadgeUtil.formatUserName(item.getUser()));
		mMiniUserProfile.setPraiseCount(item.getUser().praisesCount);
		mMiniUserProfile.setItemCount(item.getUser().itemsCount);
		mMiniUserProfile.setResponseTime(item.getUser().responseTime);
	}

	/**
	 * Confirms a delete, with different wording for discussions. Yes calls presenter.deleteItem.
	 */
	@Override
	public void showShareOptions() {
		int messageRes = presenter.getItem().isDiscussion() ? R.string.add_discussion_delete_confirmation
				: R.string.add_item_delete_confirmation;
		new AlertDialog.Builder(requireActivity())
				.setIcon(R.mipmap.ic_launcher)
				.setTitle(R.string.actionbar_delete_item)
				.setMessage(messageRes)
				.setPositiveButton(R.string.button_yes, this::onDeleteConfirmed)
				.setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.dismiss())
				.show();
	}

	/** The pager shows this page now. */
	public void notifyPresenterVisible() {
		// Does nothing before onCreate has built the presenter.
		if (presenter != null) {
			presenter.enableStickyAds();
		}
	}

	/**
	 * Clears the visible hint before pausing both ads and the related items. onResume restores the
	 * hint from menuVisible.
	 */
	@Override
	public void onPause() {
		setUserVisibleHint(false);
		if (faqAdView != null) {
			faqAdView.pause();
		}

		if (stickyAdView != null) {
			stickyAdView.pause();
		}

		if (relatedItemsAdapter != null) {
			relatedItemsAdapter.pause();
		}

		super.onPause();
	}

	/**
	 * Clears the restored flag and the comments-loading flag. Sticky ads are enabled only when
	 * this page is the visible one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setUserVisibleHint(menuVisible);
		restoredFromBundle = false;
		presenter.setCommentsLoading(false);

		if (getUserVisibleHint()) {
			presenter.enableStickyAds();
		}

		if (faqAdView != null) {
			faqAdView.resume();
		}

		if (stickyAdView != null) {
			stickyAdView.resume();
		}

		if (relatedItemsAdapter != null) {
			relatedItemsAdapter.resume();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bridge.restoreInstanceState runs before the arguments are read.
		Bridge.restoreInstanceState(this, savedInstanceState);
		setHasOptionsMenu(true);
		// The optional item is read first; if it is absent the id arguments are used instead.
		final Item item = getArguments().getParcelable(BUNDLE_KEY_PARAM_ITEM);

		final boolean isItemLiked = getArguments().getBoolean(BUNDLE_KEY_PARAM_ITEM_LIKED);
		final boolean isItemFollowed = getArguments().getBoolean(BUNDLE_KEY_PARAM_ITEM_FOLLOWED);
		final int openOptions = getArguments().getInt(BUNDLE_KEY_PARAM_OPEN_OPTIONS);
		final boolean readOnlyMode = getArguments().getBoolean(BUNDLE_KEY_PARAM_READ_ONLY_MODE);
		final String itemId = getArguments().getString(BUNDLE_KEY_PARAM_ITEM_ID);
		final String communityId = getArguments().getString(BUNDLE_KEY_PARAM_COMMUNITY_ID);
		final Community community = (Community) getArguments().getSerializable(BUNDLE_KEY_PARAM_COMMUNITY);
		// A missing breadcrumb becomes -1.
		final int breadcrumb = getArguments().getInt(BUNDLE_KEY_PARAM_BREADCRUMB, -1);

		// Marks recreation from saved state; see restoredFromBundle.
		restoredFromBundle = savedInstanceState != null;

		if (item != null) {
			presenter = new ItemDetailsPresenter(community, item, breadcrumb, openOptions,
					isItemLiked, isItemFollowed, readOnlyMode);
		} else {
			presenter = new ItemDetailsPresenter(community, communityId, itemId,
					breadcrumb, openOptions, isItemLiked, isItemFollowed, readOnlyMode);
		}
		((ItemActivity) requireActivity()).getActivityPresenter().addItemPresenter(presenter);
		((ItemActivity) requireActivity()).getActivityComponent().injectItemDetailsPresenter(presenter);

		// setMenuVisibility may have run before the presenter existed, so the view is tracked here
		// instead.
		if (menuVisible) {
			presenter.trackViewIfLoaded();
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Comment listeners are set before attachView, so presenter callbacks find them ready.
		setupCommentView();

		ActionBar actionBar = ((BaseActivity)requireActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		requireActivity();
		Window window = requireActivity().getWindow();
		// Status bar contrast enforcement exists only from Android Q.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			window.setStatusBarContrastEnforced(true);
		}
		// The status bar color takes effect only when the window draws system bar backgrounds and
		// translucency is off, so the flags are set first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.status_bar_image));

		// Last step, so the presenter renders into a fully wired view.
		presenter.attachView(savedInstanceState, this);
	}

	@Override
	public void onDestroyView() {
		// Each ad view is destroyed and nulled so the pause and resume checks skip it. Banner
		// animations are cancelled before the views are released.
		ViewHelper.hideKeyboard(getView());
		ViewHelper.destroyAdView(faqAdView);
		faqAdView = null;
		ViewHelper.destroyAdView(stickyAdView);
		stickyAdView = null;
		if (mInterestedContainer != null) {
			mInterestedContainer.animate().cancel();
			mInterestedContainer.clearAnimation();
		}

		super.onDestroyView();
		// The presenter is detached after the base class has torn the view down.
		presenter.detachView();

	}

	@Override
	public void onDestroy() {
		// The related-items adapter outlives the view and is destroyed here, before Bridge drops
		// its saved state.
		if (relatedItemsAdapter != null) {
			relatedItemsAdapter.destroy();
		}
		super.onDestroy();
		Bridge.clear(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Ends the presenter's item subscription when the fragment leaves its activity.
		presenter.unsubscribeFromItem();
	}

	@OnClick(R.id.faq_item)
	public void onFaqItemClicked(final TextView textView) {
		// The tapped FAQ text becomes the prefilled message to the item's seller.
		String message = textView.getText().toString();
		startActivity(MessagesActivity.createIntent(
				getContext(),
				presenter.getItem().getUser(),
				false,
				presenter.getItemId(),
				message
		));
	}

	@OnClick(R.id.item_comment_toggle)
	void onToggleCommentView() {
		// Tapping the comment toggle only sets the presenter's comments-loading flag.
		presenter.setCommentsLoading(true);
	}

	@OnClick
	public void onClickShareOrLike() {
		presenter.onShareClicked();
	}

	@OnClick
	public void onClickRetry() {
		// Returns to the loading child before reloading; renderItem or the error view replace it.
		viewSelector.showChildWithId(R.id.item_loading_layout);
		presenter.loadItem();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.actionbar_item_detail_fragment, menu);
		// The report entry's title says discussion or item to match the content.
		int reportTitleResId = presenter.isDiscussion() ?
				R.string.menu_report_discussion : R.string.menu_report_item;
		menu.findItem(R.id.menu_report).setTitle(reportTitleResId);
	}

	@Override
	public void onPrepareOptionsMenu(Menu optionMenu) {
		presenter.updateMenu(optionMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete first loads sell-in communities instead of deleting at once. Report hands off to
		// the presenter, and other items go to the base class.
		switch (item.getItemId()) {
			case R.id.menu_delete: {
				presenter.loadSellInCommunities();
				return true;
			}
			case R.id.menu_report: {
				presenter.reportItem();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		presenter.saveState(outState);
	}

	/**
	 * May run before onCreate, while presenter is null. onCreate then tracks the view from the
	 * stored flag.
	 */
	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		this.menuVisible = menuVisible;

		if (presenter != null && menuVisible) {
			presenter.trackViewIfLoaded();
		}
	}

	@Override
	public UserListDialogFragment showLikingUsersDialog() {
		final UserListDialogFragment dialogFragment = UserListDialogFragment.newInstance(
				USER_LIST_DIALOG_TAG,
				R.string.item_comment_liking_users_dialog_title,
				R.string.button_ok,
				null);
		dialogFragment.show(requireActivity().getSupportFragmentManager(),
				USER_LIST_DIALOG_TAG);
		return dialogFragment;
	}

	@Override
	public void showCommentOptions(final Comment comment, final String[] options) {

		final Dialog dialog = new AlertDialog.Builder(getContext())
				.setItems(options, (dialog1, which) -> onCommentActionSelected(comment, dialog1, which))
				.create();

		dialog.setOnDismissListener(this::onCommentDialogDismissed);

		dialog.show();
		// Marked as showing only after show(); the dismiss listener clears the mark.
		commentsAdapter.setOptionsDialogShowing(true);
	}

	@Override
	public void openCategory(Community community, Category category) {
		startActivity(CategoryItemsActivity.createIntent(getActivity(), category, Filter.ALL, community));
	}

	@Override
	public void hideRelatedItems() {
		if (isDetached()) {
			return;
		}
		mRelatedItemsListContainer.setVisibility(View.GONE);
	}

	@Override
	public void setLoadMoreVisible(final boolean show) {
		commentLoadingText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showAdminPendingDialog(Community community, String userName) {
		new AdminCommunicationDialogFragment.Builder(community, userName)
				.setPositiveButtonText(R.string.admin_button_post_item)
				.setPositiveButtonListener(fragment -> onPostItemConfirmed(community, fragment))
				.setNegativeButtonText(R.string.button_no_thanks)
				.build()
				.show(getChildFragmentManager(), AdminCommunicationDialogFragment.TAG);
	}

	@Override
	public void setToolbarTitle(final int titleRes) {
		BaseActivity activity = ((BaseActivity) requireActivity());
		if (activity.getSupportActionBar() != null) {
			activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
			activity.getSupportActionBar().setTitle(titleRes);
		}
	}

	@Override
	public void postDelayed(final Runnable runnable, final int timeout) {
		// Runs on the comment list's handler, so the runnable executes on the UI thread.
		commentListView.postDelayed(runnable, timeout);
	}

	@Override
	public ViewPager getImagePager() {
		return mImagesViewPager;
	}

	@Override
	public int getNewestCommentId() {
		return commentsAdapter.getNewestCommentId();
	}

	@Override
	public void showNoSellingCommunities() {
		new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.title_delete_item)
				.setMessage(R.string.label_deleted_item_from_communities)
				.setNeutralButton(R.string.button_ok, null)
				.show();
	}

	@Override
	public void pickCommentImage(String itemId) {
		// The host picks the image and hands it back to the page tagged with this item's id.
		((ItemActivity) requireActivity()).openImagePicker(itemId);
	}

	@Override
	public void showCommentError(String message) {
		BaseActivity.showErrorSnackbar(getView(), message, Snackbar.LENGTH_LONG);
	}

	@Override
	public void showInterestPrompt() {
		// The prompt to show interest is the message to the seller.
		expandComments();
	}

	/**
	 * Public entry for a transaction result that the host receives.
	 */
	public void handleTransaction(Transaction result){
		presenter.onTransactionUpdated(result);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// On OK, a transaction found under reserveItemResult goes to the presenter; other
			// results are dropped.
			case REQUEST_DELETE_REASON_OR_SOLD_PROMPT_WHERE:
				if (resultCode == Activity.RESULT_OK) {
					if (data.getExtras().containsKey("reserveItemResult")) {
						Transaction transaction =
								(Transaction) data.getExtras().getSerializable("reserveItemResult");
						presenter.onTransactionUpdated(transaction);
					}
				}
				break;
			case REQUEST_SHARE:
				if (resultCode == Activity.RESULT_OK) {
					// A missing shared-by-seller extra counts as true.
					boolean isShare = data.getBooleanExtra("EXTRA_SHARED_BY_SELLER", true);
					String trackingPlatform = data.getStringExtra("EXTRA_TRACKING_PLATFORM");
					presenter.trackInterest(isShare, trackingPlatform);
				}
				break;
			case REQUEST_BUY_COMPOSER:
				if (resultCode == Activity.RESULT_OK) {
					// Results arriving during recreation are only tracked, not applied.
					if (!restoredFromBundle) {
						presenter.onBuyComposerResult(data);
					} else {
						presenter.trackScreenExit();
					}
				}
				break;
		}
	}

	/**
	 * Page adapter for the item photos. mItemImage is rebound on every instantiateItem, so it
	 * always holds the most recently created page's image.
	 */
	class ItemImagesAdapter extends PagerAdapter {
		private Context context;
		private List images;
		private View.OnClickListener clickListener;

		@BindView(R.id.feed_item_image)
		ImageView mItemImage;

		ItemImagesAdapter(Context context, List images, View.OnClickListener clickListener) {
			this.context = context;
			this.images = images;
			this.clickListener = clickListener;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast expects each page root, inflated from feed_image_item, to be a
			// LinearLayout.
			container.removeView((LinearLayout) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View v = LayoutInflater.from(context).inflate(R.layout.feed_image_item, container, false);
			ButterKnife.bind(this, v);

			if (mItemImage != null) {
				// An empty URL list loads nothing, though getCount then reports zero pages anyway.
				if (!images.isEmpty()) {
					GlideApp.with(ItemFragment.this)
							.load((String) images.get(position))
							.placeholder(R.drawable.ic_image_placeholder_big)
							.into(mItemImage);
				}

				if (clickListener != null) {
					mItemImage.setOnClickListener(clickListener);
				}
			}

			container.addView(v);
			return v;
		}

		/**
		 * Pages are keyed by their own root view, which instantiateItem returns.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
