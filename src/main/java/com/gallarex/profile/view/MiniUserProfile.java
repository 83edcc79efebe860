/*
 * A compact user card that inflates its layout into itself, binds the child views, then fills the
 * avatar, name and both counts from XML attributes before any caller runs. Callers then update it
 * through the setters, and each setter writes straight to the bound views, so all of them rely on
 * the binding done in init. A count of zero is dimmed and gets its plural label, and the
 * response-time line is removed from the layout when there is none.
 */
package com.gallarex.profile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.R;
import com.gallarex.image.GlideApp;
import com.gallarex.model.ResponseTime;

public class MiniUserProfile extends RelativeLayout {

    @NonNull @BindView(R.id.mini_profile_avatar)
    ImageView mAvatar;
    @NonNull @BindView(R.id.mini_profile_user_name)
    TextView mUserName;
    @NonNull @BindView(R.id.mini_profile_praise_count)
    TextView mPraiseCount;
    @NonNull @BindView(R.id.mini_profile_praise_label)
    TextView mPraiseLabel;
    @NonNull @BindView(R.id.mini_profile_item_count)
    TextView mItemCount;
    @NonNull @BindView(R.id.mini_profile_item_label)
    TextView mItemLabel;
    @NonNull @BindView(R.id.mini_profile_response_time)
    TextView mResponseTime;

    public MiniUserProfile(@NonNull Context context) {
        this(context, null);
    }

    public MiniUserProfile(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniUserProfile(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor path ends here, since the two shorter ones delegate to this one. When
        // the view is built in code, attrs is null and the typed array yields only defaults.
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        View view = inflate(context, R.layout.view_mini_user_profile, this);
        // Binding must come before the setters below, which would otherwise dereference unset
        // fields.
        ButterKnife.bind(this, view);

        // Attribute indices within the MiniUserProfile styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiniUserProfile);
        // Indices are positions in the styleable array: 2 is read as the avatar URL, 3 as the
        // name, 1 as the praise count and 0 as the item count. Changing the styleable's attributes
        // can shift these positions. Missing values give null strings or 0.
        setAvatar(typedArray.getString(2));
        setUserName(typedArray.getString(3));
        setPraiseCount(typedArray.getInt(1, 0));
        setItemCount(typedArray.getInt(0, 0));
        // The array must be recycled after the last read and not used afterwards.
        typedArray.recycle();
    }

    /**
     * Edits the avatar's existing layout params in place; these exist because the layout was
     * inflated into this view. Setting them again requests a new layout.
     */
    public void setAvatarSize(int height, int width) {
        ViewGroup.LayoutParams layoutParams = mAvatar.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        mAvatar.setLayoutParams(layoutParams);
    }

    public void setAvatar(@Nullable String avatarUrl) {
        GlideApp.with(this.getContext())
                .load(avatarUrl)
                .circleCrop()
                .into(mAvatar);
    }

    /**
     * Zero is drawn at half alpha and any other value, negatives included, at full alpha. The
     * label picks its plural form from count, so setItemCount(1) and setItemCount(3) can show
     * different words.
     */
    public void setItemCount(int count) {
        mItemCount.setAlpha(count != 0 ? 1.0f : 0.5f);
        mItemCount.setText(String.valueOf(count));
        mItemLabel.setText(getResources().getQuantityString(R.plurals.profile_summary_items_label, count));
    }

    public void setPraiseCount(int count) {
        mPraiseCount.setAlpha(count != 0 ? 1.0f : 0.5f);
        mPraiseCount.setText(String.valueOf(count));
        mPraiseLabel.setText(getResources().getQuantityString(R.plurals.profile_summary_praises_label, count));
        // The star shows only for positive counts. Resource id 0 removes the start drawable, so a
        // drop back to 0 clears a star set earlier.
        mPraiseCount.setCompoundDrawablesWithIntrinsicBounds(count > 0 ? R.drawable.ic_star_16dp : 0, 0, 0, 0);
    }

    public void setResponseTime(@Nullable ResponseTime responseTime) {
        if (responseTime != null) {
            mResponseTime.setVisibility(VISIBLE);
            mResponseTime.setText(responseTime.getShortDescription());
        } else {
            mResponseTime.setVisibility(GONE);
        }
    }

    public void setUserName(@Nullable CharSequence username) {
        mUserName.setText(username);
    }
}
