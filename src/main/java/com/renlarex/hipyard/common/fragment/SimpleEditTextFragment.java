package com.renlarex.hipyard.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.simplelistener.SimpleTextWatcher;

/**
 * A screen with one text field under an optional header and a save action in the action bar,
 * enabled while the field holds more than white space. Saving hands the text, trimmed, to
 * {@link #onTextSubmitted(String)}. A subclass reads what it needs from its arguments in
 * {@link #readArguments(Bundle, Bundle)}, which runs in onCreate, before the header is made.
 */
public abstract class SimpleEditTextFragment extends Fragment {

    /** The text field; set once the view is made. */
    protected EditText editText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        readArguments(getArguments() != null ? getArguments() : new Bundle(), savedInstanceState);
    }

    /**
     * Reads the arguments the hosting screen gave (never null) and the saved state (null on a
     * first start).
     */
    protected void readArguments(@NonNull Bundle containerArguments, @Nullable Bundle savedInstanceState) {
    }

    /** The view shown above the text field, or null for none. */
    @Nullable
    public View createHeaderView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /** The user saved text, trimmed and not empty. */
    public abstract void onTextSubmitted(String text);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_simple_edit_text, container, false);
        FrameLayout headerContainer = root.findViewById(R.id.simple_edit_text_header);
        View header = createHeaderView(inflater, headerContainer, savedInstanceState);
        if (header != null) {
            headerContainer.addView(header);
        } else {
            headerContainer.setVisibility(View.GONE);
        }
        editText = root.findViewById(R.id.simple_edit_text_input);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                requireActivity().invalidateOptionsMenu();
            }
        });
        return root;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, R.id.menu_simple_edit_text_save, Menu.NONE, R.string.global_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem save = menu.findItem(R.id.menu_simple_edit_text_save);
        if (save != null) {
            save.setEnabled(!getTrimmedText().isEmpty());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_simple_edit_text_save) {
            String text = getTrimmedText();
            if (!text.isEmpty()) {
                onTextSubmitted(text);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editText = null;
    }

    private String getTrimmedText() {
        return editText != null && editText.getText() != null ? editText.getText().toString().trim() : "";
    }
}
