/*
 * Runs the screen for writing a new discussion or editing or deleting an existing one, with
 * PostDiscussionPresenter holding the logic and this fragment only showing what the presenter
 * tells it through PostDiscussionView. Text changes and button clicks go to the presenter, which
 * calls the view methods back, and results are handed to the host activity through
 * PostDiscussionFragmentCallback. The lifecycle sets the order. onAttach stores the host as the
 * callback, onCreateView binds views and builds and injects the presenter from the arguments, and
 * onViewCreated attaches the view. After that, onViewStateRestored adds the listeners, and
 * onDestroyView detaches the presenter and releases everything.
 */
package com.gallarex.discussion.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.common.simplelistener.SimpleTextWatcher;
import com.gallarex.discussion.presenter.PostDiscussionPresenter;
import com.gallarex.image.GlideApp;
import com.gallarex.model.Item;
import com.gallarex.view.BaseActivity;

public class PostDiscussionFragment extends Fragment implements PostDiscussionView {
    /**
     * Set in onAttach and cleared in onDestroyView; the three outcome methods call it directly, so
     * the presenter must report results only while the view exists.
     */
    private PostDiscussionFragmentCallback callback;
    /**
     * A new presenter is built on every onCreateView, so its state survives recreation only
     * through the Bundle it writes in onSaveInstanceState and reads back in attachView.
     */
    private PostDiscussionPresenter presenter;
    /**
     * Releases the bound fields; after unbind() in onDestroyView every field below is null and any
     * view method that touches one throws.
     */
    private Unbinder unbinder;

    /**
     * The bound fields are package-visible rather than private because
     * PostDiscussionFragment_ViewBinding assigns them directly.
     */
    @BindView(R.id.fragment_edit_discussion_title)
    EditText titleEditText;
    @BindView(R.id.fragment_edit_discussion_description)
    EditText descriptionEditText;
    @BindView(R.id.fragment_edit_discussion_save_button)
    Button postOrSaveButton;
    @BindView(R.id.fragment_edit_discussion_delete_button)
    Button deleteButton;
    @BindView(R.id.fragment_edit_discussion_user_avatar)
    ImageView userImageView;

    /**
     * The keys written here are the ones read back in onCreateView, so both sides must change
     * together; going through arguments lets the system recreate the fragment with the same
     * values.
     */
    public static PostDiscussionFragment newInstance(Item discussion, String communityId) {
        PostDiscussionFragment postDiscussionFragment = new PostDiscussionFragment();
        Bundle args = new Bundle();
        args.putString("community_id", communityId);
        args.putParcelable("discussion", discussion);
        postDiscussionFragment.setArguments(args);
        return postDiscussionFragment;
    }

