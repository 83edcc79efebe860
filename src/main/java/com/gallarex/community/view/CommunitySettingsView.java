/*
 * Declares what the community settings screen must show: a community, a page by index, a save
 * confirmation, plus progress and errors.
 */
package com.gallarex.community.view;

import com.gallarex.common.ViewWithError;
import com.gallarex.common.ViewWithProgress;
import com.gallarex.model.Community;

public interface CommunitySettingsView extends ViewWithProgress, ViewWithError {

  void showCommunity(Community community);

  void showPage(int index);

  /** The settings were saved. */
  void showSaved();
}
