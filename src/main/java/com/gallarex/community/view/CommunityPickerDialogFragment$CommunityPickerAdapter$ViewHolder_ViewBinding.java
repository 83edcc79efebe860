/*
 * Wires one picker row's views into its ViewHolder and sends their clicks back to it, then undoes
 * both in unbind. The constructor looks up each required view by id under the row's root and
 * assigns it to the holder's field. It keeps the three clickable views so unbind can remove their
 * listeners. unbind must follow the constructor and may run only once.
 */
package com.gallarex.community.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class CommunityPickerDialogFragment$CommunityPickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private CommunityPickerDialogFragment.CommunityPickerAdapter.ViewHolder target;

  private View communityNameView;

  private View communityStatusView;

  private View infoButtonView;

  public CommunityPickerDialogFragment$CommunityPickerAdapter$ViewHolder_ViewBinding(
      final CommunityPickerDialogFragment.CommunityPickerAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the quoted field when the id is absent
    // from the row or the view has the wrong type.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.community_picker_selection, "field 'radioButton'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.community_picker_name, "field 'communityName' and method 'onCommunityNameClicked'");
    target.communityName = Utils.castView(view, R.id.community_picker_name, "field 'communityName'", TextView.class);
    communityNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommunityNameClicked();
      }
    });
    // The status text shares the name's handler, so tapping either one checks the row's radio
    // button.
    view = Utils.findRequiredView(source, R.id.community_picker_status, "field 'communityStatus' and method 'onCommunityNameClicked'");
    target.communityStatus = Utils.castView(view, R.id.community_picker_status, "field 'communityStatus'", TextView.class);
    communityStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommunityNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.community_picker_info, "field 'infoButton' and method 'onCommunityInfoClicked'");
    target.infoButton = Utils.castView(view, R.id.community_picker_info, "field 'infoButton'", ImageButton.class);
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommunityInfoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CommunityPickerDialogFragment.CommunityPickerAdapter.ViewHolder target = this.target;
    // A repeated unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.communityName = null;
    target.communityStatus = null;
    target.infoButton = null;

    // The listeners are removed from the kept views so the anonymous listeners, which hold the
    // holder, no longer reach it.
    communityNameView.setOnClickListener(null);
    communityNameView = null;
    communityStatusView.setOnClickListener(null);
    communityStatusView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
  }
}
