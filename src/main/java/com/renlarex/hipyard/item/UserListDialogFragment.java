/*
 * Builds the user-list dialog and keeps its three views (spinner, list, empty text) in step with
 * two fields, loading and users. newInstance puts the title and button resources in the arguments,
 * and onCreateDialog inflates the views and then calls render. setLoading and setUsers may come
 * before or after that, because render does nothing until the views exist and the later render in
 * onCreateDialog shows what was stored. A row tap goes through onUserClicked, which dismisses the
 * dialog on both of its paths.
 */
package com.renlarex.hipyard.item;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.gallarex.model.User;
import com.gallarex.profile.view.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing users, such as those who liked a comment. It opens loading; the caller fills
 * it with setUsers once they arrive. Tapping a user opens their profile, or tells the listener
 * when one is given.
 */
public class UserListDialogFragment extends DialogFragment {

    /** Told which user was tapped. */
    public interface OnUserSelectedListener {
        void onUserSelected(User user);
    }

    private static final String ARG_TAG = "tag";
    private static final String ARG_TITLE = "title";
    private static final String ARG_BUTTON = "button";

    private OnUserSelectedListener listener;
    /**
     * The adapter's backing list. ArrayAdapter shows this very list, so setUsers refills it in
     * place, and render's notifyDataSetChanged makes the rows follow.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * Starts true, so the dialog opens on the spinner until setUsers or setLoading(false) is
     * called.
     */
    private boolean loading = true;
    /**
     * Null until onCreateDialog runs; render uses it as the sign that the views exist.
     */
    private ProgressBar progressBar;
    private ListView listView;
    private TextView emptyText;
    private UserAdapter adapter;

    /**
     * tag names the dialog; titleRes and buttonRes are string resources for the title and the
     * closing button. listener may be null.
     */
    public static UserListDialogFragment newInstance(String tag, int titleRes, int buttonRes,
                                                     @Nullable OnUserSelectedListener listener) {
        UserListDialogFragment fragment = new UserListDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_BUTTON, buttonRes);
        fragment.setArguments(args);
        // Held in a field rather than in the arguments; a null listener makes a tap open the
        // profile instead.
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog takes the view through setView.
        View content = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_user_list, null, false);
        progressBar = content.findViewById(R.id.user_list_progress);
        listView = content.findViewById(R.id.user_list);
        emptyText = content.findViewById(R.id.user_list_empty);
        adapter = new UserAdapter(requireContext(), users);
        listView.setAdapter(adapter);
        // position indexes users directly, since the list has no header rows.
        listView.setOnItemClickListener((parent, view, position, id) -> onUserClicked(users.get(position)));
        // Shows whatever setLoading or setUsers stored before the views existed.
        render();
        // The closing button only dismisses; the title and button text come from the resource ids
        // given to newInstance.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getInt(ARG_TITLE))
                .setView(content)
                .setPositiveButton(requireArguments().getInt(ARG_BUTTON), (dialog, which) -> dialog.dismiss())
                .create();
    }

    /** Shows the spinner, or the list, as loading says. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        render();
    }

    /** Shows these users, and stops loading. */
    public void setUsers(List<User> users) {
        this.users.clear();
        // A null list counts as empty, so the empty text shows once loading ends.
        if (users != null) {
            this.users.addAll(users);
        }
        this.loading = false;
        render();
    }

    private void render() {
        // Before onCreateDialog there are no views; the state is kept and shown by that method's
        // render call.
        if (progressBar == null) {
            return;
        }
        // Exactly one view shows: the spinner while loading, else the list when users has entries,
        // else the empty text. For example, setUsers with two users shows the list, and setUsers
        // with an empty list shows the empty text.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        listView.setVisibility(!loading && !users.isEmpty() ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(!loading && users.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void onUserClicked(User user) {
        if (listener != null) {
            listener.onUserSelected(user);
        } else {
            // Without a listener, the tapped user's profile opens, looked up by the user's id.
            startActivity(UserProfileActivity.createIntent(requireActivity(), user.getId()));
        }
        // The dialog closes after a tap on either path.
        dismiss();
    }

    private static class UserAdapter extends ArrayAdapter<User> {

        UserAdapter(Context context, List<User> users) {
            super(context, R.layout.item_user_list_row, users);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and otherwise inflates a new row.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_user_list_row, parent, false);
            User user = getItem(position);
            ImageView avatar = row.findViewById(R.id.user_list_row_avatar);
            TextView name = row.findViewById(R.id.user_list_row_name);
            name.setText(user.getFullName());
            // The medium avatar size in pixels picks the image URL. Glide crops that image to a
            // circle and shows the placeholder until it loads.
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_medium);
            Glide.with(avatar).load(user.getAvatarUrl(size)).circleCrop()
                    .placeholder(R.drawable.ic_avatar_placeholder).into(avatar);
            return row;
        }
    }
}
