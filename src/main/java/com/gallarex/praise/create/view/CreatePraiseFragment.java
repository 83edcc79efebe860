/*
 * A single text-input screen for writing a praise to one user, built on SingleEditTextFragment.
 * handleArguments reads the user from the extras. onViewCreated creates a CreatePraisePresenter
 * for that user, injects and attaches it, and puts the user's first name in the header subtitle.
 * Submitting hides the keyboard and hands the text to the presenter. The presenter answers through
 * showProgress, showErrorToast or finishWithResult. finishWithResult sets RESULT_OK with the
 * Praise, which the caller reads back with getPraiseFromResult.
 */
package com.gallarex.praise.create.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.common.fragment.SingleEditTextFragment;
import com.gallarex.model.Praise;
import com.gallarex.model.User;
import com.gallarex.praise.create.presenter.CreatePraisePresenter;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ViewHelper;

public class CreatePraiseFragment extends SingleEditTextFragment implements CreatePraiseView {

    private Unbinder unbinder;

    @BindView(R.id.praise_subtitle_text)
    TextView titleText;

    private CreatePraisePresenter presenter;
    private User user;

    @Override
    public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.header_praise_create, container, false);
        // The unbinder is kept so onDestroyView can release the header binding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void handleArguments(Bundle savedInstanceState, Bundle extras) {
        // The praised user comes in the extras, under EXTRA_USER_ITEM.
        if (extras.containsKey("EXTRA_USER_ITEM")) {
            // If the key is absent, user is left unset; the hint, the title, the action bar and
            // the presenter all read it, so the extras must carry it.
            user = (User) extras.get("EXTRA_USER_ITEM");
        }
    }

    @Override
    public void finishWithResult(Praise praise) {
        Intent data = new Intent();
        // The "resultPraise" key must match the one getPraiseFromResult reads.
        data.putExtra("resultPraise", praise);
        //noinspection ConstantConditions
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onSubmit(String res) {
        ViewHelper.hideKeyboard(getActivity());
        presenter.submitPraise(res);
    }

    @Override
    public void showErrorToast(int errorResource) {
        Toast.makeText(getContext(), errorResource, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getHintText() {
        return getString(R.string.praise_body_hint, user.getFirstName());
    }

    @Override
    public void showProgress(boolean isShow) {
        if (isShow) {
            // The dialog is added under a fixed tag so the hide branch can find it later.
            HipyardProgressDialogFragment.newInstance(R.string.global_please_wait).show(getChildFragmentManager(), "tagProgressDialog");
        } else {
            HipyardProgressDialogFragment fragment = (HipyardProgressDialogFragment)getChildFragmentManager().findFragmentByTag("tagProgressDialog");
            // Hiding when no dialog is showing does nothing.
            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached and the bindings released with the view, so no callback
        // touches titleText after it is cleared.
        super.onDestroyView();
        presenter.detachView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the action bar in onResume rather than once resets its title and up button each
        // time the fragment returns to the foreground.
        updateActionBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new CreatePraisePresenter(user);
        HipYardApplication.getInstance().getApplicationComponent().injectCreatePraisePresenter(presenter);

        presenter.attachView(savedInstanceState, this);

        titleText.setText(getString(R.string.praise_subtitle, user.getFirstName()));

        StatusBarUtil.setupStatusBar(requireActivity());
    }

    @Override
    public int getMaxLength() {
        return getResources().getInteger(R.integer.praise_body_max_length);
    }

    @Override
    public String getSubmitText() {
        return getString(R.string.actionbar_submit_praise);
    }

    @Override
    public boolean isSubmitEnabled() {
        // input comes from the base class; any character, whitespace included, enables submit.
        return input.length() > 0;
    }

    private void updateActionBar() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The localized format string gets the user's first name as its argument.
        activity.getSupportActionBar().setTitle(String.format(getString(R.string.actionbar_compose_praise), user.getFirstName()));
    }

    /**
     * Returns null when the result intent carries no "resultPraise" extra.
     */
    public static Praise getPraiseFromResult(Intent data) {
        return data.getParcelableExtra("resultPraise");
    }
}
