package com.gallarex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.renlarex.hipyard.R;

/**
 * The button with which a member says they're interested in an item. Its checked state is the
 * member's interest and picks its label (setLabels); a tap doesn't change it, the screen does once
 * the change is made. While the member's membership is pending the button is dimmed and carries
 * the tag R.string.tag_interested_button_is_pending = true, which the click handler reads.
 */
public class InterestedButton extends AppCompatButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final float PENDING_ALPHA = 0.5f;

    private boolean checked;
    private CharSequence checkedLabel;
    private CharSequence uncheckedLabel;

    public InterestedButton(Context context) {
        super(context);
    }

    public InterestedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The labels shown when checked (interested) and when not. */
    public void setLabels(CharSequence checkedLabel, CharSequence uncheckedLabel) {
        this.checkedLabel = checkedLabel;
        this.uncheckedLabel = uncheckedLabel;
        updateLabel();
    }

    /** Marks whether the member's membership is still pending. */
    public void setPendingMembership(boolean pending) {
        setTag(R.string.tag_interested_button_is_pending, pending);
        setAlpha(pending ? PENDING_ALPHA : 1f);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
        updateLabel();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void updateLabel() {
        CharSequence label = checked ? checkedLabel : uncheckedLabel;
        if (label != null) {
            setText(label);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
