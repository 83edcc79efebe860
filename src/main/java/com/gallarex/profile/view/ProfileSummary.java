/*
 * A two-cell summary of a user's praise and item counts, with an optional response-time cell. It
 * inflates its layout into itself, binds the child views and seeds both counts from XML
 * attributes. Callers then drive it through the setters and attach click handlers to the praise
 * block, the item block and the response-time text. setResponseTime also changes the labels'
 * minimum width, so the layout differs depending on whether a response time is shown.
 */
package com.gallarex.profile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.R;
import com.gallarex.model.ResponseTime;

public class ProfileSummary extends LinearLayout {

    @NonNull
    @BindView(R.id.profile_summary_praise_container)
    RelativeLayout mPraiseContainer;
    @NonNull
    @BindView(R.id.profile_summary_item_container)
    RelativeLayout mItemContainer;
    @NonNull
    @BindView(R.id.profile_summary_praise_count)
    TextView mPraiseCount;
    @NonNull
    @BindView(R.id.profile_summary_praise_label)
    TextView mPraiseLabel;
    @NonNull
    @BindView(R.id.profile_summary_item_count)
    TextView mItemCount;
    @NonNull
    @BindView(R.id.profile_summary_item_label)
    TextView mItemLabel;
    @NonNull
    @BindView(R.id.profile_summary_response_time)
    TextView mResponseTime;
    @NonNull
    @BindView(R.id.profile_summary_item_divider)
    View mItemDivider;
    @NonNull
    @BindView(R.id.profile_summary_response_time_divider)
    View mResponseTimeDivider;

    /**
     * Both constructors take an AttributeSet, so code that builds this view must pass one, even if
     * it is null.
     */
    public ProfileSummary(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileSummary(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        View view = inflate(context, R.layout.view_profile_summary, this);
        // Binding comes before the setters below, which use the bound fields.
        ButterKnife.bind(this, view);

        // Attribute indices within the ProfileSummary styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileSummary);
        // Index 1 is read as the praise count and index 0 as the item count within
        // R.styleable.ProfileSummary. Both default to 0, which shows dimmed.
        setPraiseCount(typedArray.getInt(1, 0));
        setItemCount(typedArray.getInt(0, 0));
        typedArray.recycle();
    }

    public void setItemCount(int count) {
        // The label is dimmed together with the number: a count of 0 gives both alpha 0.5, and any
        // other value gives 1.0.
        float labelAlpha = count != 0 ? 1.0f : 0.5f;
        mItemCount.setAlpha(labelAlpha);
        mItemLabel.setAlpha(labelAlpha);
        mItemCount.setText(String.valueOf(count));
        mItemLabel.setText(getResources().getQuantityString(R.plurals.profile_summary_items_label, count));
    }

    public void setPraiseCount(int count) {
        float labelAlpha = count != 0 ? 1.0f : 0.5f;
        mPraiseCount.setAlpha(labelAlpha);
        mPraiseLabel.setAlpha(labelAlpha);
        mPraiseCount.setText(String.valueOf(count));
        mPraiseLabel.setText(getResources().getQuantityString(R.plurals.profile_summary_praises_label, count));
    }

    public void setResponseTime(@Nullable ResponseTime responseTime) {
        if (responseTime != null) {
            mResponseTimeDivider.setVisibility(VISIBLE);
            mResponseTime.setVisibility(VISIBLE);
            mResponseTime.setText(responseTime.getShortDescription());
            // With the third cell present, the labels drop their minimum width and size to their
            // text.
            mPraiseLabel.setMinEms(0);
            mItemLabel.setMinEms(0);
        } else {
            // GONE rather than INVISIBLE, so the divider and the cell take no space.
            mResponseTimeDivider.setVisibility(GONE);
            mResponseTime.setVisibility(GONE);

            // Give the labels a min width of 5 ems
            mPraiseLabel.setMinEms(5);
            mItemLabel.setMinEms(5);
        }
    }

    public void setOnItemClickListener(@Nullable OnClickListener listener) {
        // The listener goes on the whole container, so a tap anywhere in the item block counts.
        // The response-time listener sits on the text view alone.
        mItemContainer.setOnClickListener(listener);
    }

    public void setOnResponseTimeListener(@Nullable OnClickListener listener) {
        mResponseTime.setOnClickListener(listener);
    }

    public void setOnPraiseClickListener(@Nullable OnClickListener listener) {
        mPraiseContainer.setOnClickListener(listener);
    }
}
