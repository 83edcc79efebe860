/*
 * Binds a chat row that shows a reservation event: the base holder binds the common message views,
 * then this holder fills an event card with an item thumbnail, a meetup block and a greeting. The
 * constructor binds the extra views and sends clicks on the button, card and placeholder to the
 * row's click listener. bind tags those same three views with the message and then calls
 * bindReservedItem, which reads the message's context, meetup and item count to choose what to
 * show. Whether the current user from UserStore sent the message picks the seller or buyer wording
 * resources.
 */
package com.renlarex.hipyard.conversation.messagesadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.image.GlideApp;
import com.gallarex.model.Image;
import com.gallarex.model.Message;
import com.gallarex.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Holder for reserve events.
 */
public class TextMessageViewHolderForReservedItem extends TextMessageViewHolder {

	/**
	 * Always reports false, whatever the message holds.
	 */
	@Override
	protected boolean isItemMessage(final Message message) {
		return false;
	}

	/**
	 * Views found by id in the row layout; all of them are required, so a layout missing any of
	 * them fails when the holder is bound.
	 */
	@BindView(R.id.item_event)
	View mEventView;
	@BindView(R.id.status_message)
	TextView mStatusMessage;
	@BindView(R.id.event_thumbnail)
	ImageView mEventThumbnail;
	@BindView(R.id.reserved_title)
	TextView mEventGreeting;
	@BindView(R.id.meetup_icon)
	ImageView mMeetupIcon;
	@BindView(R.id.meetup_month)
	TextView mMeetupMonth;
	@BindView(R.id.meetup_day)
	TextView mMeetupDay;
	@BindView(R.id.meetup_time)
	TextView mMeetupTime;
	@BindView(R.id.meetup_place)
	TextView mMeetupPlace;
	@BindView(R.id.meetup_placeholder)
	TextView mMeetupPlaceholder;
	@BindView(R.id.meetup_placeholder_ask)
	TextView mMeetupPlaceholderAsk;
	@BindView(R.id.view_transaction_button)
	Button mButton;

	public TextMessageViewHolderForReservedItem(final ViewGroup parent, final int layoutId,
										 final View.OnClickListener itemViewClickListener, final View.OnLongClickListener longClickListener) {
		super(parent, layoutId, itemViewClickListener, longClickListener);
		// Binding has to happen before the listener calls below, because until then every
		// annotated field is still null.
		ButterKnife.bind(this, itemView);
		mButton.setOnClickListener(itemViewClickListener);
		mEventView.setOnClickListener(itemViewClickListener);
		mMeetupPlaceholder.setOnClickListener(itemViewClickListener);
	}

	@Override
	public void bind(Message message, boolean listSenderRepeated) {
		super.bind(message, listSenderRepeated);
		// Tagging the three clickable views with the message lets click handling read the bound
		// message back from the view; rebinding a recycled holder overwrites the tag.
		mButton.setTag(R.id.view_position_tag_key, message);
		mEventView.setTag(R.id.view_position_tag_key, message);
		mMeetupPlaceholder.setTag(R.id.view_position_tag_key, message);
		bindReservedItem(message);
	}

