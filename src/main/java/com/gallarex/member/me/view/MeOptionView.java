/*
 * Compound row view that inflates an icon, title and count layout into itself and fills them from
 * the MeOptionView XML attributes when it is built. The setters later replace the title and count
 * through the text views that initView looked up once.
 */
package com.gallarex.member.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlarex.hipyard.R;

public class MeOptionView extends RelativeLayout {

    private TextView titleText;
    private TextView countText;

    /**
     * Used when inflating from XML; passes style 0, so no default style attribute applies.
     */
    public MeOptionView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeOptionView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        final View view = View.inflate(context, R.layout.my_profile_option, this);

        final ImageView icon = (ImageView) view.findViewById(R.id.my_profile_option_icon);
        titleText = (TextView) view.findViewById(R.id.my_profile_option_text);
        countText = (TextView) view.findViewById(R.id.my_profile_option_count);

        final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.MeOptionView);
        // attribute indices: 0 = count text, 1 = icon, 2 = label text
        icon.setImageResource(styledAttrs.getResourceId(1, 0));
        // Falls back to the placeholder string when the label attribute is missing.
        titleText.setText(styledAttrs.getResourceId(2, R.string.text_placeholder));
        final int countTextId = styledAttrs.getResourceId(0, 0);
        // A zero id means no count attribute was given, so the count view keeps whatever text the
        // layout set.
        if (countTextId != 0) {
            countText.setText(countTextId);
        }
        requestLayout();
        invalidate();

        styledAttrs.recycle();
    }

    public void setCount(final int count) {
        // The number is turned into a String first because TextView.setText(int) would treat it as
        // a string resource id.
        countText.setText(String.valueOf(count));
    }

    public void setText(final String text) {
        titleText.setText(text);
    }

}
