/*
 * Looks up the four views of the notification items screen by id, stores them in the activity's
 * fields, and clears those fields again on unbind. Each lookup throws if the id is missing from
 * the layout or the view found has the wrong type, so the layout and these fields must stay in
 * step.
 */
package com.gallarex.notification.items.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class NotificationItemsActivity_ViewBinding implements Unbinder {
  private NotificationItemsActivity target;

  public NotificationItemsActivity_ViewBinding(NotificationItemsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationItemsActivity_ViewBinding(NotificationItemsActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.notification_items_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.notification_items_empty, "field 'emptyView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.notification_items_progress, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notification_items_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationItemsActivity target = this.target;
    // A second unbind finds no target left and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.progressBar = null;
    target.recyclerView = null;
  }
}
