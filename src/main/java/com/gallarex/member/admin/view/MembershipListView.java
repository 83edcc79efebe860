package com.gallarex.member.admin.view;

import androidx.annotation.StringRes;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Membership;

import java.util.List;

/**
 * One section of a community's memberships, as an admin sees it.
 */
public interface MembershipListView extends BaseView {

    void showMembers(List<Membership> memberships);

    void showLoading(boolean loading);

    void showError(@StringRes int messageRes);
}
