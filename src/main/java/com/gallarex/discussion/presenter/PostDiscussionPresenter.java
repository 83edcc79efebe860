/*
 * Holds the title and text being typed for a new or an existing discussion and sends create,
 * update or delete requests to GallaRexApi. The busy flag is set before each request and cleared
 * by done on success or by onError, so only one request runs at a time and the save button stays
 * off meanwhile. A successful request posts its event before the view is told, which lets
 * DiscussionPresenter update, prepend or remove the row. Title and text survive recreation through
 * the saved-state bundle.
 */
package com.gallarex.discussion.presenter;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gallarex.api.GallaRexApi;
import com.gallarex.api.error.Error;
import com.gallarex.api.error.UnprocessableEntityException;
import com.gallarex.arch.BasePresenter;
import com.gallarex.discussion.view.PostDiscussionView;
import com.gallarex.model.EditResult;
import com.gallarex.model.Item;
import com.gallarex.model.User;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.member.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Starts a discussion in a community, or edits or deletes one: a title (optional) and a text
 * (required). Each change is posted as an ItemUpdatedEvent, so the lists that show the
 * discussion follow.
 */
public class PostDiscussionPresenter extends BasePresenter<PostDiscussionView> {

    /**
     * Bundle keys for the text typed so far.
     */
    private static final String STATE_TITLE = "discussionTitle";
    private static final String STATE_DESCRIPTION = "discussionDescription";

    GallaRexApi api;
    UserStore userStore;
    HipYardApplication application;

    @Nullable
    private final Item discussion;
    private final String communityId;
    /**
     * Never null: the change handlers turn null into an empty string, and Bundle.getString with a
     * default falls back the same way.
     */
    private String title = "";
    private String description = "";
    /**
     * True from the tap until the request ends; a second post, save or delete is refused
     * meanwhile.
     */
    private boolean busy;

    /** discussion is null for a new one. */
    public PostDiscussionPresenter(@Nullable Item discussion, String communityId) {
        this.discussion = discussion;
        // A given community wins; an edit opened without one takes the discussion's own, and a new
        // discussion without one gets null, which keeps saving disabled through canSave.
        this.communityId = communityId != null ? communityId
                : discussion != null ? discussion.getCommunityId() : null;
    }

    @Override
    public void attachView(@Nullable Bundle savedInstanceState, PostDiscussionView view) {
        super.attachView(savedInstanceState, view);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(STATE_TITLE, title);
            description = savedInstanceState.getString(STATE_DESCRIPTION, description);
        }
        User user = userStore.getUser();
        if (user != null) {
            // The avatar URL is asked for at the avatar view's pixel size.
            view.loadUserImage(user.getAvatarUrl(application.getResources()
                    .getDimensionPixelSize(R.dimen.image_user_avatar_size)));
        }
        if (isEditing()) {
            view.setActionBarTitle(R.string.edit_discussion_title);
            view.setSaveButtonText(R.string.global_save);
            view.setDeleteVisible(true);
            // After recreation the restored text stays, so showDiscussion is skipped and cannot
            // overwrite the member's edits with the stored discussion.
            if (savedInstanceState == null) {
                view.showDiscussion(discussion);
            }
        } else {
            view.setActionBarTitle(R.string.add_discussion_title);
            view.setSaveButtonText(R.string.add_discussion_post);
            view.setDeleteVisible(false);
        }
        // Enables the save button at once from the restored or empty text.
        updateSaveEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TITLE, title);
        outState.putString(STATE_DESCRIPTION, description);
    }

    public void onTitleChanged(String title) {
        this.title = title != null ? title : "";
        updateSaveEnabled();
    }

    public void onDescriptionChanged(String description) {
        this.description = description != null ? description : "";
        updateSaveEnabled();
    }

    /** Posts the new discussion, or saves the edited one. */
    public void onPostOrSaveClicked() {
        // Refused while a request runs, or when canSave fails.
        if (!canSave() || busy) {
            return;
        }
        busy = true;
        // Trimmed values go to the server while the fields keep what was typed; example: "  Hi  "
        // is sent as "Hi".
        final String cleanTitle = title.trim();
        final String cleanDescription = description.trim();
        if (isEditing()) {
            view().showProgress(R.string.add_discussion_saving);
            addDisposable(api.updateDiscussion(discussion.getIdentifier(), communityId, cleanTitle, cleanDescription)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saved -> {
                        // done clears busy and the progress before the event goes out and the view
                        // is told.
                        done();
                        // Posted even without a view, so the lists update after this screen has
                        // closed.
                        application.getEventBus().post(new ItemUpdatedEvent(new EditResult(saved)));
                        if (isViewAttached()) {
                            getView().showToast(R.string.add_discussion_saved, Toast.LENGTH_SHORT);
                            getView().onDiscussionEdited(saved);
                        }
                    }, this::onError));
        } else {
            view().showProgress(R.string.add_discussion_posting);
            addDisposable(api.createDiscussion(communityId, cleanTitle, cleanDescription)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(posted -> {
                        done();
                        application.getEventBus().post(new ItemUpdatedEvent(new EditResult(posted)));
                        if (isViewAttached()) {
                            getView().showToast(R.string.add_discussion_posted, Toast.LENGTH_SHORT);
                            getView().onDiscussionPosted(posted);
                        }
                    }, this::onError));
        }
    }

    public void onDeleteClicked() {
        if (isEditing() && isViewAttached()) {
            getView().showDeleteConfirmation();
        }
    }

    public void onDeleteConfirmed() {
        if (!isEditing() || busy) {
            return;
        }
        busy = true;
        view().showProgress(R.string.add_discussion_deleting);
        addDisposable(api.deleteItem(communityId, discussion.getIdentifier())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    done();
                    // Only the id is sent for a deletion; listeners such as DiscussionPresenter
                    // read it through isItemDeleted and getDeleteItemId.
                    application.getEventBus().post(new ItemUpdatedEvent(new EditResult(discussion.getIdentifier())));
                    if (isViewAttached()) {
                        getView().showToast(R.string.add_discussion_deleted, Toast.LENGTH_SHORT);
                        getView().onDiscussionDeleted(discussion);
                    }
                }, this::onError));
    }

    private boolean isEditing() {
        return discussion != null;
    }

    /** A discussion needs some text; the title may be left out. */
    private boolean canSave() {
        // Example: a title with "   " as text keeps saving off, since the text trims to empty.
        return !description.trim().isEmpty() && communityId != null;
    }

    private void updateSaveEnabled() {
        if (isViewAttached()) {
            // While busy the button stays disabled whatever the text.
            getView().setSaveEnabled(canSave() && !busy);
        }
    }

    private void done() {
        busy = false;
        if (isViewAttached()) {
            getView().dismissProgress();
        }
    }

    private void onError(Throwable throwable) {
        Timber.d(throwable, "Discussion not saved");
        done();
        if (!isViewAttached()) {
            return;
        }
        String message = application.getString(R.string.global_generic_error);
        // An UnprocessableEntityException that carries errors shows the first error's own message;
        // any other failure, or a first error without a message, shows the generic text.
        if (throwable instanceof UnprocessableEntityException
                && !((UnprocessableEntityException) throwable).getErrors().isEmpty()) {
            Object first = ((UnprocessableEntityException) throwable).getErrors().get(0);
            if (first instanceof Error && ((Error) first).message != null) {
                message = ((Error) first).message;
            }
        }
        getView().showMessage(message);
        // busy is false again, so the button comes back if the text still qualifies.
        updateSaveEnabled();
    }
}
