package com.gallarex.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renlarex.hipyard.R;

/**
 * A small hint bubble that points at a control: a line of text and a button that dismisses it.
 * It starts hidden; {@link #setVisible(boolean, int)} shows or hides it after a delay.
 */
public class CoachTip extends LinearLayout {

    private static final long FADE_DURATION_MS = 250L;

    private TextView textView;
    private Button button;
    private boolean wantedVisible;

    public CoachTip(Context context) {
        this(context, null);
    }

    public CoachTip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.coach_tip, this, true);
        textView = findViewById(R.id.coach_tip_text);
        button = findViewById(R.id.coach_tip_button);
        // Tapping the button hides the tip unless the screen sets its own listener.
        button.setOnClickListener(v -> setVisible(false, 0));
        setVisibility(GONE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setButtonOnClickListener(@Nullable View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * Shows or hides the tip after delayMs milliseconds (0 for now). A later call wins over a
     * pending one.
     */
    public void setVisible(boolean visible, int delayMs) {
        wantedVisible = visible;
        animate().cancel();
        if (delayMs <= 0) {
            applyVisibility();
        } else {
            postDelayed(this::applyVisibility, delayMs);
        }
    }

    private void applyVisibility() {
        if (wantedVisible) {
            if (getVisibility() != VISIBLE) {
                setAlpha(0f);
                setVisibility(VISIBLE);
                animate().alpha(1f).setDuration(FADE_DURATION_MS);
            }
        } else if (getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(FADE_DURATION_MS)
                    .withEndAction(() -> {
                        if (!wantedVisible) {
                            setVisibility(GONE);
                        }
                    });
        }
    }
}
