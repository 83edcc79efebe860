/*
 * Runs a full-screen camera for the post-item flow on top of the CWAC camera fragment. It builds a
 * camera host from its arguments, embeds the library's preview in its own layout and forwards
 * shutter, swap and close taps to a CameraPresenter. The presenter calls back through CameraView
 * to show loading, take a picture or report that photos are ready, that the camera was switched or
 * that capture finished. Each of those reports reaches the hosting activity through
 * VSCameraFragmentCallback. The inner host picks picture and preview sizes and the focus mode, and
 * after the library saves a picture it reports the file path to the presenter on the main thread.
 */
package com.gallarex.item.post.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.commonsware.cwac.camera.acl.CameraFragment;
import com.gallarex.item.post.presenter.CameraPresenter;
import com.gallarex.util.DeviceUtil;
import com.gallarex.util.ImageUtil;
import com.gallarex.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VSCameraFragment extends CameraFragment implements CameraView {
    /**
     * Created in onCreate with the picture limit and filled by the application's injector there,
     * before any view callback can use it.
     */
    private CameraPresenter presenter;

    /**
     * The arguments are read back in onCreate, where a missing maxPictures defaults to
     * Integer.MAX_VALUE and a missing camera_to_use defaults to 0.
     */
    public static VSCameraFragment newInstance(final int maxPicturesToAllow, final int cameraId, final boolean allowCameraSwap) {
        final Bundle bundle = new Bundle();
        bundle.putInt("maxPictures", maxPicturesToAllow);
        bundle.putInt("camera_to_use", cameraId);
        bundle.putBoolean("camera_allow_swap", allowCameraSwap);
        final VSCameraFragment fragment = new VSCameraFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(com.renlarex.hipyard.R.id.camera_flash)
    ImageView mFlashButton;

    @BindView(com.renlarex.hipyard.R.id.camera_flash_layer)
    View mFlashEffectLayer;

    @BindView(com.renlarex.hipyard.R.id.camera_preview_container)
    ViewGroup mPreviewContainer;

    @BindView(com.renlarex.hipyard.R.id.camera_swap)
    ImageView mSwapButton;

    private Unbinder unbinder;

    /**
     * Read from the arguments in onCreate; false when the argument is missing, which keeps the
     * swap button hidden.
     */
    private boolean allowCameraSwap;

    /**
     * Always 0 or 1 after toCameraIndex; 1 makes the host use the front camera.
     */
    private int cameraId;

    /**
     * Set in onAttach from the activity; every presenter result reaches the activity through it.
     */
    private VSCameraFragmentCallback callback;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int maxPicturesToTake = getArguments().getInt("maxPictures", Integer.MAX_VALUE);
        allowCameraSwap = getArguments().getBoolean("camera_allow_swap");
        int cameraToUse = getArguments().getInt("camera_to_use", 0);
        // cameraId is fixed before the host is built, because the host reads it once in its
        // constructor to choose the facing.
        cameraId = toCameraIndex(cameraToUse);
        final CustomCameraHost host = new CustomCameraHost(getActivity(), cameraId);
        presenter = new CameraPresenter(maxPicturesToTake);
        HipYardApplication.getInstance().getApplicationComponent().injectCameraPresenter(presenter);
        // setHost runs in onCreate, so the host is in place before super.onCreateView builds the
        // preview.
        setHost(host);

        // The cast requires the hosting activity to be a BaseActivity; the action bar is hidden at
        // once, with its show/hide animation turned off.
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        final ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // super.onCreateView returns the library's preview view, which is then placed inside this
        // fragment's own layout; binding must come before addView because mPreviewContainer is
        // only set by ButterKnife.bind.
        final View cameraPreviewView = super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(com.renlarex.hipyard.R.layout.fragment_camera, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        mPreviewContainer.addView(cameraPreviewView);

        // The swap button is shown only when the device has both a front and a back camera and the
        // caller allowed swapping; otherwise it is GONE.
        mSwapButton.setVisibility(DeviceUtil.hasFrontCamera() && DeviceUtil.hasBackCamera() && allowCameraSwap ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before unbind nulls the bound views.
        presenter.detachView();
        unbinder.unbind();
        unbinder = null;
    }

    @OnClick(com.renlarex.hipyard.R.id.camera_flash)
    public void onFlashClicked() {
        toggleFlashMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flash button is only ever made visible here, so it keeps the layout's default
        // visibility when isFlashAvailable is false.
        if (isFlashAvailable()) {
            mFlashButton.setVisibility(View.VISIBLE);
        }
    }

    private void toggleFlashMode() {
        // Cycles auto to on, on to off, and anything else back to auto, updating the icon each
        // time; a mode outside this cycle, such as one set elsewhere, therefore goes to auto.
        final String flashMode = getFlashMode();
        if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
            setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            mFlashButton.setImageResource(com.renlarex.hipyard.R.drawable.ic_flash_on);

        } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mFlashButton.setImageResource(com.renlarex.hipyard.R.drawable.ic_flash_off);

        } else {
            setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            mFlashButton.setImageResource(com.renlarex.hipyard.R.drawable.ic_flash_auto);
        }
    }

    private void playFlashAnimation() {
        // Fades the layer in over 200 ms and, from a 200 ms offset, out over another 200 ms, so
        // each shot shows a 400 ms flash.
        final AnimationSet animation = new AnimationSet(true);
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(200);
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(200);
        fadeOut.setStartOffset(200);

        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);

        mFlashEffectLayer.startAnimation(animation);
        // The layer is visible only while the animation runs: the start callback shows it and the
        // end callback hides it.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                mFlashEffectLayer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The camera may have closed (views unbound) while the flash played.
                if (mFlashEffectLayer != null) {
                    mFlashEffectLayer.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(com.renlarex.hipyard.R.id.camera_preview_container)
    public void onCameraPreviewClicked() {
        autoFocus();
    }

    @OnClick(com.renlarex.hipyard.R.id.camera_take_picture)
    public void onCameraShutterClicked() {
        presenter.onShutterClicked();
    }

    @OnClick(com.renlarex.hipyard.R.id.camera_swap)
    public void onCameraSwapClicked() {
        presenter.onSwapClicked();
    }

    @OnClick(com.renlarex.hipyard.R.id.camera_close)
    public void onCameraCloseClicked() {
        presenter.onCloseClicked();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A hosting activity that does not implement VSCameraFragmentCallback fails here at attach
        // time, with a message naming the interface, rather than on the first callback.
        try {
            callback = (VSCameraFragmentCallback) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException("Calling activity must implement VSCameraFragmentCallback");
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached once the view hierarchy exists, so its calls back into this
        // fragment find the bound views set; the saved state is passed along to it.
        presenter.attachView(savedInstanceState, this);
    }

    @Override
    public void onPhotosReady(final ArrayList newPhotos) {
        callback.onPhotosReady(newPhotos);
    }

    @Override
    public void onCameraSwitched() {
        // Reports the other camera index, 1 giving 0 and 0 giving 1; cameraId itself is not
        // changed here.
        callback.onCameraIdChanged(cameraId == 1 ? 0 : 1);
    }

    @Override
    public void onPictureTaken() {
        // flash animation
        playFlashAnimation();
        takePicture();
    }

    /**
     * Maps a requested camera to 0 or 1: 1 stays 1 only when a front camera exists, and every
     * other value, such as 2 or -1, becomes 0.
     */
    public static int toCameraIndex(final int idx) {
        if (idx == 1 && !DeviceUtil.hasFrontCamera()) {
            return 0;
        } else {
            return idx == 1 ? 1 : 0;
        }
    }

    @Override
    public void showLoading() {
        // isAdded guards getActivity, which is null once the fragment is detached; the loading tag
        // keeps repeated calls from stacking a second dialog.
        if (isAdded()) {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm.findFragmentByTag("loading") == null) {
                HipyardProgressDialogFragment.newInstance(com.renlarex.hipyard.R.string.inprocessing).show(fm, "loading");
            }
        }
    }

    @Override
    public void hideLoading() {
        if (isAdded()) {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            // Looks the dialog up by the same tag showLoading used; nothing happens if it was
            // never shown or is already gone.
            final HipyardProgressDialogFragment loading = (HipyardProgressDialogFragment) fm.findFragmentByTag("loading");
            if (loading != null) {
                loading.dismiss();
            }
        }
    }

    @Override
    public void onCaptureFinished() {
        callback.onCameraDone();
    }

    public interface VSCameraFragmentCallback {
        void onPhotosReady(ArrayList newPhotos);

        void onCameraIdChanged(int cameraId);

        void onCameraDone();
    }

    /**
     * photo is set in getPhotoPath() and read in notifyPhotoSaved. A save must not be reported
     * before getPhotoPath() has run.
     */
    class CustomCameraHost extends SimpleCameraHost {
        private File photo;
        private boolean frontFacing;
        /**
         * Edge length in pixels, read from a dimension resource, that bounds the sample size
         * chosen in saveImage.
         */
        private int thumbnailSize;

        CustomCameraHost(final Context context, int cameraId) {
            super(context);
            thumbnailSize = (int) context.getResources().getDimension(R.dimen.image_user_avatar_size_medium);
            // Only cameraId 1 selects the front camera; toCameraIndex has already reduced the id
            // to 0 or 1.
            frontFacing = cameraId == 1;
        }

        @Override
        public Camera.Size getPictureSize(final Camera.Parameters parameters) {
            // Keeps the smallest-area size with a side of at least 1500. The first listed size is
            // taken unconditionally, so it is kept if no size qualifies, even when it has
            // no side ≥ 1500. An empty list returns null. For example, [4000x3000, 2000x1500,
            // 1280x720] gives 2000x1500.
            Camera.Size optimalSize = null;

            // prefer smaller sizes that still keep one side at 1500px or more
            for (final Camera.Size candidate : parameters.getSupportedPictureSizes()) {
                // With [1280x720, 640x480] no size has a side of 1500: the first is taken while
                // optimalSize is null and the smaller second fails the side test, so 1280x720 is
                // returned. With [1280x720, 4000x3000] the current pick has no such side, so the
                // larger 4000x3000 replaces it.
                if (optimalSize == null
                        || ((candidate.width * candidate.height < optimalSize.width * optimalSize.height
                        || (optimalSize.width < 1500 && optimalSize.height < 1500))
                        && (candidate.width >= 1500 || candidate.height >= 1500))) {
                    optimalSize = candidate;
                }
            }
            return optimalSize;
        }

        @Override
        public Camera.Size getPreviewSize(final int width, final int height, final int orientation,
                                          final Camera.Parameters parameters) {
            final Camera.Size size = super.getPreviewSize(width, height, orientation, parameters);
            // widthRatio is the short side over the long side in either orientation; a 1920x1080
            // preview gives 0.5625, so on a 1080-wide screen the container becomes 1080 by 1920.
            final float widthRatio = Math.min(size.width, size.height) * 1f / Math.max(size.height, size.width);
            mPreviewContainer.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth(), (int) (DeviceUtil.getScreenWidth() / widthRatio)));
            return size;
        }

        @Override
        public Camera.Parameters adjustPreviewParameters(final Camera.Parameters params) {
            final List<String> focusModes = params.getSupportedFocusModes();
            // Continuous-picture focus is set only when the camera lists it; otherwise the focus
            // mode is left as it was before super adjusts the parameters.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            return super.adjustPreviewParameters(params);
        }

        @Override
        public void saveImage(final byte[] image) {
            // The superclass save runs first, so the presenter is told about the file only after
            // the library's save call has returned.
            super.saveImage(image);
            // read the image bounds only
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, opts);
            // The sample size doubles from 2 until min / sampleSize is at most thumbnailSize, with
            // integer division: for a 3000 px short side and a thumbnailSize of 100, 2, 4, 8 and
            // 16 give 1500, 750, 375 and 187, and 32 gives 93, so 32 is used. If the bounds decode
            // fails, both outputs are -1, min / 2 is 0 and the size stays 2.
            int min = Math.min(opts.outHeight, opts.outWidth);
            int sampleSize = 2;
            while (thumbnailSize < min / sampleSize) {
                sampleSize *= 2;
            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = sampleSize;
            try {
                // the decoded bitmap is not used; running out of memory is only logged
                BitmapFactory.decodeByteArray(image, 0, image.length, newOpts);
            } catch (OutOfMemoryError e) {
                Timber.e(e, "Ran out of memory trying to save camera image");
            }
            // The report is posted to the main looper, so presenter.onPhotoSaved runs on the main
            // thread after saveImage returns, whichever thread called saveImage.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(() -> notifyPhotoSaved());
        }

        private void notifyPhotoSaved() {
            presenter.onPhotoSaved(photo.getAbsolutePath());
        }

        @Override
        protected boolean useFrontFacingCamera() {
            return frontFacing;
        }

        @Override
        protected File getPhotoPath() {
            // A new file is created for each call and kept in photo; notifyPhotoSaved reads
            // whichever file was created last.
            photo = ImageUtil.createImageFile(requireContext());
            return photo;
        }
    }
}
