/*
 * Binds the camera fragment's layout. Four views are stored on the fragment and five views get
 * debounced click listeners that call its tap handlers; unbind nulls those fields and removes the
 * listeners. The preview container is both a field and a click target, and its handler calls
 * autoFocus. The shutter and close controls only take clicks and are never stored on the fragment.
 * A second unbind throws because target is cleared first.
 */
package com.gallarex.item.post.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class VSCameraFragment_ViewBinding implements Unbinder {
  private VSCameraFragment target;

  private View previewContainerView;

  private View flashView;

  private View swapView;

  private View takePictureView;

  private View closeView;

  public VSCameraFragment_ViewBinding(final VSCameraFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.camera_preview_container, "field 'mPreviewContainer' and method 'onCameraPreviewClicked'");
    target.mPreviewContainer = Utils.castView(view, R.id.camera_preview_container, "field 'mPreviewContainer'", ViewGroup.class);
    previewContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraPreviewClicked();
      }
    });
    // mFlashEffectLayer is bound as a plain View without a listener; the end callback in
    // playFlashAnimation checks it for null because unbind clears it.
    target.mFlashEffectLayer = Utils.findRequiredView(source, R.id.camera_flash_layer, "field 'mFlashEffectLayer'");
    view = Utils.findRequiredView(source, R.id.camera_flash, "field 'mFlashButton' and method 'onFlashClicked'");
    target.mFlashButton = Utils.castView(view, R.id.camera_flash, "field 'mFlashButton'", ImageView.class);
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_swap, "field 'mSwapButton' and method 'onCameraSwapClicked'");
    target.mSwapButton = Utils.castView(view, R.id.camera_swap, "field 'mSwapButton'", ImageView.class);
    swapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraSwapClicked();
      }
    });
    // These two views must exist even though no field receives them; the kept reference is what
    // lets unbind remove the listener.
    view = Utils.findRequiredView(source, R.id.camera_take_picture, "method 'onCameraShutterClicked'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraShutterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_close, "method 'onCameraCloseClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VSCameraFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewContainer = null;
    target.mFlashEffectLayer = null;
    target.mFlashButton = null;
    target.mSwapButton = null;

    // Removing the listeners drops their references to the fragment, which the kept views would
    // otherwise still hold after unbind.
    previewContainerView.setOnClickListener(null);
    previewContainerView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    swapView.setOnClickListener(null);
    swapView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
