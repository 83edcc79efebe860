package com.renlarex.hipyard.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * An icon with a short text beside it (a label or a count) that toggles between checked and
 * unchecked when tapped, with a small bounce. The state has flipped by the time the click
 * listener runs, so the listener reads the new state with {@link #isChecked()}. The icon and text
 * colour see the checked state, so a selector drawable shows it. A button made unclickable
 * doesn't toggle.
 */
public class AnimatedToggleButton extends AppCompatTextView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final float BOUNCE_SCALE = 1.2f;
    private static final long BOUNCE_DURATION_MS = 120L;

    private boolean checked;

    public AnimatedToggleButton(Context context) {
        this(context, null);
    }

    public AnimatedToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Shows drawable before the text. */
    public void setDrawable(@Nullable Drawable drawable) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        bounce();
        boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    private void bounce() {
        animate().cancel();
        animate().scaleX(BOUNCE_SCALE).scaleY(BOUNCE_SCALE).setDuration(BOUNCE_DURATION_MS)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(BOUNCE_DURATION_MS).start())
                .start();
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
