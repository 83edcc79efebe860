/*
 * Lists the calls the picker's presenter makes back: show the communities, report a membership
 * change, and pass on message text.
 */
package com.gallarex.community.view;

import com.gallarex.arch.BaseView;
import com.gallarex.model.Membership;

import java.util.List;

public interface CommunityPickerView extends BaseView {

  void showCommunities(List<CommunityPickerDialogFragment.PickerCommunity> communities);

  void onMembershipChanged(Membership membership, String communityId, String communityName);

  void showMessage(String message);

  void showToast(String message);

  void showErrorMessage(String message);
}
