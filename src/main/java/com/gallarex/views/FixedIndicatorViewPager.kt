package com.gallarex.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

open class FixedIndicatorViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When isFakeDragging() holds, the pager never intercepts, so its children receive the
        // whole gesture.
        if (isFakeDragging()) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
