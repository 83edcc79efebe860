/*
 * Declares the display callbacks a notifications screen offers its presenter: loading and empty
 * states, the notification list, a details view, error messages, and launching an Intent.
 */
package com.gallarex.notification.inapp.view;

import android.content.Intent;

import com.gallarex.arch.BaseView;

import java.util.List;

public interface NotificationsView extends BaseView {

  void showLoading();

  void showActionState(boolean readInserted, boolean readUpdated);

  void showErrorMessage(int message);

  void showNotifications(List notifications);

  void startIntent(Intent intent);

  void showNotificationDetails(String title, String body, int action, boolean login);

  void showEmptyState();

  void hideLoading();
}
