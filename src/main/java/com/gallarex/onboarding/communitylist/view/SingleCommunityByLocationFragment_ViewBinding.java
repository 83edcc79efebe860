/*
 * Binds the fragment's container, city and community title views and connects the join and
 * show-more buttons to onClickJoin and onClickShowMore. Each lookup is required, so a layout
 * without one of these ids fails at bind time, with a message naming the field or method. Clicks
 * go through ButterKnife's DebouncingOnClickListener, which drops repeated clicks that come in
 * quick succession. The two clickable views are kept so that unbind can clear their listeners and
 * drop the fragment references.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public final class SingleCommunityByLocationFragment_ViewBinding implements Unbinder {
  private SingleCommunityByLocationFragment target;

  /**
   * Kept only so unbind can remove the click listener, which holds the fragment.
   */
  private View joinView;

  private View showMoreView;

  public SingleCommunityByLocationFragment_ViewBinding(
      final SingleCommunityByLocationFragment target, View source) {
    this.target = target;

    View view;
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ViewGroup.class);
    target.cityView = Utils.findRequiredViewAsType(source, R.id.fragment_communities_single_city, "field 'cityView'", TextView.class);
    target.communityView = Utils.findRequiredViewAsType(source, R.id.fragment_communities_single_title, "field 'communityView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_communities_single_join, "method 'onClickJoin'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_communities_single_show_more, "method 'onClickShowMore'");
    showMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShowMore();
      }
    });
  }

  @Override
  public void unbind() {
    SingleCommunityByLocationFragment target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.cityView = null;
    target.communityView = null;

    // Clearing the listeners stops these views from holding the fragment after unbind.
    joinView.setOnClickListener(null);
    joinView = null;
    showMoreView.setOnClickListener(null);
    showMoreView = null;
  }
}
