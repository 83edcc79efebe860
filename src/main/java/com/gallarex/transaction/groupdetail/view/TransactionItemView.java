/*
 * A list row for one transaction item that shows a title, an image, a formatted price and a delete
 * button, and switches between a read-only mode and an edit mode. Outside click and long-click
 * listeners are stored in fields while the row registers itself with the superclass, so taps reach
 * them only while the row is not editable. setEditable decides what edit mode shows: the price
 * becomes an input only for the "seller" role, and the delete button appears for every role. The
 * delete button reports to the item-delete listener, which must be set before the button can be
 * tapped.
 */
package com.gallarex.transaction.groupdetail.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.PriceFormatter;
import com.gallarex.image.GlideApp;

public class TransactionItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.transaction_group_container)
    View mItemContainer;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.delete)
    ImageButton mDelete;

    @BindView(R.id.price)
    TextView mPrice;

    @BindView(R.id.edit_price)
    EditText mPriceEdit;

    /**
     * Compared against "seller" in setEditable; any other value, null included, keeps the price
     * read-only in edit mode.
     */
    private String role;
    /**
     * Starts false in the constructor, so clicks and long clicks pass through until
     * setEditable(true) is called.
     */
    private boolean editable;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private TransactionGroupAdapter.OnItemDeleteListener itemDeleteListener;

    public TransactionItemView(Context context, String role) {
        super(context);
        this.role = role;
        editable = false;
        initView();
    }

    private void initView() {
        // Inflating with this as root adds the layout as children of this LinearLayout, so the
        // binding below finds the ids inside this row.
        final View view = View.inflate(getContext(), R.layout.list_item_transaction, this);
        ButterKnife.bind(this, view);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImage.setImageAlpha(255);
        mTitle.setAlpha(1f);
        mPrice.setAlpha(1f);
    }

    public void setTitle(String name) {
        mTitle.setText(name);
    }

    public void setPrice(String currencyCode, double price) {
        mPrice.setText(PriceFormatter.format(currencyCode, price));
        // The edit field gets the number formatted with an empty currency code, while the label
        // above shows the given currency code.
        mPriceEdit.setText(PriceFormatter.format("", price));
    }

    @Override
    public void onClick(View v) {
        if (!editable && clickListener != null) {
            // Passes this row rather than v, so the outside listener always receives the item
            // view.
            clickListener.onClick(this);
        }
    }

    @OnClick(R.id.delete)
    void onClickDelete() {
        // Called without a null check, so setOnItemDeleteListener must run before the delete
        // button is visible.
        itemDeleteListener.onDeleteClicked();
    }

    @Override
    public boolean onLongClick(View v) {
        // Short-circuits in edit mode and returns false, so the long press is not consumed and the
        // outside listener is not called.
        return !editable && longClickListener != null && longClickListener.onLongClick(v);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            ViewCompat.setElevation(mItemContainer, 0);
            // Only the seller may edit the price
            if ("seller".equals(role)) {
                mPriceEdit.setVisibility(VISIBLE);
                // INVISIBLE keeps the label's space in the layout while the edit field takes its
                // place.
                mPrice.setVisibility(INVISIBLE);
            } else {
                mPriceEdit.setVisibility(GONE);
                mPrice.setVisibility(VISIBLE);
            }
            mDelete.setVisibility(VISIBLE);
        } else {
            ViewCompat.setElevation(mItemContainer, getResources().getDimension(R.dimen.global_elevation_medium));
            // The background is set only when leaving edit mode; the editable branch changes the
            // elevation alone.
            ViewCompat.setBackground(mItemContainer, ContextCompat.getDrawable(getContext(), R.drawable.selector_cell_background_white));
            mPriceEdit.setVisibility(GONE);
            mPrice.setVisibility(VISIBLE);
            mDelete.setVisibility(GONE);
        }
    }

    public void setImageURI(Uri uri) {
        GlideApp.with(getContext())
                .load(uri)
                .placeholder(R.drawable.ic_image_placeholder_small)
                .into(mImage);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
        // Registers this row as the real listener so onClick can drop taps while editable.
        super.setOnClickListener(this);
    }

    public void setOnItemDeleteListener(TransactionGroupAdapter.OnItemDeleteListener onItemDeleteListener) {
        this.itemDeleteListener = onItemDeleteListener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        super.setOnLongClickListener(this);
    }
}
