/*
 * Connects a ManageCommunitiesFragment to its layout. The constructor stores the list into the
 * fragment and routes the join button's clicks to onClickJoinCommunity, and unbind undoes both.
 */
package com.gallarex.community.manage.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

/**
 * Binds the list into the fragment's lateinit property and routes the join button's clicks
 * through DebouncingOnClickListener.
 */
public class ManageCommunitiesFragment_ViewBinding implements Unbinder {
  private ManageCommunitiesFragment target;

  private View joinView;

  public ManageCommunitiesFragment_ViewBinding(final ManageCommunitiesFragment target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the view is missing from source, naming the field or method in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.manage_communities_join, "method 'onClickJoinCommunity'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJoinCommunity();
      }
    });
  }

  @Override
  public void unbind() {
    ManageCommunitiesFragment target = this.target;
    // A second unbind throws rather than clearing again, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listener drops the button's reference to the fragment.
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
