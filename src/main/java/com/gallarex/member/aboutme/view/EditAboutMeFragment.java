/*
 * Lets the member rewrite the "about me" text in the shared single-field editor and hands the
 * submitted text to EditAboutMeViewModel. The field is seeded from the stored member on a first
 * creation only, and it is disabled while a save runs. The outcome arrives once as a saved event:
 * success pops this editor off the back stack, and failure shows a generic error snackbar while
 * the text stays for another try.
 */
package com.gallarex.member.aboutme.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gallarex.member.aboutme.viewmodel.EditAboutMeViewModel;
import com.gallarex.view.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.fragment.SingleEditTextFragment;

/** Edits the member's "about me"; once saved, goes back to the screen before. */
public class EditAboutMeFragment extends SingleEditTextFragment {

    /**
     * The longest text the base editor takes, handed to it through getMaxLength.
     */
    static final int MAX_LENGTH = 500;

    private EditAboutMeViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it outlives a re-creation. The component
        // is given it here, before onViewCreated calls getAboutMe, which reads the store.
        viewModel = new ViewModelProvider(this).get(EditAboutMeViewModel.class);
        HipYardApplication.getInstance().getApplicationComponent().injectEditAboutMeViewModel(viewModel);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a re-creation the field is left alone, so the stored text doesn't replace what the
        // member had typed.
        if (savedInstanceState == null) {
            input.setText(viewModel.getAboutMe());
        }
        viewModel.getSaved().observe(getViewLifecycleOwner(), event -> {
            // A null content leaves the screen as it is. true closes the editor, and false shows
            // the error.
            Boolean ok = event.getContentIfNotHandled();
            if (Boolean.TRUE.equals(ok)) {
                getParentFragmentManager().popBackStack();
            } else if (ok != null) {
                BaseActivity.showErrorSnackbar(getView(), getString(R.string.error_generic_unknown), Snackbar.LENGTH_LONG);
            }
        });
        // The field is locked while the request runs, so the text can't change between submit and
        // the result.
        viewModel.isSaving().observe(getViewLifecycleOwner(), saving -> input.setEnabled(!saving));
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_about_me);
        }
    }

    @Override
    public void onSubmit(String text) {
        viewModel.save(text);
    }

    @Override
    public String getHintText() {
        return getString(R.string.settings_about_me_hint);
    }

    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }
}
