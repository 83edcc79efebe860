/*
 * Decides which touches this text view keeps. A press that starts on a ClickableSpan is held, and
 * that span's onClick runs only if the finger lifts over the same span. Any touch that misses a
 * link returns false, so it falls through to the parent. findSpanAt maps the touch point to a text
 * offset through the current Layout, and pressedSpan carries the pressed link from DOWN to UP
 * within one gesture.
 */
package com.renlarex.hipyard.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose links open when tapped while every other touch goes to the views around it,
 * so a message row keeps its own click and long press. Web addresses, e-mail addresses and phone
 * numbers become links (android:autoLink="web|email|phone" in the layout, or setAutoLinkMask).
 */
public class GallaRexTextView extends AppCompatTextView {

    /**
     * Span under the last ACTION_DOWN, or null. UP and CANCEL both clear it, so an old press can
     * never fire during a later gesture.
     */
    private ClickableSpan pressedSpan;

    public GallaRexTextView(Context context) {
        super(context);
    }

    public GallaRexTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpanAt(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = span;
                // Returning true only over a link claims the gesture, so its MOVE and UP events
                // come back here; returning false leaves click and long press to the parent.
                return span != null;
            case MotionEvent.ACTION_UP:
                ClickableSpan pressed = pressedSpan;
                pressedSpan = null;
                // Identity check: pressing one link and lifting on another link, or off any link,
                // opens nothing.
                if (pressed != null && pressed == span) {
                    pressed.onClick(this);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                pressedSpan = null;
                return false;
            default:
                // MOVE and any other events stay claimed while a link is pressed.
                return pressedSpan != null;
        }
    }

    @Nullable
    private ClickableSpan findSpanAt(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        // Converts view coordinates to layout coordinates. For example, x 50 with total left
        // padding 16 and no scroll gives 34.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        // Without this bounds check, a touch in the blank space past the end of a line could still
        // select that line's last character, and with it a link there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        // If several spans cover the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
