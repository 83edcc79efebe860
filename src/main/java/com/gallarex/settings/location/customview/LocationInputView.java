package com.gallarex.settings.location.customview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gallarex.settings.location.view.LocationOptionsAdapter;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.simplelistener.SimpleTextWatcher;

/**
 * One field of the manual location form: a title, an optional subtitle, and a list to pick from
 * (a spinner whose first row is a hint), a text field, or both. The listener hears the member's
 * own picks and typing, not what the form sets from code.
 *
 * @param <T> what the list holds
 */
public abstract class LocationInputView<T> extends LinearLayout {

    /** Hears the member's input; input is the view it came from. */
    public interface LocationInputListener<T> {
        void onTextEntered(Object input, String text);

        void onItemSelected(Object input, T item);
    }

    private final TextView title;
    private final TextView subtitle;
    private final Spinner options;
    private final EditText textInput;
    protected final CheckBox checkBox;
    private LocationInputListener<T> listener;
    private CharSequence titleText;
    private boolean optional;
    private boolean settingText;
    private int reportedPosition = -1;
    private String regExp;

    public LocationInputView(Context context) {
        this(context, null);
    }

    public LocationInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_location_input, this, true);
        title = findViewById(R.id.location_input_title);
        subtitle = findViewById(R.id.location_input_subtitle);
        options = findViewById(R.id.location_input_options);
        textInput = findViewById(R.id.location_input_text);
        checkBox = findViewById(R.id.location_input_check_box);
        options.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != reportedPosition) {
                    reportedPosition = position;
                    T item = getCurrentSelection();
                    if (item != null && listener != null) {
                        listener.onItemSelected(LocationInputView.this, item);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                textInput.setError(null);
                if (!settingText && listener != null) {
                    listener.onTextEntered(LocationInputView.this, s.toString());
                }
            }
        });
        textInput.setOnFocusChangeListener((v, hasFocus) -> {
            String text = getTextInput();
            if (!hasFocus && regExp != null && !text.isEmpty() && !text.matches(regExp)) {
                showInputError();
            }
        });
    }

    public void setListener(@Nullable LocationInputListener<T> listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence text) {
        titleText = text;
        title.setText(optional && text != null ? getContext().getString(R.string.settings_location_optional, text) : text);
    }

    public void setTitle(@StringRes int text) {
        setTitle(getContext().getString(text));
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
        subtitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setIsOptional(boolean optional) {
        this.optional = optional;
        setTitle(titleText);
    }

    /** The list to pick from; null removes it. */
    public void setOptionsAdapter(@Nullable SpinnerAdapter adapter) {
        reportedPosition = 0;
        options.setAdapter(adapter);
        options.setVisibility(adapter == null ? GONE : VISIBLE);
    }

    @Nullable
    public SpinnerAdapter getOptionsAdapter() {
        return options.getAdapter();
    }

    /** The picked item, or null while the hint shows. */
    @Nullable
    @SuppressWarnings("unchecked")
    public T getCurrentSelection() {
        SpinnerAdapter adapter = options.getAdapter();
        int position = options.getSelectedItemPosition();
        return adapter instanceof LocationOptionsAdapter && position > 0 ? (T) adapter.getItem(position) : null;
    }

    /** Selects item in the list without telling the listener. */
    @SuppressWarnings("unchecked")
    public void setCurrentSelection(T item) {
        SpinnerAdapter adapter = options.getAdapter();
        if (adapter instanceof LocationOptionsAdapter) {
            int position = ((LocationOptionsAdapter<T>) adapter).getPosition(item);
            if (position > 0) {
                reportedPosition = position;
                options.setSelection(position);
            }
        }
    }

    /**
     * Shows or hides the text field; hint is its hint, regExp the pattern its text must match (or
     * null), editable whether the member may change it.
     */
    public void configureTextInput(boolean show, @Nullable String hint, @Nullable String regExp, boolean editable) {
        this.regExp = regExp;
        textInput.setVisibility(show ? VISIBLE : GONE);
        textInput.setHint(hint);
        textInput.setEnabled(editable);
        if (!show) {
            setText("");
        }
    }

    /** Sets the text without telling the listener. */
    public void setText(String text) {
        settingText = true;
        textInput.setText(text);
        settingText = false;
    }

    public String getTextInput() {
        return textInput.getText().toString();
    }

    public void setTextInputType(int inputType) {
        textInput.setInputType(inputType);
    }

    public void setTextInputMaxLength(int maxLength) {
        textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void showInputError() {
        textInput.setError(getContext().getString(R.string.settings_location_invalid_input));
    }

    /** Empties the field: no list, no text, no error. */
    public void reset() {
        setOptionsAdapter(null);
        configureTextInput(false, null, null, false);
        textInput.setError(null);
        checkBox.setChecked(false);
    }
}
