/*
 * Checks that a failure panel has its message text and retry button, and wraps them together with
 * the panel's LinearLayout root as typed fields. The only entry point is bind, so the caller
 * supplies a view that is already inflated, and a missing child stops the binding with an
 * exception that names it.
 */
package com.renlarex.hipyard.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class NetworkFailureGraphicBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView failureMessageAndType;

  @NonNull
  public final Button networkFailureRetryBtn;

  /**
   * The same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout root;

  private NetworkFailureGraphicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView failureMessageAndType, @NonNull Button networkFailureRetryBtn,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.failureMessageAndType = failureMessageAndType;
    this.networkFailureRetryBtn = networkFailureRetryBtn;
    this.root = root;
  }

  @NonNull
  public static NetworkFailureGraphicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.failure_message_and_type;
      TextView failureMessageAndType = ViewBindings.findChildViewById(rootView, id);
      if (failureMessageAndType == null) {
        break missingId;
      }

      id = R.id.network_failure_retry_btn;
      Button networkFailureRetryBtn = ViewBindings.findChildViewById(rootView, id);
      if (networkFailureRetryBtn == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a root of the wrong type would be.
      LinearLayout root = (LinearLayout) rootView;

      return new NetworkFailureGraphicBinding((LinearLayout) rootView, failureMessageAndType,
          networkFailureRetryBtn, root);
    }
    // id still holds whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
