/*
 * Binds the post-item fragment's layout to its fields and click handlers. The constructor looks up
 * every view in the given root and stores it on the fragment, and it wires five clickable views to
 * fragment methods; unbind reverses both steps. The constructor must run after the layout exists
 * and before the fragment reads any bound field, and after unbind every bound field is null again.
 * The toolbar's post text and the post button both call the same handler, so the two controls act
 * alike.
 */
package com.gallarex.item.post.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;
import com.google.android.material.textfield.TextInputLayout;

public class PostItemsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private PostItemsFragment target;

  /**
   * Each of these five fields keeps a view that received a click listener, so unbind can still
   * reach the listener after the fragment's own fields are nulled.
   */
  private View toolbarPostView;

  private View categoryPickerView;

  private View postOrSaveButtonView;

  private View saveAsDraftButtonView;

  private View markAsSoldButtonView;

  public PostItemsFragment_ViewBinding(final PostItemsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent or
    // the view has another type, so a layout change fails at binding time rather than later as a
    // null or cast error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view is fetched untyped first so the same reference serves both the cast field and the
    // click listener; the quoted text names both users in any failure message.
    view = Utils.findRequiredView(source, R.id.toolbar_post, "field 'toolbarPost' and method 'onPostOrSaveButtonClicked'");
    target.toolbarPost = Utils.castView(view, R.id.toolbar_post, "field 'toolbarPost'", TextView.class);
    toolbarPostView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click's
    // posted re-enable runs, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostOrSaveButtonClicked();
      }
    });
    // scrim is stored as a plain View, so no type check is made on it.
    target.scrim = Utils.findRequiredView(source, R.id.scrim, "field 'scrim'");
    target.smallPhotosContainer = Utils.findRequiredViewAsType(source, R.id.additional_photos_container, "field 'smallPhotosContainer'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.featureImage = Utils.findRequiredViewAsType(source, R.id.feature_image, "field 'featureImage'", ImageView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.titleFloat = Utils.findRequiredViewAsType(source, R.id.title_float, "field 'titleFloat'", TextInputLayout.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.title_edit_text, "field 'titleEditText'", EditText.class);
    target.descriptionFloat = Utils.findRequiredViewAsType(source, R.id.description_float, "field 'descriptionFloat'", TextInputLayout.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_edit_text, "field 'descriptionEditText'", EditText.class);
    target.priceContainer = Utils.findRequiredViewAsType(source, R.id.price_container, "field 'priceContainer'", RelativeLayout.class);
    target.priceFloat = Utils.findRequiredViewAsType(source, R.id.price_float, "field 'priceFloat'", TextInputLayout.class);
    target.priceEditText = Utils.findRequiredViewAsType(source, R.id.price_edit_text, "field 'priceEditText'", EditText.class);
    target.priceHint = Utils.findRequiredViewAsType(source, R.id.price_hint, "field 'priceHint'", TextView.class);
    target.lookingForContainer = Utils.findRequiredViewAsType(source, R.id.looking_for_container, "field 'lookingForContainer'", RelativeLayout.class);
    target.lookingForCheckbox = Utils.findRequiredViewAsType(source, R.id.looking_for_checkbox, "field 'lookingForCheckbox'", SwitchCompat.class);
    target.lookingForHint = Utils.findRequiredViewAsType(source, R.id.looking_for_hint, "field 'lookingForHint'", TextView.class);
    target.categoryFloat = Utils.findRequiredViewAsType(source, R.id.category_float, "field 'categoryFloat'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.category_edit_text, "field 'categoryPicker' and method 'onCategoryPickerClicked'");
    target.categoryPicker = Utils.castView(view, R.id.category_edit_text, "field 'categoryPicker'", EditText.class);
    categoryPickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryPickerClicked();
      }
    });
    target.communitiesFloat = Utils.findRequiredViewAsType(source, R.id.communities_float, "field 'communitiesFloat'", TextInputLayout.class);
    // communitiesPicker is bound without a click listener, unlike categoryPicker just above.
    target.communitiesPicker = Utils.findRequiredViewAsType(source, R.id.communities_edit_text, "field 'communitiesPicker'", EditText.class);
    // This is the second view routed to onPostOrSaveButtonClicked, after the toolbar's post text.
    view = Utils.findRequiredView(source, R.id.post_button, "field 'postOrSaveButton' and method 'onPostOrSaveButtonClicked'");
    target.postOrSaveButton = Utils.castView(view, R.id.post_button, "field 'postOrSaveButton'", Button.class);
    postOrSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostOrSaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_as_draft_button, "field 'saveAsDraftButton' and method 'onSaveAsDraftButtonClicked'");
    target.saveAsDraftButton = Utils.castView(view, R.id.save_as_draft_button, "field 'saveAsDraftButton'", TextView.class);
    saveAsDraftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveAsDraftButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mark_as_sold_button, "field 'markAsSoldButton' and method 'onMarkAsSoldButtonClicked'");
    target.markAsSoldButton = Utils.castView(view, R.id.mark_as_sold_button, "field 'markAsSoldButton'", Button.class);
    markAsSoldButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkAsSoldButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading the target into a local and nulling the field before anything else makes any second
    // call throw instead of touching a released fragment.
    PostItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarPost = null;
    target.scrim = null;
    target.smallPhotosContainer = null;
    target.scrollView = null;
    target.featureImage = null;
    target.horizontalScrollView = null;
    target.titleFloat = null;
    target.titleEditText = null;
    target.descriptionFloat = null;
    target.descriptionEditText = null;
    target.priceContainer = null;
    target.priceFloat = null;
    target.priceEditText = null;
    target.priceHint = null;
    target.lookingForContainer = null;
    target.lookingForCheckbox = null;
    target.lookingForHint = null;
    target.categoryFloat = null;
    target.categoryPicker = null;
    target.communitiesFloat = null;
    target.communitiesPicker = null;
    target.postOrSaveButton = null;
    target.saveAsDraftButton = null;
    target.markAsSoldButton = null;

    // Listeners are removed through the kept views, not the fragment's fields, which were already
    // nulled above; this drops the listeners' references to the fragment.
    toolbarPostView.setOnClickListener(null);
    toolbarPostView = null;
    categoryPickerView.setOnClickListener(null);
    categoryPickerView = null;
    postOrSaveButtonView.setOnClickListener(null);
    postOrSaveButtonView = null;
    saveAsDraftButtonView.setOnClickListener(null);
    saveAsDraftButtonView = null;
    markAsSoldButtonView.setOnClickListener(null);
    markAsSoldButtonView = null;
  }
}
