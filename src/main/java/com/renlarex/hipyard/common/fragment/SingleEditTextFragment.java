package com.renlarex.hipyard.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.simplelistener.SimpleTextWatcher;

/**
 * A composer: one text field under an optional header, with the hint, length limit and submit
 * label a subclass gives, a count of the characters left, and a submit action in the action bar
 * that {@link #isSubmitEnabled()} turns on and off as the user types. Submitting hands the text to
 * {@link #onSubmit(String)}. The subclass reads its arguments in
 * {@link #handleArguments(Bundle, Bundle)}, which runs in onCreate, before the view is made.
 */
public abstract class SingleEditTextFragment extends Fragment {

    /** The text field; set once the view is made. */
    protected EditText input;
    private TextView remainingText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        handleArguments(savedInstanceState, getArguments() != null ? getArguments() : new Bundle());
    }

    /**
     * Reads the saved state (null on a first start) and the extras the hosting screen gave as
     * arguments (never null).
     */
    protected void handleArguments(@Nullable Bundle savedInstanceState, @NonNull Bundle extras) {
    }

    /** The view shown above the text field, or null for none. */
    @Nullable
    public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /** The user submitted text, as typed. */
    public abstract void onSubmit(String text);

    /** The hint of the empty field. */
    @Nullable
    public String getHintText() {
        return null;
    }

    /** The most characters the field takes; 0 for no limit and no count. */
    public int getMaxLength() {
        return 0;
    }

    /** The label of the submit action. */
    public String getSubmitText() {
        return getString(R.string.global_save);
    }

    /** Whether the text as it stands may be submitted; by default when it holds more than white space. */
    public boolean isSubmitEnabled() {
        return input != null && input.getText() != null && input.getText().toString().trim().length() > 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_single_edit_text, container, false);
        FrameLayout headerContainer = root.findViewById(R.id.single_edit_text_header);
        View header = onCreateHeaderView(inflater, headerContainer, savedInstanceState);
        if (header != null) {
            headerContainer.addView(header);
        } else {
            headerContainer.setVisibility(View.GONE);
        }
        input = root.findViewById(R.id.single_edit_text_input);
        remainingText = root.findViewById(R.id.single_edit_text_remaining);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        input.setHint(getHintText());
        final int maxLength = getMaxLength();
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            remainingText.setVisibility(View.GONE);
        }
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRemaining(maxLength);
                requireActivity().invalidateOptionsMenu();
            }
        });
        updateRemaining(maxLength);
    }

    private void updateRemaining(int maxLength) {
        if (maxLength > 0 && remainingText != null) {
            int remaining = maxLength - input.length();
            remainingText.setText(getResources().getQuantityString(R.plurals.composer_remaining_characters, remaining, remaining));
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, R.id.menu_single_edit_text_submit, Menu.NONE, getSubmitText())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem submit = menu.findItem(R.id.menu_single_edit_text_submit);
        if (submit != null) {
            submit.setEnabled(input != null && isSubmitEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_single_edit_text_submit) {
            if (input != null && isSubmitEnabled()) {
                onSubmit(input.getText().toString());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        input = null;
        remainingText = null;
    }
}
