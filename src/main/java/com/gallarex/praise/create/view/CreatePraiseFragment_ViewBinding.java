/*
 * Finds the subtitle TextView in the header view and assigns it to the fragment; lookup throws if
 * the id is missing or not a TextView. unbind clears the field and throws if called twice.
 */
package com.gallarex.praise.create.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class CreatePraiseFragment_ViewBinding implements Unbinder {
  private CreatePraiseFragment target;

  public CreatePraiseFragment_ViewBinding(CreatePraiseFragment target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.praise_subtitle_text, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    CreatePraiseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
  }
}
