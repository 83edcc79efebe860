package com.gallarex.community.admin.view;

import com.gallarex.arch.BaseView;

/**
 * A message shown as coming from a community's admin.
 */
public interface AdminCommunicationView extends BaseView {

    /** The admin the message is from: a caption with their name, and their picture. */
    void showAdmin(String caption, String avatarUrl);
}
