/*
 * Binds LocationSettingMainFragment's view fields and click handlers to views in the inflated
 * layout, and undoes that on unbind. The constructor looks up each view by id and stores the two
 * clickable views so unbind can remove their listeners. Clicks are routed through
 * DebouncingOnClickListener to onClickAutoLocation and onClickManualLocation.
 */
package com.gallarex.settings.location.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class LocationSettingMainFragment_ViewBinding implements Unbinder {
  private LocationSettingMainFragment target;

  private View gpsLocationButtonView;

  private View manualLocationButtonView;

  public LocationSettingMainFragment_ViewBinding(final LocationSettingMainFragment target,
      View source) {
    this.target = target;

    View view;
    // The auto-location button is both a field and a click target, so it is looked up once and
    // used for both.
    view = Utils.findRequiredView(source, R.id.fragment_location_setting_auto_location_button, "field 'gpsLocationButton' and method 'onClickAutoLocation'");
    target.gpsLocationButton = Utils.castView(view, R.id.fragment_location_setting_auto_location_button, "field 'gpsLocationButton'", Button.class);
    gpsLocationButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely before calling
    // the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickAutoLocation();
      }
    });
    target.animationView = Utils.findRequiredViewAsType(source, R.id.fragment_communities_selection_loading_transition_view, "field 'animationView'", ImageView.class);
    target.locationTitle = Utils.findRequiredViewAsType(source, R.id.authentication_profile_completion_title_text, "field 'locationTitle'", TextView.class);
    target.locationText = Utils.findRequiredViewAsType(source, R.id.fragment_location_setting_current_location, "field 'locationText'", TextView.class);
    // The manual-location button has no field on the fragment; it is kept here only so unbind can
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.fragment_location_setting_manual_location_button, "method 'onClickManualLocation'");
    manualLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickManualLocation();
      }
    });
  }

  @Override
  public void unbind() {
    LocationSettingMainFragment target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gpsLocationButton = null;
    target.animationView = null;
    target.locationTitle = null;
    target.locationText = null;

    // Listeners are removed so the views no longer call back into the fragment.
    gpsLocationButtonView.setOnClickListener(null);
    gpsLocationButtonView = null;
    manualLocationButtonView.setOnClickListener(null);
    manualLocationButtonView = null;
  }
}
