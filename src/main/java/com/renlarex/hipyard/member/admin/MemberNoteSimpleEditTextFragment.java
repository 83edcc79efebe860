/*
 * Admin screen for writing a private note on one membership, built on SimpleEditTextFragment. The
 * membership comes from the "MemberArg" argument in readArguments, and the event bus is injected
 * in onCreate. createHeaderView then uses the membership to show the member's avatar, name and the
 * note's last editor. Submitting sends the text through the API; on success the activity is
 * finished and an UpdateMembershipNoteEvent is posted.
 */
package com.renlarex.hipyard.member.admin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.fragment.SimpleEditTextFragment;
import com.gallarex.api.GallaRexApi;
import com.gallarex.image.GlideApp;
import com.gallarex.member.admin.event.UpdateMembershipNoteEvent;
import com.gallarex.model.Membership;
import com.gallarex.model.User;
import com.gallarex.util.DateUtil;
import com.gallarex.view.ViewHelper;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MemberNoteSimpleEditTextFragment extends SimpleEditTextFragment {

    @Override
    public View createHeaderView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Relies on membership having already been read from the arguments; createHeaderView
        // dereferences it without a check.
        final View header = inflater.inflate(R.layout.header_take_membership_note, container, false);

        final ImageView memberAvatarView = (ImageView) header.findViewById(R.id.header_take_membership_note_avatar);
        final TextView headerTextView = (TextView) header.findViewById(R.id.header_take_membership_note_title);

        final User user = membership.getUser();
        if (null != user) {
            // Avatar and title are shown only when the membership carries a user; otherwise the
            // layout's defaults stay.
            GlideApp.with(this)
                    .load(membership.getUser().getAvatarUri(getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size)))
                    .circleCrop()
                    .into(memberAvatarView);

            final String username = user.getFullName();
            headerTextView.setText(getResources().getString(R.string.admin_take_note_for, username));
        }

        final Membership.Note note = membership.getNote();
        // The subtitle stays hidden unless the note has a positive timestamp and an author with a
        // non-empty name.
        if (null != note && note.getLastUpdatedAt() > 0 && note.getNoteAuthor() != null && !TextUtils.isEmpty(note.getNoteAuthor().getAuthorFullName())) {
            final String subtitle = getResources().getString(
                    R.string.admin_take_note_last_update,
                    note.getNoteAuthor().getAuthorFullName(),
                    DateUtil.formatTimestamp(note.getLastUpdatedAt() * 1000L).toString().toLowerCase()
            );
            final TextView headerSubtitleView = (TextView) header.findViewById(R.id.header_take_membership_note_subtitle);
            headerSubtitleView.setText(subtitle);
            headerSubtitleView.setVisibility(View.VISIBLE);
        }

        return header;
    }

    @Inject
    EventBus bus;
    private Membership membership;

    @Override
    protected void readArguments(final Bundle containerArguments, final Bundle savedInstanceState) {
        super.readArguments(containerArguments, savedInstanceState);
        membership = (Membership) containerArguments.getSerializable("MemberArg");
    }

    @Override
    public void onTextSubmitted(String text) {
        final Membership.Note note = new Membership.Note(text);
        // When the community id or the user is missing, the submit does nothing and gives the user
        // no feedback.
        if (membership.getCommunityId() != null && membership.getUser() != null) {
            GallaRexApi.getInstance().updateMembershipNote(membership.getCommunityId(), membership.getUser().getId(), note)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Membership.Note>() {
                        @Override
                        public void onSubscribe(final Disposable d) {
                            // nothing
                        }

                        @Override
                        public void onSuccess(final Membership.Note t) {
                            // The response may arrive after the fragment was detached; the check
                            // avoids using a missing context or activity.
                            if (isAdded()) {
                                Toast.makeText(getContext(), R.string.admin_note_saved_toast_message, Toast.LENGTH_SHORT).show();
                                getActivity().finish();

                                // Carries the body returned by the server, not the typed text,
                                // together with the member's id.
                                bus.post(new UpdateMembershipNoteEvent(t.getBody(), membership.getUser().getId()));
                            }
                        }

                        @Override
                        public void onError(final Throwable e) {
                            if (isAdded()) {
                                Toast.makeText(getContext(), R.string.admin_note_update_fail_toast_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here so that bus is set before any submit callback posts on it.
        HipYardApplication.getInstance().getApplicationComponent().injectMemberNoteSimpleEditTextFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focusing in both onViewCreated and onResume gives the editor focus on first display and
        // again when the screen returns.
        ViewHelper.focusEditText(editText);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewHelper.focusEditText(editText);
    }
}
