/*
 * The constructor looks up the list and the join button in the inflated layout, stores the list in
 * the fragment and wires the button to the fragment's onClickJoinCommunity; unbind reverses both
 * steps. unbind may be called only once.
 */
package com.gallarex.community.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

/**
 * Binds the picker dialog's list and routes the join button's clicks through
 * DebouncingOnClickListener. source is the dialog's inflated layout.
 */
public class CommunityPickerDialogFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this field and uses it to detect a repeated call.
   */
  private CommunityPickerDialogFragment target;

  private View joinView;

  public CommunityPickerDialogFragment_ViewBinding(final CommunityPickerDialogFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired helpers throw when the id is absent from source, and the quoted
    // text names the field or method in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.community_picker_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.community_picker_join, "method 'onClickJoinCommunity'");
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
    CommunityPickerDialogFragment target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