	private void bindReservedItem(Message message) {
		final Context context = itemView.getContext();
		final Message.MessageContext messageContext = message.getMessageContext();
		// Messages with no context, or with a kind other than 5, hide both the status line and the
		// card and skip all further binding.
		if (messageContext == null || message.kind != 5) {
			mStatusMessage.setVisibility(View.GONE);
			mEventView.setVisibility(View.GONE);
			return;
		}
		//Event image
		final Image[] images = messageContext.meta.images;
		// With no images, or no matching version URL, no load starts and the thumbnail stays
		// cleared.
		GlideApp.with(context).clear(mEventThumbnail);
		if (images.length > 0) {
			// Asks for a square version of the first image at the device thumbnail size, so any
			// later images are ignored.
			final int size = DeviceUtil.getThumbnailSize();
			final String url = images[0].findImageVersion(mEventThumbnail, size, size).url;
			if (url != null) {
				GlideApp.with(context)
						.load(url).placeholder(R.drawable.ic_image_placeholder_small).into(mEventThumbnail);
			}
		}

		// True when the current user sent the message; it picks the placeholder text and color and
		// which plural greeting and name are used below.
		final boolean isSelf = message.getSender().getId().equals(UserStore.getInstance().getUser().getId());

		// Both views are reset here because a recycled holder may still carry the visibility from
		// an earlier message.
		mStatusMessage.setVisibility(View.GONE);
		mEventView.setVisibility(View.VISIBLE);
		//Meetup data
		if (messageContext.meetup != null) {
			mMeetupPlaceholder.setVisibility(View.GONE);
			mMeetupPlaceholderAsk.setVisibility(View.GONE);
			mMeetupPlace.setVisibility(View.VISIBLE);
			mMeetupTime.setVisibility(View.VISIBLE);
			mMeetupIcon.setVisibility(View.GONE);
			// Meetup status 1 replaces the card with the updated-meetup status line and returns
			// before dates, greeting or background are set.
			if (messageContext.meetup.status == 1) {
				mStatusMessage.setVisibility(View.VISIBLE);
				mStatusMessage.setText(context.getString(R.string.message_meetup_updated));
				mEventView.setVisibility(View.GONE);
				return;
			}

			// All three formats use the default locale; in an English locale a meetup on a Friday
			// in March at 15:05 gives Mar, the day number without padding, and Friday at 3:05 PM.
			String month = new SimpleDateFormat("MMM", Locale.getDefault())
					.format(messageContext.meetup.getScheduledAt());
			String day = new SimpleDateFormat("d", Locale.getDefault())
					.format(messageContext.meetup.getScheduledAt());
			String formattedTime = new SimpleDateFormat("EEEE 'at' h:mm a", Locale.getDefault())
					.format(messageContext.meetup.getScheduledAt());

			mMeetupTime.setText(formattedTime);
			mMeetupMonth.setText(month);
			mMeetupDay.setText(day);
			mMeetupPlace.setText(messageContext.meetup.location);
		} else {
			// Without a meetup, the time and place rows are hidden and the icon plus placeholder
			// text take their place.
			mMeetupPlace.setVisibility(View.GONE);
			mMeetupTime.setVisibility(View.GONE);
			mMeetupIcon.setVisibility(View.VISIBLE);
			mMeetupPlaceholder.setVisibility(View.VISIBLE);
			if (isSelf) {
				// The sender sees this prompt in blue with no second line; the other party gets a
				// gray prompt plus the extra ask line.
				mMeetupPlaceholder.setText(R.string.message_list_item_no_meetup_seller);
				mMeetupPlaceholder.setTextColor(ContextCompat.getColor(context, R.color.blue_text));
				mMeetupPlaceholderAsk.setVisibility(View.GONE);
			} else {
				mMeetupPlaceholder.setText(R.string.message_list_item_no_meetup_buyer);
				mMeetupPlaceholder.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
				mMeetupPlaceholderAsk.setText(R.string.message_list_item_no_meetup_buyer_ask);
				mMeetupPlaceholderAsk.setVisibility(View.VISIBLE);
			}
		}

		// Background and tint are set again on every bind so the card keeps nothing from a
		// recycled row.
		mEventView.setBackgroundResource(R.drawable.textbox_background);
		mEventView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.window_background_elevated));

		int numberOfItems = messageContext.meta.itemCount;
		// itemCount picks the plural form, and the argument order differs: count then recipient
		// name for the sender, sender name then count for the other party; with 3 items the form
		// for 3 is chosen and 3 fills the count slot.
		if (isSelf) {
			String recipientFirstname = message.getRecipient().getFirstName();
			mEventGreeting.setText(context.getResources()
					.getQuantityString(R.plurals.message_list_item_reserve_title_seller,
							numberOfItems, numberOfItems, recipientFirstname));
		} else {
			String senderFirstname = message.getSender().getFirstName();
			mEventGreeting.setText(context.getResources()
					.getQuantityString(R.plurals.message_list_item_reserve_title_buyer,
							numberOfItems, senderFirstname, numberOfItems));
		}

		//when there are no items for this reserve event, hide the reserve info
		if (numberOfItems == 0) {
			mEventGreeting.setVisibility(View.GONE);
			mButton.setVisibility(View.GONE);
			mEventThumbnail.setVisibility(View.GONE);
		} else {
			mEventGreeting.setVisibility(View.VISIBLE);
			mButton.setVisibility(View.VISIBLE);
			mEventThumbnail.setVisibility(View.VISIBLE);
		}

		// The card is shown again even when the count is zero, so an empty reservation hides only
		// the greeting, button and thumbnail.
		mEventView.setVisibility(View.VISIBLE);
	}
}
