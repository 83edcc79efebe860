package com.renlarex.hipyard.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * The hint an action-bar button shows when long-pressed: a short toast with the button's name,
 * just under the button.
 */
public final class MenuItemToast {

    private MenuItemToast() {
    }

    /** A toast with text, placed under anchor; show it with {@link Toast#show()}. */
    public static Toast make(Context context, CharSequence text, View anchor) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int centerX = location[0] + anchor.getWidth() / 2;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // From the right edge, as action-bar buttons sit at the right.
        toast.setGravity(Gravity.TOP | Gravity.END, Math.max(0, screenWidth - centerX - anchor.getWidth() / 2),
                location[1] - frame.top + anchor.getHeight());
        return toast;
    }
}
