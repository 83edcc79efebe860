/*
 * Holds two fixed tab arrays. The getters return the same array objects, so any caller that
 * changes an element changes it for every other caller.
 */
package com.gallarex.profile.view;

public final class UserProfileActivityKt {
  private static final String[] tabNames = new String[]{"items", "discussions", "watched"};
  private static final String[] tabKeys = new String[]{"MAIN", "ABOUT"};

  public static final String[] getTabNames() {
    return tabNames;
  }

  public static final String[] getTabKeys() {
    return tabKeys;
  }
}
