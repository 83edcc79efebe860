/*
 * Gives typed access to the person row in search results: an image, a location and a name under a
 * ConstraintLayout root. inflate creates the row from R.layout.search_result_item_person and
 * passes it to bind. bind requires all three children and throws an exception naming the first one
 * that is absent. Instances are built only by bind and hold final, non-null views.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class SearchResultItemPersonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userLocation;

  @NonNull
  public final TextView userName;

  private SearchResultItemPersonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView userImage, @NonNull TextView userLocation, @NonNull TextView userName) {
    this.rootView = rootView;
    this.userImage = userImage;
    this.userLocation = userLocation;
    this.userName = userName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultItemPersonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run image, location, then name, and the first one to return null ends the block.
    missingId: {
      id = R.id.userImage;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userLocation;
      TextView userLocation = ViewBindings.findChildViewById(rootView, id);
      if (userLocation == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new SearchResultItemPersonBinding((ConstraintLayout) rootView, userImage, userLocation,
          userName);
    }
    // The message gives the resource name of the id that failed, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The row is inflated unattached so the inflater returns it directly, added to parent only on
   * request, then bound.
   */
  @NonNull
  public static SearchResultItemPersonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_result_item_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
