/*
 * A RecyclerView row holder that exposes four public views, an avatar and three text lines. They
 * are bound by id in the constructor, so whoever fills the row can set them directly once the
 * holder exists.
 */
package com.gallarex.transaction.grouplist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.R;

public class TransactionGroupViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.text1)
    public TextView name;

    @BindView(R.id.text2)
    public TextView description;

    @BindView(R.id.text3)
    public TextView date;

    public TransactionGroupViewHolder(final View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
