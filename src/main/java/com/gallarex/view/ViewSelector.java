/*
 * A ViewAnimator that shows one child chosen by view id, with an optional default id read from its
 * XML attributes. showChildWithId scans the children in order and shows the first match, or throws
 * if none matches. On attach, a remembered index is reapplied. Detaching resets that index to -1,
 * so the next attach shows the default id again unless a child was chosen in between.
 */
package com.gallarex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

import com.renlarex.hipyard.R;

public class ViewSelector extends ViewAnimator {

    private Integer defaultViewId;
    private Integer displayedIndex;

    public ViewSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewSelector, 0, 0);
        // Reads index 0 of the ViewSelector styleable; -1 means no default child.
        defaultViewId = a.getResourceId(0, -1);
        displayedIndex = -1;
        a.recycle();
    }

    private void showMatchingChild(Condition condition) {
        // If several children share an id, the one with the lowest index wins.
        for (int i = 0; i < getChildCount(); i++) {
            if (condition.matches(getChildAt(i))) {
                setDisplayedChild(i);
                displayedIndex = i;
                return;
            }
        }

        // Reached only when no child matches, including when there are no children at all.
        throw new IllegalArgumentException(condition.getErrorMessage());
    }

    public void showChildWithId(final int viewId) {
        showMatchingChild(new Condition() {
            @Override
            protected boolean matches(View child) {
                return child.getId() == viewId;
            }

            @Override
            String getErrorMessage() {
                return "No view found with id=" + viewId;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A child chosen before attach takes priority over the default. If neither is set, the
        // current child is left as it is.
        if (displayedIndex != -1) {
            setDisplayedChild(displayedIndex);
        } else if (defaultViewId != -1) {
            // A default id that matches no child throws IllegalArgumentException here, during
            // attach.
            showChildWithId(defaultViewId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        displayedIndex = -1;
    }

    static abstract class Condition {
        protected abstract boolean matches(final View v);
        abstract String getErrorMessage();
    }
}
