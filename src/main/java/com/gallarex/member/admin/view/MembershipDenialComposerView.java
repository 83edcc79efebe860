package com.gallarex.member.admin.view;

import com.gallarex.arch.BaseView;

/**
 * The composer of the reason an admin gives when denying or revoking a membership.
 */
public interface MembershipDenialComposerView extends BaseView {

    void showStatusUpdateSuccess();
}
