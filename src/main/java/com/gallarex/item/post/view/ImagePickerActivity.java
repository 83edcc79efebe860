/*
 * Screen that lets the user pick photos from the device gallery or take them with a camera
 * fragment, then returns them as string URIs. Two presenters drive it: ImageGalleryPresenter owns
 * the gallery selection and its permission, while ImagePickerPresenter handles camera, Done and
 * pick events, reading the gallery selection each time it acts. The activity serves as view for
 * both, routes permission results to them by request code, hosts the camera fragment under one
 * tag, and ends through finishWithImages or finishWithoutImages.
 */
package com.gallarex.item.post.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.item.post.presenter.ImageGalleryPresenter;
import com.gallarex.item.post.presenter.ImagePickerPresenter;
import com.gallarex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device's gallery, or takes them with the in-app camera. The picked
 * photos come back as content URIs (strings) under "imageUri".
 */
public class ImagePickerActivity extends BaseActivity implements VSCameraFragment.VSCameraFragmentCallback {

    /**
     * Key of the result String list; the caller reads it from the RESULT_OK intent.
     */
    public static final String RESULT_IMAGE_URIS = "imageUri";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MAX_PHOTOS = "maxPhotos";
    private static final String EXTRA_CAMERA_ID = "cameraId";
    private static final String EXTRA_FINISH_ON_PICK = "finishOnPick";
    private static final String CAMERA_TAG = "camera";
    /**
     * Distinct request codes let onRequestPermissionsResult send each answer to the presenter that
     * asked.
     */
    private static final int REQUEST_GALLERY_PERMISSION = 41;
    private static final int REQUEST_CAMERA_PERMISSION = 42;

    private ImagePickerPresenter presenter;
    private ImageGalleryPresenter galleryPresenter;
    private final GalleryAdapter adapter = new GalleryAdapter();
    private TextView emptyText;
    private View doneButton;
    private int maxPhotos;

