/*
 * Fills the header view holder's fields from its item view by resource id and nulls each field
 * again on unbind. The constructor must run before the adapter binds the header, since bindHeader
 * and bindMeetup read these fields directly. The name and avatar views are found twice: once as
 * single fields and once collected into profileViews, which the adapter walks to attach the same
 * profile click handler to both.
 */
package com.gallarex.transaction.groupdetail.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class TransactionGroupAdapter$TransactionProfileViewHolder_ViewBinding implements Unbinder {
  private TransactionGroupAdapter.TransactionProfileViewHolder target;

  public TransactionGroupAdapter$TransactionProfileViewHolder_ViewBinding(TransactionGroupAdapter.TransactionProfileViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent from source or
    // the view found cannot be cast to the given class.
    target.profileCardView = Utils.findRequiredViewAsType(source, R.id.profile_cardview, "field 'profileCardView'", CardView.class);
    target.buyerSellerLabel = Utils.findRequiredViewAsType(source, R.id.buyer_seller_label, "field 'buyerSellerLabel'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.messageButton = Utils.findRequiredViewAsType(source, R.id.button_message, "field 'messageButton'", Button.class);
    target.meetupLayout = Utils.findRequiredView(source, R.id.transaction_group_meetup, "field 'meetupLayout'");
    target.meetupCalendar = Utils.findRequiredView(source, R.id.meetup_calendar_layout, "field 'meetupCalendar'");
    target.meetupTimeplace = Utils.findRequiredView(source, R.id.meetup_timeplace, "field 'meetupTimeplace'");
    target.scheduleMeetup = Utils.findRequiredViewAsType(source, R.id.schedule_meetup, "field 'scheduleMeetup'", TextView.class);
    target.meetupMonth = Utils.findRequiredViewAsType(source, R.id.meetup_month, "field 'meetupMonth'", TextView.class);
    target.meetupDay = Utils.findRequiredViewAsType(source, R.id.meetup_day, "field 'meetupDay'", TextView.class);
    target.meetupTime = Utils.findRequiredViewAsType(source, R.id.meetup_time, "field 'meetupTime'", TextView.class);
    target.meetupPlace = Utils.findRequiredViewAsType(source, R.id.meetup_place, "field 'meetupPlace'", TextView.class);
    target.numItems = Utils.findRequiredViewAsType(source, R.id.num_items, "field 'numItems'", TextView.class);
    // Both lookups are required and throw on a missing view, so the list built here always holds
    // the name view followed by the avatar view.
    target.profileViews = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.name, "field 'profileViews'"), 
        Utils.findRequiredView(source, R.id.avatar, "field 'profileViews'"));
  }

  @Override
  public void unbind() {
    TransactionGroupAdapter.TransactionProfileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw above.
    this.target = null;

    target.profileCardView = null;
    target.buyerSellerLabel = null;
    target.name = null;
    target.avatar = null;
    target.messageButton = null;
    target.meetupLayout = null;
    target.meetupCalendar = null;
    target.meetupTimeplace = null;
    target.scheduleMeetup = null;
    target.meetupMonth = null;
    target.meetupDay = null;
    target.meetupTime = null;
    target.meetupPlace = null;
    target.numItems = null;
    target.profileViews = null;
  }
}
