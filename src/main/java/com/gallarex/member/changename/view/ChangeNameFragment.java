/*
 * Edits a first and last name. The fragment creates a ChangeNamePresenter in onCreate and has the
 * app component inject it, binds the form in onCreateView, and attaches itself as the presenter's
 * view once the view exists. A tap on save passes both fields' text to the presenter, which calls
 * back through showName, setSaving, showNameRequired, showError and onNameSaved. The presenter
 * lives as long as the fragment but is attached only from onViewCreated to onDestroyView, the same
 * span in which the view fields point at live widgets.
 */
package com.gallarex.member.changename.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallarex.member.changename.presenter.ChangeNamePresenter;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;

/** The member's first and last name; saving goes back to the screen before. */
public class ChangeNameFragment extends Fragment implements ChangeNameView {

    /**
     * Made once per fragment instance, so it outlives a recreated view; attach and detach follow
     * the view lifecycle.
     */
    private ChangeNamePresenter presenter;
    private EditText firstName;
    private EditText lastName;
    private View saveButton;
    private View progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChangeNamePresenter();
        HipYardApplication.getInstance().getApplicationComponent().injectChangeNamePresenter(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_name, container, false);
        firstName = root.findViewById(R.id.change_name_first);
        lastName = root.findViewById(R.id.change_name_last);
        saveButton = root.findViewById(R.id.change_name_save);
        progress = root.findViewById(R.id.change_name_progress);
        // Text is read at tap time, so the presenter gets whatever the fields hold then, empty
        // strings included.
        saveButton.setOnClickListener(v -> presenter.save(firstName.getText().toString(), lastName.getText().toString()));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching here, after onCreateView, means the fields exist before the presenter can call
        // showName or setSaving.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again when the fragment comes back from the
        // back stack; the cast throws ClassCastException if the host is not an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_my_name);
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before super so the presenter drops this view while the field references still
        // point at its widgets.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showName(String first, String last) {
        firstName.setText(first);
        lastName.setText(last);
    }

    @Override
    public void setSaving(boolean saving) {
        // Progress and a disabled save button change together, so save cannot be tapped again
        // while saving is shown.
        progress.setVisibility(saving ? View.VISIBLE : View.GONE);
        saveButton.setEnabled(!saving);
    }

    @Override
    public void showNameRequired() {
        BaseActivity.showErrorSnackbar(getView(), getString(R.string.settings_name_required), Snackbar.LENGTH_LONG);
    }

    @Override
    public void showError() {
        BaseActivity.showErrorSnackbar(getView(), getString(R.string.error_generic_unknown), Snackbar.LENGTH_LONG);
    }

    @Override
    public void onNameSaved() {
        // Goes back by popping the top entry of the parent manager's back stack; if that stack is
        // empty nothing is popped.
        getParentFragmentManager().popBackStack();
    }
}
