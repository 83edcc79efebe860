package com.renlarex.hipyard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches between its content (the children its layout gives it) and a spinner in their place,
 * while what the content shows is loading or being sent. Switching back gives each child the
 * visibility it had before, unless the screen changed it meanwhile.
 */
public class LoadingViewSwitcher extends FrameLayout {

    private final ProgressBar progressBar;
    private final Map<View, Integer> contentVisibility = new HashMap<>();
    private boolean loading;

    public LoadingViewSwitcher(Context context) {
        this(context, null);
    }

    public LoadingViewSwitcher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
    }

    /** Shows the spinner instead of the content, or the content again. */
    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (progressBar.getParent() == null) {
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (loading) {
            contentVisibility.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != progressBar) {
                    contentVisibility.put(child, child.getVisibility());
                    child.setVisibility(View.INVISIBLE);
                }
            }
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A child the screen itself showed or hid meanwhile keeps what the screen chose.
                if (child != progressBar && child.getVisibility() == View.INVISIBLE) {
                    Integer visibility = contentVisibility.get(child);
                    child.setVisibility(visibility != null ? visibility : View.VISIBLE);
                }
            }
            contentVisibility.clear();
        }
    }

    public boolean isLoading() {
        return loading;
    }
}
