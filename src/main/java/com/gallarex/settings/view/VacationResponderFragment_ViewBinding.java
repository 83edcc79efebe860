/*
 * Binds the views of a VacationResponderFragment to its fields when constructed from the root
 * view, then clears those fields again in unbind. Each lookup uses ButterKnife's Utils, which
 * throws if an id is missing under source or, for the typed lookups, if the view has another
 * class; the quoted field name is the text that error reports. unbind may run only once per
 * binding.
 */
package com.gallarex.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.GallaRexTextView;

public class VacationResponderFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and serves as the flag that the bindings are still
   * live.
   */
  private VacationResponderFragment target;

  public VacationResponderFragment_ViewBinding(VacationResponderFragment target, View source) {
    this.target = target;

    // settingsContainer, errorView and messageImage are fetched as plain View with no type check,
    // so any widget class works for these ids.
    target.settingsContainer = Utils.findRequiredView(source, R.id.vacation_mode_settings_container, "field 'settingsContainer'");
    target.errorView = Utils.findRequiredView(source, R.id.vacation_mode_error_view, "field 'errorView'");
    target.vacationSwitch = Utils.findRequiredViewAsType(source, R.id.vacation_mode_switch, "field 'vacationSwitch'", SwitchCompat.class);
    target.responderSwitch = Utils.findRequiredViewAsType(source, R.id.vacation_responder_switch, "field 'responderSwitch'", SwitchCompat.class);
    target.panelDuration = Utils.findRequiredViewAsType(source, R.id.vacation_responder_panel_duration, "field 'panelDuration'", LinearLayout.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.vacation_responder_seekbar, "field 'seekbar'", SeekBar.class);
    target.viewDuration = Utils.findRequiredViewAsType(source, R.id.vacation_responder_duration, "field 'viewDuration'", TextView.class);
    target.viewVacationDays = Utils.findRequiredViewAsType(source, R.id.vacation_responder_days, "field 'viewVacationDays'", TextView.class);
    target.viewVacationExpiration = Utils.findRequiredViewAsType(source, R.id.vacation_responder_expires, "field 'viewVacationExpiration'", TextView.class);
    target.viewMessageHeader = Utils.findRequiredViewAsType(source, R.id.vacation_responder_message_header, "field 'viewMessageHeader'", TextView.class);
    target.panelMessage = Utils.findRequiredViewAsType(source, R.id.vacation_responder_panel_message, "field 'panelMessage'", LinearLayout.class);
    // These four lookups use message_list_item ids rather than vacation_responder ones, yet they
    // must still exist under source or construction throws.
    target.messageUserPicture = Utils.findRequiredViewAsType(source, R.id.message_list_item_picture, "field 'messageUserPicture'", ImageView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_list_item_body, "field 'messageText'", GallaRexTextView.class);
    target.messageImage = Utils.findRequiredView(source, R.id.message_list_item_image, "field 'messageImage'");
    target.messageTimestamp = Utils.findRequiredViewAsType(source, R.id.message_list_item_timestamp, "field 'messageTimestamp'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is cleared before the views are, so a second call finds null and throws instead of
    // clearing twice.
    VacationResponderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views after its layout is gone.
    target.settingsContainer = null;
    target.errorView = null;
    target.vacationSwitch = null;
    target.responderSwitch = null;
    target.panelDuration = null;
    target.seekbar = null;
    target.viewDuration = null;
    target.viewVacationDays = null;
    target.viewVacationExpiration = null;
    target.viewMessageHeader = null;
    target.panelMessage = null;
    target.messageUserPicture = null;
    target.messageText = null;
    target.messageImage = null;
    target.messageTimestamp = null;
  }
}
