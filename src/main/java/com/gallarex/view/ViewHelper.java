package com.gallarex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * Small view helpers shared by screens: the soft keyboard, touch areas and banner ads.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** Hides the soft keyboard shown for view's window; does nothing for a null view. */
    public static void hideKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard of the activity's focused view, or of its window when none has focus. */
    public static void hideKeyboard(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        hideKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
    }

    /** Gives view the focus and shows the soft keyboard for it. */
    public static void showKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The text a field holds, or "" for none. */
    public static String textOf(EditText field) {
        return field.getText() == null ? "" : field.getText().toString();
    }

    /** Focuses editText with the cursor after its text, and shows the keyboard. */
    public static void focusEditText(@Nullable EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
        showKeyboard(editText);
    }

    /**
     * Grows the area that takes view's touches by extra pixels on every side. The parent hands the
     * touches on, so it is set once the view is laid out; the parent has one delegate.
     */
    public static void setTouchArea(final View view, final float extra) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Rect area = new Rect();
            view.getHitRect(area);
            int px = Math.round(extra);
            area.top -= px;
            area.left -= px;
            area.bottom += px;
            area.right += px;
            parent.setTouchDelegate(new TouchDelegate(area, view));
        });
    }

    /**
     * The banner size that fills container's width (the screen's width before it is laid out).
     */
    public static AdSize getAdSize(Activity activity, View container) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float widthPixels = container.getWidth();
        if (widthPixels == 0f) {
            widthPixels = metrics.widthPixels;
        }
        int adWidth = (int) (widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /** Takes the ad view out of its parent and destroys it; does nothing for null. */
    public static void destroyAdView(@Nullable AdManagerAdView adView) {
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.destroy();
    }
}
