package com.renlarex.hipyard.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that only the code pages (setCurrentItem): swipes and arrow keys don't, so the pages'
 * own views get every touch. Used for content switched by tabs or a bottom bar.
 */
public class NoUserInteractionViewPager extends ViewPager {

    public NoUserInteractionViewPager(@NonNull Context context) {
        super(context);
    }

    public NoUserInteractionViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        return false;
    }
}