    /**
     * Up to maxPhotos photos; cameraId is the camera to open first (0 back, 1 front);
     * finishOnPick returns as soon as one is picked or taken.
     */
    public static Intent createIntent(Context context, int titleRes, int maxPhotos, int cameraId,
                                      boolean finishOnPick) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra(EXTRA_TITLE, titleRes);
        intent.putExtra(EXTRA_MAX_PHOTOS, maxPhotos);
        intent.putExtra(EXTRA_CAMERA_ID, cameraId);
        intent.putExtra(EXTRA_FINISH_ON_PICK, finishOnPick);
        return intent;
    }

    /** Up to maxPhotos photos, confirmed with Done. */
    public static Intent createIntent(Context context, int titleRes, int maxPhotos, int cameraId) {
        return createIntent(context, titleRes, maxPhotos, cameraId, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkSignIn returns false nothing below runs, so the layout, fields and presenters
        // stay unset.
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_image_picker);
        setTitle(getIntent().getIntExtra(EXTRA_TITLE, R.string.title_choose_photo));
        // Without the extra the picker allows one photo.
        maxPhotos = getIntent().getIntExtra(EXTRA_MAX_PHOTOS, 1);
        emptyText = findViewById(R.id.image_picker_empty);
        doneButton = findViewById(R.id.image_picker_done);
        RecyclerView grid = findViewById(R.id.image_picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.image_picker_columns)));
        grid.setAdapter(adapter);
        // These lambdas read presenter and galleryPresenter when clicked, not now, so setting them
        // before the presenters exist works as long as no click arrives during onCreate.
        findViewById(R.id.image_picker_camera).setOnClickListener(
                v -> presenter.onCameraClicked(galleryPresenter.getSelection().size()));
        doneButton.setOnClickListener(v -> presenter.onDoneClicked(galleryPresenter.getSelection()));

        // The pick presenter gets the limit, the first camera (0 when absent) and the
        // finish-on-pick flag (false when absent).
        presenter = new ImagePickerPresenter(maxPhotos, getIntent().getIntExtra(EXTRA_CAMERA_ID, 0),
                getIntent().getBooleanExtra(EXTRA_FINISH_ON_PICK, false));
        // Both presenters are injected, then registered, then attached, so their injected fields
        // are already set when attachView runs.
        getActivityComponent().injectImagePickerPresenter(presenter);
        galleryPresenter = new ImageGalleryPresenter(maxPhotos);
        HipYardApplication.getInstance().getApplicationComponent().injectImageGalleryPresenter(galleryPresenter);
        getPresenterRegistry().register(presenter);
        getPresenterRegistry().register(galleryPresenter);
        presenter.attachView(savedInstanceState, this);
        // The same saved bundle reaches the gallery presenter here, which is how the selection
        // written in onSaveInstanceState comes back.
        galleryPresenter.attachView(savedInstanceState, this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the gallery presenter writes state; the pick presenter starts again from the intent
        // extras after recreation.
        galleryPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            galleryPresenter.onPermissionResult(grantResults);
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // The camera answer also carries how many gallery photos are already chosen.
            presenter.onCameraPermissionResult(grantResults, galleryPresenter.getSelection().size());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open camera fragment first; only when there is none does the activity
        // handle it as usual.
        if (getSupportFragmentManager().findFragmentByTag(CAMERA_TAG) != null) {
            hideCamera();
        } else {
            super.onBackPressed();
        }
    }

    // ---- Gallery -----------------------------------------------------------------------------

    public boolean hasGalleryPermission() {
        // Which permission is checked depends on the SDK level; see galleryPermission.
        return ContextCompat.checkSelfPermission(this, galleryPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestGalleryPermission() {
        ActivityCompat.requestPermissions(this, new String[]{galleryPermission()}, REQUEST_GALLERY_PERMISSION);
    }

    public void showGalleryImages(List<String> images) {
        adapter.setImages(images);
        // The empty text shows only for an empty list; showGalleryUnavailable reuses the same view
        // with another message.
        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showSelection(List<String> selection) {
        adapter.setSelection(selection);
    }

    public void showGalleryUnavailable() {
        emptyText.setText(R.string.image_picker_gallery_unavailable);
        emptyText.setVisibility(View.VISIBLE);
    }

    public void showSelectionLimit(int max) {
        // The plural is chosen by max, and max is also the format argument, so a limit of 1 and a
        // limit of 5 can read differently.
        Toast.makeText(this, getResources().getQuantityString(R.plurals.image_picker_limit, max, max),
                Toast.LENGTH_SHORT).show();
    }

    public void setDoneVisible(boolean visible) {
        doneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---- Camera ------------------------------------------------------------------------------

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    public void showCameraUnavailable() {
        Toast.makeText(this, R.string.image_picker_camera_unavailable, Toast.LENGTH_SHORT).show();
    }

    /** Opens the camera for up to maxPictures photos, on camera cameraId. */
    public void showCamera(int maxPictures, int cameraId) {
        // The container is shown first; replace keeps at most one fragment under CAMERA_TAG in it.
        findViewById(R.id.image_picker_camera_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_picker_camera_container,
                        VSCameraFragment.newInstance(maxPictures, cameraId, true), CAMERA_TAG)
                .commit();
    }

    /** Reopens the camera on the other side, keeping the photo count. */
    public void switchCamera(int cameraId) {
        Fragment camera = getSupportFragmentManager().findFragmentByTag(CAMERA_TAG);
        if (camera != null) {
            // The count is read from the current fragment's maxPictures argument, falling back to
            // maxPhotos: with maxPhotos 5 and a fragment opened for 3, the new camera gets 3 on
            // the other side.
            int remaining = camera.getArguments() != null
                    ? camera.getArguments().getInt("maxPictures", maxPhotos) : maxPhotos;
            showCamera(remaining, cameraId);
        }
    }

    public void hideCamera() {
        Fragment camera = getSupportFragmentManager().findFragmentByTag(CAMERA_TAG);
        if (camera != null) {
            // commitAllowingStateLoss lets the removal go through even after the state was saved,
            // where commit would throw.
            getSupportFragmentManager().beginTransaction().remove(camera).commitAllowingStateLoss();
        }
        findViewById(R.id.image_picker_camera_container).setVisibility(View.GONE);
        // The action bar is shown again if the activity has one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Override
    public void onPhotosReady(ArrayList newPhotos) {
        // The list arrives raw, so each element is turned into its String form; a null element
        // would become the text null.
        List<String> photos = new ArrayList<>();
        for (Object photo : newPhotos) {
            photos.add(String.valueOf(photo));
        }
        // The pick presenter gets the new photos along with the current gallery selection.
        presenter.onPhotosTaken(photos, galleryPresenter.getSelection());
    }

    @Override
    public void onCameraIdChanged(int cameraId) {
        presenter.onCameraIdChanged(cameraId);
    }

    @Override
    public void onCameraDone() {
        presenter.onCameraDone();
    }

    // ---- Result ------------------------------------------------------------------------------

    public void finishWithImages(ArrayList<String> imageUris) {
        Intent result = new Intent();
        // RESULT_OK goes with the URI list under RESULT_IMAGE_URIS; finishWithoutImages returns
        // RESULT_CANCELED with no data.
        result.putStringArrayListExtra(RESULT_IMAGE_URIS, imageUris);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    public void finishWithoutImages() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private static String galleryPermission() {
        // From Android 13 (TIRAMISU) images need READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void onImageClicked(String uri) {
        // The gallery presenter updates the selection first, so the pick presenter reads a
        // selection that already reflects this click.
        galleryPresenter.onImageClicked(uri);
        presenter.onGalleryPick(galleryPresenter.getSelection());
    }

    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
        /**
         * The adapter keeps its own copies of the lists, so later changes to the caller's lists
         * don't show until they are set again.
         */
        private final List<String> images = new ArrayList<>();
        private final List<String> selection = new ArrayList<>();

        void setImages(List<String> images) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }

        void setSelection(List<String> selection) {
            this.selection.clear();
            this.selection.addAll(selection);
            // A full refresh, because one change to the selection can renumber every checked cell.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            String uri = images.get(position);
            // Glide.with(view) ties the load to the cell, and loading into a reused view replaces
            // the earlier request.
            Glide.with(holder.image).load(Uri.parse(uri)).centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder_small).into(holder.image);
            // The badge shows the position in the selection, counted from 1: with selection [a,
            // b], cell b shows 2, and an unselected cell hides the badge.
            int index = selection.indexOf(uri);
            holder.check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            // The listener is set on every bind because holders are recycled for other URIs.
            holder.itemView.setOnClickListener(v -> onImageClicked(uri));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView check;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.image_picker_item_image);
                check = view.findViewById(R.id.image_picker_item_check);
            }
        }
    }
}
