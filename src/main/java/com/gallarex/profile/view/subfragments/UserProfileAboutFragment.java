/*
 * Shows a user's about text on a profile page. newInstance puts a user into the fragment
 * arguments, onCreateView inflates the layout and finds the text view, and onViewCreated reads the
 * user back and binds it, so the text view already exists when binding runs.
 */
package com.gallarex.profile.view.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renlarex.hipyard.R;
import com.gallarex.model.User;

public class UserProfileAboutFragment extends Fragment {

    private static String USER_ARG_KEY = "USER";

    private User user;
    private TextView aboutText;

    public UserProfileAboutFragment() {
        // Required empty public constructor
    }


    public static UserProfileAboutFragment newInstance(User user) {
        UserProfileAboutFragment fragment = new UserProfileAboutFragment();
        Bundle args = new Bundle();
        // The argument holds the result of toLightModel rather than the given user, and that is
        // the object onViewCreated reads back.
        args.putSerializable(USER_ARG_KEY, user.toLightModel());
        fragment.setArguments(args);
        return fragment;
    }

    private void bindUser(User user) {
        this.user = user;
        // Guards a call made before onCreateView has set aboutText; the user is still stored so it
        // is not lost.
        if (aboutText != null) {
            aboutText.setText(user.getAbout());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_profile_about_page, container, false);
        aboutText = view.findViewById(R.id.user_profile_about_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments, as after the bare constructor, user keeps its current value and is
        // bound only if it is already set.
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(USER_ARG_KEY);
        }

        if (user != null)
            bindUser(user);
    }

}
