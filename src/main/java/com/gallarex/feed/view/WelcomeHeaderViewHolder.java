/*
 * Feed header holding a welcome message with a dismiss button. The container is made visible only
 * when a dismiss listener is supplied, so showing the header and handling dismissal go together.
 */
package com.gallarex.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renlarex.hipyard.R;

public class WelcomeHeaderViewHolder extends RecyclerView.ViewHolder {
    private ImageButton dismissButton;
    private View containerView;

    public WelcomeHeaderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_welcome_header, parent, false));
        dismissButton = itemView.findViewById(R.id.feed_welcome_header_dismiss_button);
        containerView = itemView.findViewById(R.id.feed_welcome_header_container);
    }

    /**
     * The listener decides what dismissal does; nothing in this class hides the container again.
     */
    public void setDismissListener(View.OnClickListener listener) {
        dismissButton.setOnClickListener(listener);
        containerView.setVisibility(View.VISIBLE);
    }
}
