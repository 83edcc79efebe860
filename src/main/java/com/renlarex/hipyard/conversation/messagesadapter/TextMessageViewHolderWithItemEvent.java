/*
 * Binds a chat row that carries an item event: after the base holder binds the message, this
 * holder loads the item thumbnail and the optional sender avatar, then picks a layout from the
 * event's type string. InterestedEvent fills a greeting, the item title and details, and a reserve
 * button whose text, background side and enabled state depend on whether the current user owns the
 * item. ItemMessageEvent shows only the title and details, and any other type, or no event, hides
 * the card. The reserve button and avatar may be absent from the layout, and each clickable view
 * sends clicks to the row's listener with the message in its tag.
 */
package com.renlarex.hipyard.conversation.messagesadapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.ItemFormatter;
import com.renlarex.hipyard.member.UserStore;
import com.gallarex.image.GlideApp;
import com.gallarex.model.Message;
import com.gallarex.model.Transaction;
import com.gallarex.model.itemevent.ItemEvent;
import com.gallarex.model.itemevent.ItemMessageEvent;
import com.gallarex.util.DeviceUtil;

/**
 * View holder to work with custom item messages.
 */
public class TextMessageViewHolderWithItemEvent extends TextMessageViewHolder {

	/**
	 * True only for a non-null event that is an ItemMessageEvent.
	 */
	@Override
	protected boolean isItemMessage(final Message message) {
		return message.getEvent() != null && message.getEvent() instanceof ItemMessageEvent;
	}

	@BindView(R.id.item_event)
	View mEventView;
	@BindView(R.id.event_thumbnail)
	ImageView mEventThumbnail;
	@BindView(R.id.event_text_1)
	TextView mEventGreeting;
	@BindView(R.id.event_text_2)
	TextView mEventMessage;
	@BindView(R.id.event_text_3)
	TextView mEventDetails;
	/**
	 * Optional: the layout may leave out this button, in which case the field is null, so the
	 * constructor and bind check it first.
	 */
	@Nullable
	@BindView(R.id.reserve_interest_button)
	Button mReserveButton;
	@Nullable
	@BindView(R.id.message_list_user_avatar)
	ImageView mMessageUserAvatar;

	public TextMessageViewHolderWithItemEvent(final ViewGroup parent, final int layoutId,
									   final View.OnClickListener itemViewClickListener, final View.OnLongClickListener longClickListener) {
		super(parent, layoutId, itemViewClickListener, longClickListener);
		ButterKnife.bind(this, itemView);
		if (mReserveButton != null) {
			mReserveButton.setOnClickListener(itemViewClickListener);
		}
		mEventView.setOnClickListener(itemViewClickListener);
		if (mMessageUserAvatar != null) {
			mMessageUserAvatar.setOnClickListener(itemViewClickListener);
		}
	}

	@Override
	public void bind(Message message, boolean listSenderRepeated) {
		// Both views are made visible before the base bind runs, so any visibility the base bind
		// sets is applied last.
		mMessageView.setVisibility(View.VISIBLE);
		mMessageUserPicture.setVisibility(View.VISIBLE);
		super.bind(message, listSenderRepeated);
		if (mReserveButton != null) {
			mReserveButton.setTag(R.id.view_position_tag_key, message);
		}
		mEventView.setTag(R.id.view_position_tag_key, message);
		if (mMessageUserAvatar != null) {
			mMessageUserAvatar.setTag(R.id.view_position_tag_key, message);
		}
		bindEvent(message);
	}

