package com.renlarex.hipyard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * A MapView that keeps the gestures it is given: while a finger is on the map, the scrolling
 * views around it don't take the touch over, so dragging pans the map instead of the page.
 */
public class TouchInterceptorMapView extends MapView {

    public TouchInterceptorMapView(Context context) {
        super(context);
    }

    public TouchInterceptorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptorMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
