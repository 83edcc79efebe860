/*
 * Renders one chat message into a recycled row. The constructor attaches the shared click and
 * long-click listeners once; bind then runs each time the row is reused and fills whichever views
 * the layout has from a Message. It sets every visibility both ways, so nothing from the previous
 * message stays visible. It also tags the row, bubble, image, fail icon and picture with the
 * message, and the listeners read that tag to learn which message was tapped. bindImage reports
 * whether an image was shown, which decides whether an item message's bubble collapses, and
 * timeText chooses between a status word and the send time.
 */
package com.renlarex.hipyard.conversation.messagesadapter;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gallarex.model.Message;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.GallaRexTextView;

import java.util.Date;

/**
 * One message bubble: text, an optional image, the sender's picture, when it was sent and
 * whether it was read or failed. Every view is optional, so a layout holds only those it shows.
 * All clickable views carry the bound message under R.id.view_position_tag_key, which is how the
 * adapter's shared listeners know what was tapped.
 */
public class TextMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * The bubble container. When present it takes the listeners in place of the whole row, and
     * bind may hide it for item messages that have nothing to show.
     */
    View mMessageView;
    GallaRexTextView mMessageBody;
    ImageView mMessageImage;
    ImageView mMessageFailIcon;
    ImageView mMessageUserPicture;
    TextView mMessageTimeText;
    TextView mMessageReadAt;

    public TextMessageViewHolder(final ViewGroup parent, final int layoutId,
                                 final View.OnClickListener itemViewClickListener,
                                 final View.OnLongClickListener longClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // Only the base fields; a subclass binds its own (and these again) through its binding.
        new TextMessageViewHolder_ViewBinding(this, itemView);
        // Falls back to the whole row when the layout has no separate bubble view, so a tap on the
        // message is still caught.
        final View bubble = mMessageView != null ? mMessageView : itemView;
        bubble.setOnClickListener(itemViewClickListener);
        bubble.setOnLongClickListener(longClickListener);
        if (mMessageImage != null) {
            mMessageImage.setOnClickListener(itemViewClickListener);
            mMessageImage.setOnLongClickListener(longClickListener);
        }
        // The picture gets a click listener only; unlike the bubble, image and fail icon it has no
        // long-click.
        if (mMessageUserPicture != null) {
            mMessageUserPicture.setOnClickListener(itemViewClickListener);
        }
        if (mMessageFailIcon != null) {
            mMessageFailIcon.setOnClickListener(itemViewClickListener);
            mMessageFailIcon.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Whether the message is about an item, so its card carries it and an empty body shows no
     * bubble.
     */
    protected boolean isItemMessage(final Message message) {
        return message.getEvent() != null;
    }

    /**
     * listSenderRepeated: the message before this one has the same sender, so the picture is
     * left out.
     */
    public void bind(Message message, boolean listSenderRepeated) {
        // The row is tagged even when a separate bubble exists, since the listeners sit on
        // itemView whenever there is no bubble view. Tags are rewritten on every bind, because a
        // recycled row otherwise still carries the previous message.
        itemView.setTag(R.id.view_position_tag_key, message);
        if (mMessageView != null) {
            mMessageView.setTag(R.id.view_position_tag_key, message);
        }

        // A null body and an empty body both count as no body.
        final boolean hasBody = !TextUtils.isEmpty(message.getBody());
        if (mMessageBody != null) {
            mMessageBody.setText(message.getBody());
            mMessageBody.setVisibility(hasBody ? View.VISIBLE : View.GONE);
        }

        // Must run before the bubble visibility below, which depends on whether an image was
        // actually shown. Example: an item message with an empty body and no image source gets a
        // GONE bubble, while the same message with a local image file keeps it VISIBLE.
        final boolean hasImage = bindImage(message);
        if (mMessageView != null) {
            mMessageView.setVisibility(isItemMessage(message) && !hasBody && !hasImage
                    ? View.GONE : View.VISIBLE);
        }

        if (mMessageFailIcon != null) {
            mMessageFailIcon.setTag(R.id.view_position_tag_key, message);
            mMessageFailIcon.setVisibility(message.isFailing() ? View.VISIBLE : View.GONE);
        }
        // Half transparent only while sending; every other status resets alpha to 1, so a recycled
        // row does not stay faded.
        itemView.setAlpha(message.getStatus() == Message.STATUS_SENDING ? 0.5f : 1f);

        if (mMessageUserPicture != null) {
            mMessageUserPicture.setTag(R.id.view_position_tag_key, message);
            // INVISIBLE rather than GONE keeps the picture's space, so consecutive messages from
            // one sender stay lined up with the first one.
            if (listSenderRepeated || message.getSender() == null) {
                mMessageUserPicture.setVisibility(View.INVISIBLE);
            } else {
                mMessageUserPicture.setVisibility(View.VISIBLE);
                // The avatar size in pixels for the current screen density, passed to getAvatarUri
                // so the picture is requested at that size.
                final int size = itemView.getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size);
                Glide.with(mMessageUserPicture.getContext())
                        .load(message.getSender().getAvatarUri(size))
                        .circleCrop()
                        .placeholder(R.drawable.ic_avatar_placeholder)
                        .into(mMessageUserPicture);
            }
        }

        if (mMessageTimeText != null) {
            mMessageTimeText.setText(timeText(message));
        }
        if (mMessageReadAt != null) {
            mMessageReadAt.setVisibility(message.getReadAt() != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true only when a source was found and a load was started. A local image file takes
     * precedence over the image group, and the group is asked for the URL that best fits a square
     * of message_image_size pixels.
     */
    private boolean bindImage(Message message) {
        if (mMessageImage == null) {
            return false;
        }
        mMessageImage.setTag(R.id.view_position_tag_key, message);
        Object source = null;
        if (message.getLocalImageFile() != null) {
            source = message.getLocalImageFile().getUri();
        } else if (message.getImageGroup() != null) {
            final int size = itemView.getResources().getDimensionPixelSize(R.dimen.message_image_size);
            source = message.getImageGroup().findOptimalImageUrl(size, size);
        }
        if (source == null) {
            // Clearing cancels any load still pending for the message this recycled view showed
            // before, so that image cannot arrive late over a row without one.
            Glide.with(mMessageImage.getContext()).clear(mMessageImage);
            mMessageImage.setVisibility(View.GONE);
            return false;
        }
        mMessageImage.setVisibility(View.VISIBLE);
        Glide.with(mMessageImage.getContext())
                .load(source)
                .placeholder(R.drawable.ic_image_placeholder_small)
                .into(mMessageImage);
        return true;
    }

    /**
     * Status takes precedence over time: sending first, then failure, then the creation time. A
     * message with no creation time gets an empty line.
     */
    private CharSequence timeText(Message message) {
        if (message.getStatus() == Message.STATUS_SENDING) {
            return itemView.getContext().getString(R.string.message_sending);
        }
        if (message.isFailing()) {
            return itemView.getContext().getString(R.string.message_not_sent);
        }
        if (message.getCreatedAt() == null) {
            return "";
        }
        // getCreatedAt is treated as seconds and scaled to milliseconds with a long
        // multiplication, for example 1,000,000 becomes 1,000,000,000 ms. The text is the locale's
        // medium date, a space, then the locale's time format.
        final Date date = new Date(message.getCreatedAt() * 1000L);
        return DateFormat.getMediumDateFormat(itemView.getContext()).format(date) + " "
                + DateFormat.getTimeFormat(itemView.getContext()).format(date);
    }
}
