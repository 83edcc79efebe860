/*
 * Binds one item_praise_list row: a ConstraintLayout root with author, body and creation-time text
 * plus a user avatar image. inflate creates the row, attaches it only when asked, and passes it to
 * bind. bind resolves each view by its praiseList id in turn and constructs the binding once all
 * four are found. The first missing id ends the search with a NullPointerException that names it.
 */
package com.renlarex.hipyard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renlarex.hipyard.R;

public final class ItemPraiseListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names drop the praiseList prefix, so authorView is the view with id praiseListAuthor,
   * and the other fields follow the same pattern.
   */
  @NonNull
  public final TextView authorView;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final TextView creationTimeView;

  @NonNull
  public final ImageView userAvatarView;

  private ItemPraiseListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView authorView,
      @NonNull TextView bodyView, @NonNull TextView creationTimeView,
      @NonNull ImageView userAvatarView) {
    this.rootView = rootView;
    this.authorView = authorView;
    this.bodyView = bodyView;
    this.creationTimeView = creationTimeView;
    this.userAvatarView = userAvatarView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPraiseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached with the parent used for layout params only; attaching is the explicit
    // step below.
    View root = inflater.inflate(R.layout.item_praise_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPraiseListBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookup order is author, body, creation time, then avatar; id changes before each lookup so a
    // break reports the first gap.
    missingId: {
      id = R.id.praiseListAuthor;
      TextView authorView = ViewBindings.findChildViewById(rootView, id);
      if (authorView == null) {
        break missingId;
      }

      id = R.id.praiseListBody;
      TextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.praiseListCreationTime;
      TextView creationTimeView = ViewBindings.findChildViewById(rootView, id);
      if (creationTimeView == null) {
        break missingId;
      }

      id = R.id.praiseListUserAvatar;
      ImageView userAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups pass.
      return new ItemPraiseListBinding((ConstraintLayout) rootView, authorView, bodyView,
          creationTimeView, userAvatarView);
    }
    // Reached only by break; the failing id is shown as its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
