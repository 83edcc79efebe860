/*
 * Looks up each of the fragment's bound views by id under the source view, casts it to the field's
 * type and stores it on the target. Utils.findRequiredView throws, naming the quoted field or
 * method, when an id is absent, so every id used here must be present in the layout. Five views
 * get debouncing click listeners that call the target's handlers, and each of those views is also
 * kept in a field of this binding so unbind can detach its listener. unbind nulls every view
 * field, removes the listeners and drops the target; a second call throws.
 */
package com.renlarex.hipyard.item;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.AnimatedToggleButton;
import com.renlarex.hipyard.views.commentview.CommentView;
import com.gallarex.profile.view.MiniUserProfile;
import com.gallarex.views.InterestedButton;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Binds the item page's views from the page root (the item itself is a header of the comment
 * list, already a child of the root when this runs) and wires its click handlers. The handlers
 * listed without ids in ItemFragment go to the mini profile, the share-or-like button and the
 * failure text.
 */
public class ItemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private ItemFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view. Each of the five view fields
   * holds one clickable view.
   */
  private View viewCommentToggle;

  private View viewMiniProfile;

  private View viewShareLike;

  private View viewFaqItem;

  private View viewFailText;

  public ItemFragment_ViewBinding(final ItemFragment target, View source) {
    this.target = target;

    View view;
    // This view is both stored in a field and given a listener, so it is found once and then cast.
    // The quoted text names both uses, and it appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.item_comment_toggle, "field 'mCommentToggle' and method 'onToggleCommentView'");
    target.mCommentToggle = Utils.castView(view, R.id.item_comment_toggle, "field 'mCommentToggle'", Button.class);
    viewCommentToggle = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run again
    // after the first one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleCommentView();
      }
    });
    target.mCommentView = Utils.findRequiredViewAsType(source, R.id.item_detail_view, "field 'mCommentView'", CommentView.class);
    view = Utils.findRequiredView(source, R.id.item_detail_user_profile, "field 'mMiniUserProfile' and method 'onMiniProfileClicked'");
    target.mMiniUserProfile = Utils.castView(view, R.id.item_detail_user_profile, "field 'mMiniUserProfile'", MiniUserProfile.class);
    viewMiniProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiniProfileClicked();
      }
    });
    target.mMiniUserProfileContainer = Utils.findRequiredViewAsType(source, R.id.item_detail_mini_profile_container, "field 'mMiniUserProfileContainer'", LinearLayout.class);
    // Declared as a plain View on the fragment, so the lookup needs no cast.
    target.mInterestedContainer = Utils.findRequiredView(source, R.id.item_detail_interested_container, "field 'mInterestedContainer'");
    view = Utils.findRequiredView(source, R.id.item_detail_share_like_button, "field 'mShareLikeButton' and method 'onClickShareOrLike'");
    target.mShareLikeButton = Utils.castView(view, R.id.item_detail_share_like_button, "field 'mShareLikeButton'", AnimatedToggleButton.class);
    viewShareLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareOrLike();
      }
    });
    target.mUserLocationText = Utils.findRequiredViewAsType(source, R.id.item_detail_buyer_location, "field 'mUserLocationText'", TextView.class);
    target.mMarkAsSoldContainer = Utils.findRequiredViewAsType(source, R.id.mark_as_sold_container, "field 'mMarkAsSoldContainer'", RelativeLayout.class);
    target.mRelatedItemsList = Utils.findRequiredViewAsType(source, R.id.related_items_list, "field 'mRelatedItemsList'", RecyclerView.class);
    target.mRelatedItemsListContainer = Utils.findRequiredView(source, R.id.related_items_list_container, "field 'mRelatedItemsListContainer'");
    target.mRelatedItemsProgressBar = Utils.findRequiredViewAsType(source, R.id.related_items_list_progress_bar, "field 'mRelatedItemsProgressBar'", ProgressBar.class);
    target.mItemPriceTextBuyer = Utils.findRequiredViewAsType(source, R.id.item_detail_price_buyer, "field 'mItemPriceTextBuyer'", TextView.class);
    target.mMarkAsSoldButton = Utils.findRequiredViewAsType(source, R.id.mark_as_sold_button, "field 'mMarkAsSoldButton'", Button.class);
    target.mReserveButton = Utils.findRequiredViewAsType(source, R.id.item_detail_reserve_button, "field 'mReserveButton'", Button.class);
    target.mMessageSellerButton = Utils.findRequiredViewAsType(source, R.id.item_detail_interested_button, "field 'mMessageSellerButton'", InterestedButton.class);
    target.mImagesViewPager = Utils.findRequiredViewAsType(source, R.id.images_viewpager, "field 'mImagesViewPager'", ViewPager.class);
    target.mCircleIndicators = Utils.findRequiredViewAsType(source, R.id.circle_indicators, "field 'mCircleIndicators'", CirclePageIndicator.class);
    // bumpButton, like adViewSeparator and faqContainer below, is a plain View with no click
    // handler bound here.
    target.bumpButton = Utils.findRequiredView(source, R.id.item_detail_bump_button, "field 'bumpButton'");
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.ad_container_view, "field 'adContainerView'", FrameLayout.class);
    target.adViewSeparator = Utils.findRequiredView(source, R.id.ad_view_separator, "field 'adViewSeparator'");
    target.faqContainer = Utils.findRequiredView(source, R.id.faq_container, "field 'faqContainer'");
    target.stickyAdContainerView = Utils.findRequiredViewAsType(source, R.id.sticky_ad_container_view, "field 'stickyAdContainerView'", FrameLayout.class);
    // The FAQ item and the failure text get click handlers only, with no fragment field, so their
    // error text names only the method.
    view = Utils.findRequiredView(source, R.id.faq_item, "method 'onFaqItemClicked'");
    viewFaqItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // At click time castParam checks that the clicked view is a TextView before passing it to
        // onFaqItemClicked, and throws naming the method if it is not.
        target.onFaqItemClicked(Utils.castParam(p0, "doClick", 0, "onFaqItemClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_item_fail_text, "method 'onClickRetry'");
    viewFailText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetry();
      }
    });
  }

  @Override
  public void unbind() {
    ItemFragment target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the guard above fires on any later call.
    this.target = null;

    // Nulling every field leaves the fragment holding no references to these views after unbind.
    target.mCommentToggle = null;
    target.mCommentView = null;
    target.mMiniUserProfile = null;
    target.mMiniUserProfileContainer = null;
    target.mInterestedContainer = null;
    target.mShareLikeButton = null;
    target.mUserLocationText = null;
    target.mMarkAsSoldContainer = null;
    target.mRelatedItemsList = null;
    target.mRelatedItemsListContainer = null;
    target.mRelatedItemsProgressBar = null;
    target.mItemPriceTextBuyer = null;
    target.mMarkAsSoldButton = null;
    target.mReserveButton = null;
    target.mMessageSellerButton = null;
    target.mImagesViewPager = null;
    target.mCircleIndicators = null;
    target.bumpButton = null;
    target.adContainerView = null;
    target.adViewSeparator = null;
    target.faqContainer = null;
    target.stickyAdContainerView = null;

    // Listeners are removed through the views this binding kept, and the fields are then dropped,
    // so nothing here still refers to the layout.
    viewCommentToggle.setOnClickListener(null);
    viewCommentToggle = null;
    viewMiniProfile.setOnClickListener(null);
    viewMiniProfile = null;
    viewShareLike.setOnClickListener(null);
    viewShareLike = null;
    viewFaqItem.setOnClickListener(null);
    viewFaqItem = null;
    viewFailText.setOnClickListener(null);
    viewFailText = null;
  }
}