	private void bindEvent(final Message message) {
		final ItemEvent event = message.getEvent();
		// No event, or an item with no image group, means no load, and the thumbnail is cleared.
		if (event != null && event.item.getImageGroup() != null) {
			// Both dimensions use the device thumbnail size, so the image group is asked for a URL
			// suited to a square of that size.
			final String url = event.item.getImageGroup().
					findOptimalImageUrl(mEventThumbnail, DeviceUtil.getThumbnailSize(), DeviceUtil.getThumbnailSize());
			GlideApp.with(mEventThumbnail.getContext())
					.load(url).placeholder(R.drawable.ic_image_placeholder_small).into(mEventThumbnail);
		} else {
			GlideApp.with(mEventThumbnail.getContext()).clear(mEventThumbnail);
			// Setting the drawable to null as well means no image from an earlier binding stays in
			// the view.
			mEventThumbnail.setImageDrawable(null);
		}

		if (mMessageUserAvatar != null) {
			// The avatar URL is requested at the pixel size of the avatar dimension and then
			// cropped to a circle.
			GlideApp.with(mMessageUserAvatar.getContext())
					.load(message.getSender().getAvatarUri(mMessageUserAvatar.getResources()
							.getDimensionPixelSize(R.dimen.image_user_avatar_size)))
					.circleCrop()
					.into(mMessageUserAvatar);
		}

		// A missing event maps to the empty string because a switch on a null String throws; the
		// empty string falls to the default branch and hides the card.
		String eventType = (message.getEvent() != null) ? message.getEvent().type : "";
		switch (eventType) {
			case "InterestedEvent":
				bindInterestedEvent(message, message.getEvent());
				break;
			case "ItemMessageEvent":
				bindItemMessageEvent(message.getEvent());
				break;
			default:
				mEventView.setVisibility(View.GONE);
				break;

		}
	}

	private void bindInterestedEvent(Message message, ItemEvent event) {
		Context context = itemView.getContext();
		mEventGreeting.setVisibility(View.VISIBLE);
		mEventMessage.setText(event.item.getTitle());
		mEventDetails.setText(ItemFormatter.formatDetails(event.item, false));
		boolean soldOrPending = false;
		final Transaction transaction = event.item.getTransaction();
		// Only transaction status 1 or 2 sets soldOrPending; with no transaction the flag stays
		// false.
		if (transaction != null && (transaction.status == 1
				|| transaction.status == 2)) {
			soldOrPending = true;
		}

		// An owner gets the yours greeting, a button text naming the sender and the left
		// background; anyone else gets the mine greeting, the no-longer-interested text and the
		// right background.
		if (event.item.isOwnedByUser(UserStore.getInstance().getUser().getId())) {
			Spanned stringId = Html.fromHtml(context.getResources().getString(
					R.string.message_list_item_event_greeting_yours));
			mEventGreeting.setText(stringId);
			mReserveButton.setText(String.format(context.getString(R.string.message_list_item_event_reserve_for),
					message.getSender().getFirstName()));
			mEventView.setBackgroundResource(R.drawable.textbox_left);
		} else {
			Spanned stringId = Html.fromHtml(context.getResources().getString(
					R.string.message_list_item_event_greeting_mine));
			mEventGreeting.setText(stringId);
			mReserveButton.setText(context.getString(R.string.message_list_item_event_no_longer_interested));
			mEventView.setBackgroundResource(R.drawable.textbox_right);
		}

		if (soldOrPending) {
			mReserveButton.setVisibility(View.GONE);
		} else {
			// The button stays visible but is disabled unless the item's actions allow reserving
			// or registering interest.
			mReserveButton.setEnabled(event.item.meta.mActions.mReserve || event.item.meta.mActions.mInterest);
			mReserveButton.setVisibility(View.VISIBLE);
		}
		mEventView.setVisibility(View.VISIBLE);
	}

	private void bindItemMessageEvent(ItemEvent event) {
		// Greeting and button are hidden because this type shows only the title and details, and a
		// recycled row may still show them from an InterestedEvent.
		mEventGreeting.setVisibility(View.GONE);
		if (mReserveButton != null) {
			mReserveButton.setVisibility(View.GONE);
		}
		mEventMessage.setText(event.item.getTitle());
		mEventDetails.setText(ItemFormatter.formatDetails(event.item, false));
		mEventView.setVisibility(View.VISIBLE);
	}
}
