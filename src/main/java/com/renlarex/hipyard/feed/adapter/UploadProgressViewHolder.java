/*
 * Shows one pending upload as a list row. The constructor inflates the row layout, caches its
 * image, percentage bar, second progress bar and label, and wires the cancel button once. bind()
 * is then called for each update with the item and a progress value from 0 to 100. It stores the
 * item so a later cancel tap can hand it to the callback. At 100 or more the row swaps the
 * percentage bar for the second bar and hides cancel; below that it restores both.
 */
package com.renlarex.hipyard.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlarex.hipyard.R;
import com.gallarex.image.GlideApp;
import com.gallarex.model.NewItem;
import com.gallarex.util.ImageUtil;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class UploadProgressViewHolder extends RecyclerView.ViewHolder {

    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private ImageView imageView;
    private TextView loadingText;
    private NewItem item;

    private UploadProgressViewHolderCallback callback;

    public UploadProgressViewHolder(ViewGroup viewGroup, UploadProgressViewHolderCallback callback) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_upload_item_view, viewGroup, false));

        View view = itemView;
        this.callback = callback;
        Context context = viewGroup.getContext();
        loadingText = (TextView) view.findViewById(R.id.feed_upload_item_loading_text);
        imageView = (ImageView) view.findViewById(R.id.feed_upload_item_image);
        progressBar = (ProgressBar) view.findViewById(R.id.feed_upload_item_progress_bar);
        loadingBar = (ProgressBar) view.findViewById(R.id.feed_upload_item_loading);
        // Seeds the label with "0%" so a freshly inflated row reads as zero before its first bind.
        loadingText.setText(context.getResources().getString(R.string.add_item_loading, "0%"));
        view.findViewById(R.id.feed_upload_item_cancel_button).setOnClickListener(this::onCancelClicked);
    }

    /**
     * Does nothing until bind() has stored an item, or when no callback was given; the callback
     * always receives an empty response list.
     */
    private void onCancelClicked(View view) {
        if (callback != null && item != null) {
            callback.onCancel(item, Collections.emptyList());
        }
    }

    public void bind(NewItem item, int progress) {
        View view = itemView;
        this.item = item;

        if (item != null) {
            Timber.d("Upload item: %s with progress: %s", item.getInternalID(), progress);
        }

        // The image is only requested when the item carries a file URI; the placeholder shows
        // while it loads.
        if (item != null && item.imageFileUri != null) {
            GlideApp.with(imageView.getContext())
                    .load(ImageUtil.getLoadableUri(item.imageFileUri))
                    .placeholder(R.drawable.ic_image_placeholder_small)
                    .into(imageView);
        }

        progressBar.setProgress(progress);
        // For example, progress 42 formats "42%" into the loading string; at 100 this text is
        // replaced just below.
        loadingText.setText(view.getContext().getResources().getString(R.string.add_item_loading, progress + "%"));

        // Both branches set every visibility so a row that has reached 100 goes back to the
        // percentage view if it is rebound with lower progress.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.add_item_finishing_up);
            view.findViewById(R.id.feed_upload_item_cancel_button).setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            view.findViewById(R.id.feed_upload_item_cancel_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by whoever owns the list; onCancel receives the item the user chose to cancel.
     */
    public interface UploadProgressViewHolderCallback {
        void onCancel(NewItem item, List callbackResponses);
    }
}
