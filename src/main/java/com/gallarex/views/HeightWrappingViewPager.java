/*
 * Sizes a ViewPager to its tallest child when its height isn't fixed. onMeasure measures each
 * attached child at the pager's inner width with unbounded height and keeps the largest height. It
 * then adds vertical padding, caps the result at any AT_MOST limit, and hands ViewPager that exact
 * height.
 */
package com.gallarex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose height, unless fixed by its layout, is that of its tallest page, so it can
 * wrap its content inside a scrolling header.
 */
public class HeightWrappingViewPager extends ViewPager {

    public HeightWrappingViewPager(@NonNull Context context) {
        super(context);
    }

    public HeightWrappingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec, meaning a fixed or parent-imposed height, is passed through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Children get the width minus horizontal padding, never below 0. An UNSPECIFIED width
            // stays unspecified rather than becoming an exact size.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()),
                    MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A height spec of 0 with UNSPECIFIED lets each child report its natural height,
                // so pages of 120 and 300 px give 300.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            // With padding 8+8 and AT_MOST 250, the 300 px page becomes 316, then is capped to
            // 250.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // EXACTLY makes super.onMeasure treat this height as fixed.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
