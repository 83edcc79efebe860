/*
 * Screen that shows one photo of an item and lets the user rotate it, make it the cover or remove
 * it, returning the changed EditPhoto to the caller. The EditPhoto parcelable arrives in the
 * intent and is kept in the instance state across recreation. Every exit except cancel sends it
 * back under EXTRA_IMAGE with one of two result codes.
 */
package com.gallarex.item.post.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.gallarex.model.EditPhoto;
import com.gallarex.model.Image;
import com.gallarex.util.DeviceUtil;
import com.gallarex.util.ImageUtil;

/**
 * Edits one photo of an item being posted: turn it, make it the cover, or remove it. It closes with
 * RESULT_PHOTO_EDITED or RESULT_PHOTO_REMOVED and the photo under EXTRA_IMAGE.
 */
public class EditPhotoActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE = "com.gallarex.android.EXTRA_IMAGE";
    /**
     * Custom codes, kept apart from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
     * a removal from an edit.
     */
    public static final int RESULT_PHOTO_REMOVED = 2935;
    public static final int RESULT_PHOTO_EDITED = 2936;

    private EditPhoto editPhoto;
    private ImageView photoView;

    public static Intent newIntent(Activity activity, EditPhoto editPhoto) {
        Intent intent = new Intent(activity, EditPhotoActivity.class);
        intent.putExtra(EXTRA_IMAGE, editPhoto);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        // After recreation the saved copy wins over the intent extra, so a rotation made before,
        // say, a screen turn is not lost.
        editPhoto = savedInstanceState != null ? savedInstanceState.getParcelable(EXTRA_IMAGE)
                : getIntent().getParcelableExtra(EXTRA_IMAGE);
        photoView = findViewById(R.id.edit_photo_image);
        View makeCover = findViewById(R.id.edit_photo_make_cover);
        View remove = findViewById(R.id.edit_photo_remove);
        // Make cover is offered only when it is allowed and the photo is not already the cover.
        makeCover.setVisibility(editPhoto.canMakeCover() && !editPhoto.isCover() ? View.VISIBLE : View.GONE);
        remove.setVisibility(editPhoto.canDelete() ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit_photo_rotate).setOnClickListener(v -> rotate());
        makeCover.setOnClickListener(v -> {
            editPhoto.setCover(true);
            finishWith(RESULT_PHOTO_EDITED);
        });
        remove.setOnClickListener(v -> finishWith(RESULT_PHOTO_REMOVED));
        findViewById(R.id.edit_photo_done).setOnClickListener(v -> finishWith(RESULT_PHOTO_EDITED));
        findViewById(R.id.edit_photo_cancel).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        showPhoto();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_IMAGE, editPhoto);
    }

    private void showPhoto() {
        Object source;
        // A URL, when present, takes precedence; otherwise the image version that findImageVersion
        // picks for a screen-width square is used, and source stays null when there is no image or
        // no matching version.
        if (editPhoto.getImageUrl() != null) {
            source = ImageUtil.getImageSource(editPhoto.getImageUrl());
        } else {
            Image image = editPhoto.getImage();
            int size = DeviceUtil.getScreenWidth();
            Image.ImageVersion version = image != null ? image.findImageVersion(photoView, size, size) : null;
            source = version != null ? version.url : null;
        }
        Glide.with(this).load(source).fitCenter().placeholder(R.drawable.ic_image_placeholder_big).into(photoView);
        // Rotation is applied to the view only; the image itself is unchanged, and the angle
        // travels back inside EditPhoto.
        photoView.setRotation(editPhoto.getRotation());
    }

    /** Turns the photo a quarter clockwise. */
    private void rotate() {
        // Each tap adds 90 and wraps at 360: 270 becomes 360 % 360, which is 0.
        editPhoto.setRotation((editPhoto.getRotation() + 90) % 360);
        photoView.setRotation(editPhoto.getRotation());
    }

    private void finishWith(int resultCode) {
        Intent result = new Intent();
        // The photo is returned even for a removal, so the caller knows which one to drop.
        result.putExtra(EXTRA_IMAGE, editPhoto);
        setResult(resultCode, result);
        finish();
    }
}
