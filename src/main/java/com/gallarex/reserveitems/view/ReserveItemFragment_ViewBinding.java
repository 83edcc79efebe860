/*
 * Binds ReserveItemFragment's view fields to views in its layout by id, and routes taps on the
 * buyer field and the meetup area to chooseBuyer and scheduleMeetup. Each lookup is required, so a
 * missing id or a wrong view type fails at bind time with the given description. unbind nulls
 * those fields and removes the two click listeners, and it can run only once per binding.
 */
package com.gallarex.reserveitems.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.textfield.TextInputLayout;

public class ReserveItemFragment_ViewBinding implements Unbinder {
  private ReserveItemFragment target;

  /**
   * The two views with click listeners, kept so unbind can remove the listeners.
   */
  private View buyerClickTarget;

  private View scheduleMeetupClickTarget;

  public ReserveItemFragment_ViewBinding(final ReserveItemFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reserve_item_buyer, "field 'mBuyerView' and method 'chooseBuyer'");
    target.mBuyerView = Utils.castView(view, R.id.reserve_item_buyer, "field 'mBuyerView'", TextInputLayout.class);
    buyerClickTarget = view;
    // The debouncing listener drops taps that come in quick succession, so a double tap opens the
    // picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseBuyer();
      }
    });
    target.mPriceView = Utils.findRequiredViewAsType(source, R.id.reserve_items_price, "field 'mPriceView'", TextInputLayout.class);
    target.buyerClearButton = Utils.findRequiredView(source, R.id.btn_clear_buyer, "field 'buyerClearButton'");
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.reserve_item_save_button, "field 'mSaveButton'", Button.class);
    target.mUnreserveButton = Utils.findRequiredViewAsType(source, R.id.reserve_item_unreserve_button, "field 'mUnreserveButton'", Button.class);
    target.mBuyerAvatar = Utils.findRequiredViewAsType(source, R.id.reserve_item_buyer_avatar, "field 'mBuyerAvatar'", ImageView.class);
    target.mReserveItemTitle = Utils.findRequiredViewAsType(source, R.id.reserve_item_title, "field 'mReserveItemTitle'", TextView.class);
    target.mReserveItemIcon = Utils.findRequiredViewAsType(source, R.id.reserve_item_item_icon, "field 'mReserveItemIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.schedule_meetup_area, "field 'mScheduleMeetupArea' and method 'scheduleMeetup'");
    target.mScheduleMeetupArea = Utils.castView(view, R.id.schedule_meetup_area, "field 'mScheduleMeetupArea'", RelativeLayout.class);
    scheduleMeetupClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scheduleMeetup();
      }
    });
    target.mTransactionMeetup = Utils.findRequiredViewAsType(source, R.id.transaction_group_meetup, "field 'mTransactionMeetup'", CardView.class);
    target.mScheduleMeetupTxt = Utils.findRequiredViewAsType(source, R.id.schedule_meetup, "field 'mScheduleMeetupTxt'", TextView.class);
    target.mTextViewMeetupMonth = Utils.findRequiredViewAsType(source, R.id.meetup_month, "field 'mTextViewMeetupMonth'", TextView.class);
    target.mTextViewMeetupDay = Utils.findRequiredViewAsType(source, R.id.meetup_day, "field 'mTextViewMeetupDay'", TextView.class);
    target.mTextViewMeetupTime = Utils.findRequiredViewAsType(source, R.id.meetup_time, "field 'mTextViewMeetupTime'", TextView.class);
    target.mTextViewMeetupPlace = Utils.findRequiredViewAsType(source, R.id.meetup_place, "field 'mTextViewMeetupPlace'", TextView.class);
  }

  @Override
  public void unbind() {
    ReserveItemFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBuyerView = null;
    target.mPriceView = null;
    target.buyerClearButton = null;
    target.mSaveButton = null;
    target.mUnreserveButton = null;
    target.mBuyerAvatar = null;
    target.mReserveItemTitle = null;
    target.mReserveItemIcon = null;
    target.mScheduleMeetupArea = null;
    target.mTransactionMeetup = null;
    target.mScheduleMeetupTxt = null;
    target.mTextViewMeetupMonth = null;
    target.mTextViewMeetupDay = null;
    target.mTextViewMeetupTime = null;
    target.mTextViewMeetupPlace = null;

    // Removing the listeners stops them from holding the fragment through the views.
    buyerClickTarget.setOnClickListener(null);
    buyerClickTarget = null;
    scheduleMeetupClickTarget.setOnClickListener(null);
    scheduleMeetupClickTarget = null;
  }
}
