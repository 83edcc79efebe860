/*
 * Binds MainActivity's layout views into the activity's fields and routes clicks on the toolbar
 * arrow to onToolbarClicked, then undoes all of it in unbind. The one-argument constructor
 * searches the activity's window decor view, while the two-argument one searches any given root.
 * Every lookup is required, so a missing id or a view of the wrong class throws during binding
 * rather than leaving a null field. unbind works once and clears the activity's fields plus the
 * arrow's listener.
 */
package com.gallarex.main.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.NoUserInteractionViewPager;
import com.gallarex.help.view.CoachTip;
import com.gallarex.navigation.view.BottomBarView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept apart from the target field so unbind can still detach the listener after the activity's
   * toolbarArrow has been set to null.
   */
  private View viewToolbarMainArrow;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the field and the click handler, so the same view instance is cast,
    // stored and given the listener.
    view = Utils.findRequiredView(source, R.id.toolbar_main_arrow, "field 'toolbarArrow' and method 'onToolbarClicked'");
    target.toolbarArrow = Utils.castView(view, R.id.toolbar_main_arrow, "field 'toolbarArrow'", ImageView.class);
    viewToolbarMainArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarClicked();
      }
    });
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_nav_bar, "field 'bottomBar'", BottomBarView.class);
    target.contentPager = Utils.findRequiredViewAsType(source, R.id.content_pager, "field 'contentPager'", NoUserInteractionViewPager.class);
    target.coachTipCommunityPicker = Utils.findRequiredViewAsType(source, R.id.main_coach_tip_community_picker, "field 'coachTipCommunityPicker'", CoachTip.class);
    target.coachTipMePage = Utils.findRequiredViewAsType(source, R.id.main_coach_tip_me_page, "field 'coachTipMePage'", CoachTip.class);
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adContainerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind call hits the null check above and throws
    // instead of touching released views.
    this.target = null;

    target.toolbar = null;
    target.toolbarArrow = null;
    target.bottomBar = null;
    target.contentPager = null;
    target.coachTipCommunityPicker = null;
    target.coachTipMePage = null;
    target.adContainerView = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // still-living view.
    viewToolbarMainArrow.setOnClickListener(null);
    viewToolbarMainArrow = null;
  }
}
