/*
 * Fills PostDiscussionFragment's five view fields by id from the inflated layout and clears them
 * again on unbind. ButterKnife.bind in onCreateView creates it, and onDestroyView releases it
 * through the stored Unbinder.
 */
package com.gallarex.discussion.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class PostDiscussionFragment_ViewBinding implements Unbinder {
  private PostDiscussionFragment target;

  public PostDiscussionFragment_ViewBinding(PostDiscussionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or the view has a different type.
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.fragment_edit_discussion_title, "field 'titleEditText'", EditText.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.fragment_edit_discussion_description, "field 'descriptionEditText'", EditText.class);
    target.postOrSaveButton = Utils.findRequiredViewAsType(source, R.id.fragment_edit_discussion_save_button, "field 'postOrSaveButton'", Button.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.fragment_edit_discussion_delete_button, "field 'deleteButton'", Button.class);
    target.userImageView = Utils.findRequiredViewAsType(source, R.id.fragment_edit_discussion_user_avatar, "field 'userImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostDiscussionFragment target = this.target;
    // A second unbind throws, so each bind must be matched by exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.titleEditText = null;
    target.descriptionEditText = null;
    target.postOrSaveButton = null;
    target.deleteButton = null;
    target.userImageView = null;
  }
}