    @Override
    public void setActionBarTitle(@StringRes int idTitle) {
        // The cast requires the host to be PostDiscussionActivity; getSupportActionBar() can
        // return null when the activity has no action bar, hence the check.
        ActionBar actionBar = ((PostDiscussionActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(idTitle);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void loadUserImage(String avatarUrl) {
        // Glide.with(this) ties the request to the fragment's lifecycle; circleCrop renders the
        // avatar as a circle.
        GlideApp.with(this).load(avatarUrl).circleCrop().into(userImageView);
    }

    @Override
    public void showDiscussion(@NonNull Item discussion) {
        // Reaching this method means an existing discussion is shown, so the button reads as save
        // rather than post.
        postOrSaveButton.setText(R.string.global_save);
        // showTitle and showDescription report the values to the presenter themselves, since the
        // text watchers are added only in onViewStateRestored; once watchers exist, setText
        // triggers them too and the presenter gets each value twice.
        showTitle(discussion.getTitle());
        showDescription(discussion.getDescription());
    }

    @Override
    public void onDiscussionPosted(@NonNull Item discussion) {
        // A new discussion is reported by identifier only, while edit and delete pass the whole
        // Item.
        callback.onDiscussionCreated(discussion.getIdentifier());
    }

    @Override
    public void onDiscussionEdited(@NonNull Item discussion) {
        callback.onDiscussionSaved(discussion);
    }

    @Override
    public void setDeleteVisible(boolean visible) {
        // GONE also removes the button's layout space, unlike INVISIBLE.
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        postOrSaveButton.setEnabled(enabled);
    }

    @Override
    public void setSaveButtonText(@StringRes int idString) {
        postOrSaveButton.setText(idString);
    }

    @Override
    public void showMessage(@NonNull String message) {
        BaseActivity.showSnackbar(getView(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(@StringRes int idMessage, int duration) {
        // Returns quietly when the fragment is no longer attached, e.g. when a result arrives
        // after the user left; the application context keeps the toast from holding the activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        Toast.makeText(HipYardApplication.getInstance(), idMessage, duration).show();
    }

    @Override
    public void showDeleteConfirmation() {
        // "No" only closes the dialog; "Yes" goes to onDeleteConfirmed, which closes it and tells
        // the presenter.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.add_discussion_delete_confirmation)
                .setNegativeButton(R.string.global_no, (di, buttonId) -> di.dismiss())
                .setPositiveButton(R.string.global_yes, this::onDeleteConfirmed)
                .show();
    }

    @Override
    public void showProgress(@StringRes int idMessage) {
        // The tag lookup keeps repeated calls from stacking a second progress dialog;
        // dismissProgress finds it by the same tag and does nothing when none is shown.
        if (getChildFragmentManager().findFragmentByTag("tagProgress") == null) {
            HipyardProgressDialogFragment.newInstance(idMessage).show(getChildFragmentManager(), "tagProgress");
        }
    }

    @Override
    public void dismissProgress() {
        HipyardProgressDialogFragment progressDialogFragment = (HipyardProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag("tagProgress");
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    @Override
    public void onDiscussionDeleted(@NonNull Item discussion) {
        callback.onDiscussionRemoved(discussion);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PostDiscussionActivity, which implements the callback; any other host
        // throws ClassCastException here.
        this.callback = (PostDiscussionActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_edit_discussion, container, false);

        // Binding comes before the presenter exists, so every field is ready once the presenter
        // starts calling view methods.
        unbinder = ButterKnife.bind(this, fragmentView);

        // getArguments() is non-null only when the fragment was made through newInstance.
        String communityId = getArguments().getString("community_id");
        Item discussion = getArguments().getParcelable("discussion");
        presenter = new PostDiscussionPresenter(discussion, communityId);
        // Injection happens before onViewCreated calls attachView, so the presenter has its
        // dependencies when it first talks to the view.
        HipYardApplication.getInstance().getApplicationComponent().injectPostDiscussionPresenter(presenter);

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before unbinding so it stops calling into views that are about
        // to become null.
        presenter.detachView();
        callback = null;
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // savedInstanceState is null on first creation and holds the presenter's own saved state
        // after recreation.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Listeners are added after the framework has put back the saved EditText text, so
        // restoring text does not flow into the presenter through the watchers.
        super.onViewStateRestored(savedInstanceState);
        addTextWatchers();
        setSaveClickListener();
        setDeleteClickListener();
    }

    private void setSaveClickListener() {
        postOrSaveButton.setOnClickListener(view ->
                onSaveClick(view));
    }

    private void setDeleteClickListener() {
        deleteButton.setOnClickListener(view ->
                onDeleteClick(view));
    }

    private void addTextWatchers() {
        titleEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text that trims to nothing, such as a lone space, is wiped, so the title
                // field never keeps blank content; the raw, untrimmed text is still passed on.
                if (s.toString().trim().length() <= 0) {
                    titleEditText.getText().clear();
                }
                presenter.onTitleChanged(s.toString());
            }
        });
        descriptionEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.onDescriptionChanged(s.toString());
            }
        });
    }

    private void showDescription(String description) {
        descriptionEditText.setText(description);
        presenter.onDescriptionChanged(description);
    }

    private void showTitle(String title) {
        titleEditText.setText(title);
        // Puts the cursor at the end; title must be non-null because of the length() call.
        titleEditText.setSelection(title.length());
        presenter.onTitleChanged(title);
    }

    private void onSaveClick(View view) {
        presenter.onPostOrSaveClicked();
    }

    private void onDeleteClick(View view) {
        presenter.onDeleteClicked();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.onDeleteConfirmed();
    }

    /**
     * Implemented by the host activity; only creation reports an id, while save and remove hand
     * over the whole Item.
     */
    public interface PostDiscussionFragmentCallback {
        void onDiscussionCreated(String discussionId);

        void onDiscussionSaved(Item discussion);

        void onDiscussionRemoved(Item discussion);
    }
}
