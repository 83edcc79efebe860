/*
 * Renders and drives a form for posting or editing a listing: photos, title, description, price,
 * category, selling communities and a looking-for switch. User input goes from text watchers,
 * click handlers and activity results into a PostItemsPresenter built in onCreateView. The
 * presenter then calls the PostItemsView methods implemented here to update widgets, open pickers
 * and dialogs, or report outcomes to the host activity through PostItemsFragmentCallback. Photo
 * slots are kept in four parallel lists indexed from zero, filled by removePhotoAt. Arguments are
 * read in onCreate before onCreateView needs them, and view listeners are attached in
 * onViewStateRestored, after Butter Knife has bound the views.
 */
package com.gallarex.item.post.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.common.simplelistener.SimpleTextWatcher;
import com.renlarex.hipyard.item.DeleteItemDialogFragment;
import com.renlarex.hipyard.item.api.ItemDeleteReason;
import com.renlarex.hipyard.service.PostingService;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.gallarex.category.view.CategoriesSelectionActivity;
import com.gallarex.image.GlideApp;
import com.gallarex.item.edit.view.ItemSellingCommunityActivity;
import com.gallarex.item.post.presenter.PostItemsPresenter;
import com.gallarex.model.Category;
import com.gallarex.model.Community;
import com.gallarex.model.EditPhoto;
import com.gallarex.model.Image;
import com.gallarex.model.Item;
import com.gallarex.model.ItemSellingCommunityMetadata;
import com.gallarex.model.NewItem;
import com.gallarex.model.Transaction;
import com.gallarex.reserveitems.view.ReserveItemActivity;
import com.gallarex.util.DeviceUtil;
import com.gallarex.util.ImageUtil;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements PostItemsView so the presenter can drive it. The host must be a PostItemsActivity,
 * because onAttach and the toolbar code cast the activity to that type.
 */
public class PostItemsFragment extends Fragment implements PostItemsView {
    /**
     * Request codes let onActivityResult tell which launched screen is answering, so each code
     * must differ from the others.
     */
    private static final int IMAGE_PICKER_ACTIVITY_CODE = 0;
    private static final int SELLING_COMMUNITY_ACTIVITY_CODE = 34;
    private static final int CATEGORY_PICKER_ACTIVITY_CODE = 4;
    private static final int EDIT_PHOTO_ACTIVITY_CODE = 2934;
    /**
     * These two are result codes, not request codes. They are compared against resultCode from the
     * edit photo screen, and that branch runs only when the result is not RESULT_OK.
     */
    private static final int RESULT_PHOTO_REMOVED = 2935;
    private static final int RESULT_PHOTO_EDITED = 2936;
    /**
     * Request code for the screen opened by showItemDetails; its reserve and unreserve results are
     * read in the matching branch of onActivityResult.
     */
    public static final int ITEM_DETAIL_ACTIVITY_REQUEST_CODE = 33;

    /**
     * Stores only the community, under "currentCommunity". onCreate also reads "unfinished",
     * "item", "imageUris" and "category", which come back as false or null unless a caller adds
     * them to the arguments.
     */
    public static PostItemsFragment newInstance(Community community) {
        PostItemsFragment fragment = new PostItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("currentCommunity", community);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Butter Knife fills these fields during bind in onCreateView, and they must not be touched
     * after unbind in onDestroyView.
     */
    @BindView(R.id.category_float_hint)
    TextInputLayout categoryFloat;
    @BindView(R.id.communities_float_hint)
    TextInputLayout communitiesFloat;
    @BindView(R.id.title_float_hint)
    TextInputLayout titleFloat;
    @BindView(R.id.price_float_hint)
    TextInputLayout priceFloat;
    @BindView(R.id.market_as_sold_save_button_red)
    Button markAsSoldButton;
    @BindView(R.id.description_hint)
    TextInputLayout descriptionFloat;
    @BindView(R.id.posting_item_feature_image)
    ImageView featureImage;
    @BindView(R.id.images_scrollview)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.small_photos_container)
    LinearLayout smallPhotosContainer;
    @BindView(R.id.price_input)
    EditText priceEditText;
    @BindView(R.id.price_tag)
    TextView priceHint;
    @BindView(R.id.description_input)
    EditText descriptionEditText;
    @BindView(R.id.price_layout)
    RelativeLayout priceContainer;
    @BindView(R.id.title_input)
    EditText titleEditText;
    @BindView(R.id.fragment_post_form_scrim)
    View scrim;
    @BindView(R.id.scrollview)
    ScrollView scrollView;
    @BindView(R.id.category_input)
    EditText categoryPicker;
    @BindView(R.id.post_or_save_button)
    Button postOrSaveButton;
    @BindView(R.id.looking_for_checkbox)
    SwitchCompat lookingForCheckbox;
    @BindView(R.id.communities_input)
    EditText communitiesPicker;
    @BindView(R.id.looking_for_select_hint)
    TextView lookingForHint;
    @BindView(R.id.looking_for_layout)
    RelativeLayout lookingForContainer;
    @BindView(R.id.save_as_draft_button)
    TextView saveAsDraftButton;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_item_toolbar_title)
    TextView toolbarPost;
    /**
     * Created anew for each view in onCreateView. The listener fields below read it only when they
     * fire, so they can be built before it exists.
     */
    private PostItemsPresenter presenter;
    private MenuItem deleteMenuItem;
    /**
     * These come from the fragment arguments in onCreate and are passed to the presenter
     * constructor.
     */
    private Item editingItem;
    private boolean unfinished;
    private Community community;
    private PostItemsFragmentCallback callback;
    /**
     * The four slot lists are parallel, so one index addresses the same slot in each. After
     * removePhotoAt, index 0 holds featureImage in additionalPhotoViews and null in the other
     * three lists.
     */
    private final List<FrameLayout> additionalPhotoContainers = new ArrayList<>();
    private final List<ImageView> additionalPhotoViews = new ArrayList<>();
    private final List<ImageButton> addPhotoButtons = new ArrayList<>();
    private final ArrayList<ImageButton> removePhotoButtons = new ArrayList<>();
    private Category category;
    private ArrayList imageUris;
    private Unbinder unbinder;
    /**
     * Stays null until showPhotos stores the response. While it is null or empty, a click on the
     * communities picker shows a toast instead of opening the selection screen.
     */
    private List sellInCommunities;
    private final View.OnClickListener removePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Reads the slot index that removePhotoAt stored as this button's tag.
            Integer index = (Integer) view.getTag();
            presenter.removePhoto(index);
        }
    };
    /**
     * Kept in a field so onDestroyView can remove the same instance. A new method reference there
     * would be a different object and would not match the one that was added.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::onScrollChanged;
    private final View.OnClickListener addPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            presenter.onAddPhotoClicked();
        }
    };
    /**
     * The two listeners differ only in which presenter method receives the reason, so the listener
     * a dialog is given decides whether the choice counts as a delete or as a sale.
     */
    private final DeleteItemDialogFragment.DeleteReasonDialogListener deleteReasonListener =
            new DeleteItemDialogFragment.DeleteReasonDialogListener() {
                @Override
                public void onReasonSelected(final ItemDeleteReason reason) {
                    presenter.onDeleteReasonSelected(reason);
                }
            };
    private final DeleteItemDialogFragment.DeleteReasonDialogListener soldReasonListener =
            new DeleteItemDialogFragment.DeleteReasonDialogListener() {
                @Override
                public void onReasonSelected(final ItemDeleteReason reason) {
                    presenter.onSoldReasonSelected(reason);
                }
            };

    /**
     * Captures the slot position when it is built, so each thumbnail reports its own index.
     * Position 0 is the feature image, which setCategoryText binds.
     */
    private class ImageThumbnailOnClickListener implements View.OnClickListener {
        private final int position;

        ImageThumbnailOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            presenter.onThumbnailClicked(position);
        }
    }

    /**
     * Clears the title field when it holds only whitespace.
     */
    private void addTextWatchers() {
        titleEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // After trimming, a length of zero means the text is empty or only whitespace, for
                // example "   ". Clearing it runs this watcher again with empty text before the
                // outer call reaches the presenter.
                if (s.toString().trim().length() <= 0) {
                    titleEditText.getText().clear();
                }
                presenter.onTitleChanged(s.toString());
            }
        });

        descriptionEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Passes the raw text on every change; nothing is validated here.
                presenter.onDescriptionChanged(s.toString());
            }
        });

        priceEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Passes the price text unparsed, so "", "12" or "12.50" all reach the presenter
                // as strings.
                presenter.onPriceChanged(s.toString());
            }
        });
    }

    /**
     * Runs from the positive button of the resetForm dialog. It closes the dialog first and then
     * asks the presenter to delete.
     */
    private void confirmDelete(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        presenter.deleteItem();
    }

    @Override
    public void showPhotoCountLabel(int index) {
        // Only one slot offers "add" at a time. The slot at index is enabled, and every later slot
        // is disabled and loses its icon. For example, with slots 0 to 4 and index 2, slot 2 is
        // enabled and slots 3 and 4 are disabled. Slot 0 holds null entries, so index 0 only logs
        // a warning, as does any index out of range.
        if (index >= 0 && index < addPhotoButtons.size()) { //validate index
            ImageButton imageButton = addPhotoButtons.get(index);
            FrameLayout frameLayout = additionalPhotoContainers.get(index);

            if (imageButton != null && frameLayout != null) {
                imageButton.setEnabled(true);
                imageButton.setOnClickListener(addPhotoClickListener);
                frameLayout.findViewById(R.id.add_button_icon).setVisibility(View.VISIBLE);

                // Disable the remaining photo buttons
                for (int i = index + 1; i < addPhotoButtons.size(); i++) {
                    ImageButton nextImageButton = addPhotoButtons.get(i);
                    FrameLayout nextFrameContainer = additionalPhotoContainers.get(i);
                    if (nextImageButton != null) {
                        nextImageButton.setEnabled(false);
                        nextImageButton.setOnClickListener(null);
                    }
                    if (nextFrameContainer != null) {
                        nextFrameContainer.findViewById(R.id.add_button_icon).setVisibility(View.GONE);
                    }
                }
            } else {
                Timber.tag("PostItemsFragment").w("enableNextAdditionalPhoto null views at index=%d", index);
            }
        } else {
            Timber.tag("PostItemsFragment").w("enableNextAdditionalPhoto invalid index=%d size=%d", index, addPhotoButtons.size());
        }
    }

    /**
     * Also pushes the value to the presenter directly, because the text watchers are attached only
     * in onViewStateRestored, and presenter.onViewCreated may fill the form before that. Once the
     * watchers exist, the presenter receives the value twice, once from the watcher and once here.
     */
    private void setPrice(String price) {
        priceEditText.setText(price);
        presenter.onPriceChanged(price);
    }

    private void setTitle(String title) {
        titleEditText.setText(title);
        presenter.onTitleChanged(title);
    }

    @Override
    public void showCategoryAndCommunity(final Category category, final Community communityId) {
        presenter.setCategory(category);
        presenter.setCommunity(communityId);
        categoryPicker.setText(category.getFullName());
    }

    private void onLookingForChanged(final CompoundButton buttonView, final boolean isChecked) {
        presenter.onLookingForChanged(isChecked);
    }

    private void onCommunitiesPickerClicked(final View sender) {
        // Also covers the case where showPhotos has not yet stored a list. In that case
        // hideProgress shows a short toast instead.
        if (CollectionUtils.isEmpty(sellInCommunities)) {
            hideProgress();
            return;
        }
        // Relies on presenter.getSelectedCommunity() being non-null. When it is null, showPhotos
        // disables this picker, so the click never reaches here.
        Intent intent = ItemSellingCommunityActivity.newIntent(getActivity(), presenter.getSelectedCommunity().getId(), sellInCommunities);
        startActivityForResult(intent, SELLING_COMMUNITY_ACTIVITY_CODE);
    }

    private void onScrollChanged() {
        // The observer can still call this after unbind has cleared the views, so a null
        // scrollView ends the call.
        if (scrollView == null) {
            return;
        }

        int scrollY = scrollView.getScrollY();

        // The toolbar switches to dark icons once the scroll passes the bottom of the scrim
        // header. isAdded guards getResources and requireActivity, which need an attached
        // fragment.
        if ((float) scrollY >= scrim.getBottom()) {
            if (isAdded()) {
                final int black = getResources().getColor(R.color.black);
                toolbarPost.setTextColor(black);
                ((PostItemsActivity) requireActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
                if (deleteMenuItem != null) {
                    deleteMenuItem.setIcon(R.drawable.ic_delete_black_24dp);
                }
            }
            // Fades the toolbar in across the distance between the scrim and the photo strip,
            // minus the toolbar's own height. For example, with scrim height and bottom 600, strip
            // bottom 900 and toolbar 100, the divisor is 200, and scrollY 700 gives 100 / 200 =
            // 0.5. A zero divisor yields Infinity or NaN, which setToolbarAlpha turns into 255 or
            // 0.
            setToolbarAlpha((float) (scrollView.getScrollY() - scrim.getHeight()) / (float) (horizontalScrollView.getBottom() - scrim.getBottom() - toolbar.getHeight()));
        } else {
            if (isAdded()) {
                int white = getResources().getColor(R.color.white);
                toolbarPost.setTextColor(white);
                ((PostItemsActivity) requireActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                if (deleteMenuItem != null) {
                    deleteMenuItem.setIcon(R.drawable.ic_delete_white_24dp);
                }
            }
            // Above the threshold the toolbar background is fully transparent, which fits the
            // white icons over the header image.
            setToolbarAlpha(0);
        }
    }

    private void handleUnreserved(int quantity) {
        // callback is cleared in onDestroyView, so this is reached only while a view exists.
        callback.onItemUnreserved(quantity);
    }

    private void bindCommunitiesPicker() {
        communitiesPicker.setOnClickListener(this::onCommunitiesPickerClicked);
    }

    private void updateCommunitiesPicker(boolean enabled, int sellInCommunitiesCount, int totalCount) {
        // The hint string is formatted with both counts, for example 2 selected of 5 available.
        communitiesPicker.setText(getString(R.string.add_item_communities_hint, sellInCommunitiesCount, totalCount));
        if (enabled) {
            bindCommunitiesPicker();
            communitiesPicker.setAlpha(1.0f);
        } else {
            // setClickable(false) must come after setOnClickListener(null), because setting any
            // listener, even null, marks the view as clickable. The enabled branch rebinds the
            // listener, which makes the view clickable again.
            communitiesPicker.setOnClickListener(null);
            communitiesPicker.setClickable(false);
            communitiesPicker.setAlpha(0.5f);
        }
    }

    private void setToolbarAlpha(float overlayAlpha) {
        // Maps a 0 to 1 fraction onto 0 to 255 and truncates. For example, 0.5 gives 127.5, which
        // becomes 127. Values such as 1.3 (325) are clamped to 255, and negative values to 0.
        float alpha = 255 * overlayAlpha;
        int colorAlpha = (int) alpha;
        if (colorAlpha >= 255) {
            colorAlpha = 255;
        } else if (colorAlpha <= 0) {
            colorAlpha = 0;
        }
        // Works on the background that setPhotoSelected gave the toolbar, so setPhotoSelected must
        // have run first.
        toolbar.getBackground().setAlpha(colorAlpha);
    }

    private void setDescription(String description) {
        descriptionEditText.setText(description);
        presenter.onDescriptionChanged(description);
    }

    private void dimHints() {
        // The price and looking-for hint labels are drawn at half opacity.
        float alpha = 0.5f;
        priceHint.setAlpha(alpha);
        lookingForHint.setAlpha(alpha);
    }

    private void bindLookingForCheckbox() {
        lookingForCheckbox.setOnCheckedChangeListener(this::onLookingForChanged);
    }

    private void bindScrollListener() {
        // Paired with the removal in onDestroyView, which keeps one registration per view.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void showItemDetails(final Item item) {
        // The reserve or unreserve result returns under ITEM_DETAIL_ACTIVITY_REQUEST_CODE and is
        // passed on to the host activity.
        Intent resIntent = ReserveItemActivity.createIntent(getContext(), item, null, true, true);
        startActivityForResult(resIntent, ITEM_DETAIL_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void hideProgress() {
        // Shows the item_community_loading_failed text as a short toast through updateProgress;
        // nothing else changes.
        updateProgress(R.string.item_community_loading_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void setPostButtonEnabled(final boolean isOn) {
        // Sets the looking-for switch. Once bindLookingForCheckbox has run, a change in state also
        // reaches presenter.onLookingForChanged.
        lookingForCheckbox.setChecked(isOn);
    }

    @Override
    public void showToastMessage(final String message) {
        // Writes the message onto the mark-as-sold button label.
        markAsSoldButton.setText(message);
    }

    @Override
    public void showPriceHintRes(int hint) {
        // Opens the image picker with hint as its third argument. The chosen URIs come back in the
        // IMAGE_PICKER_ACTIVITY_CODE branch of onActivityResult.
        Intent intent = ImagePickerActivity.createIntent(getContext(), R.string.image_gallery_toolbar_title_add, hint, 0);
        this.startActivityForResult(intent, IMAGE_PICKER_ACTIVITY_CODE);
    }

    @Override
    public void onItemCreated(final NewItem newItem) {
        // Fills the three text fields from the NewItem, and each setter also informs the
        // presenter.
        setTitle(newItem.title);
        setDescription(newItem.description);
        setPrice(newItem.price);
    }

    @Override
    public void setSaveAsDraftVisible(final boolean visible) {
        // Changes only whether the button is enabled; showProgress is what makes it visible.
        saveAsDraftButton.setEnabled(visible);
    }

    @Override
    public void scrollToPhoto(final int index, int rotateTo) {
        // Rotates the view at that slot. Index 0 rotates the feature image.
        additionalPhotoViews.get(index).setRotation(rotateTo);
    }

    @Override
    public void showItemWithPhotos(final NewItem item, final ArrayList cameraFiles, final ArrayList selectedPhotos) {
        // Hands the upload to PostingService and then tells the host the item was posted. The
        // upload itself is done by the service, not by this fragment.
        PostingService.enqueuePostItem(getActivity(), item, cameraFiles, selectedPhotos);
        callback.onItemPosted();
    }

    @Override
    public void onItemUpdated(final Item item) {
        callback.onItemSold(item);
    }

    @Override
    public void showTransaction(final Transaction transaction) {
        callback.onTransactionReserved(transaction);
    }

    @Override
    public void showItemSaved(final Item item) {
        callback.onItemRemoved(item.getIdentifier());
    }

    @Override
    public void setLookingForChecked(final boolean isChecked) {
        // true puts the missing-category error on the category field. A category picked in
        // onActivityResult calls this with false to clear it.
        if (isChecked) {
            categoryFloat.setHintEnabled(false);
            categoryFloat.setError(getString(R.string.add_item_error_missing_category));
        } else {
            categoryFloat.setHintEnabled(true);
            categoryFloat.setErrorEnabled(false);
        }
    }

    @Override
    public void hideKeyboard() {
        // Opens category selection for the fragment's community, which must be non-null. The
        // chosen category returns in the CATEGORY_PICKER_ACTIVITY_CODE branch.
        startActivityForResult(CategoriesSelectionActivity.createIntent(getActivity(),
                true, false, community.getId(), 2, true),
                CATEGORY_PICKER_ACTIVITY_CODE);
    }

    @Override
    public void setMarkAsSoldVisible(final boolean visible) {
        markAsSoldButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCategoryText(final String url) {
        // Loads the url into the feature image, with a placeholder shown while loading. Tapping
        // the image afterwards reports thumbnail position 0 to the presenter.
        GlideApp.with(this)
                .load(ImageUtil.getImageSource(url))
                .placeholder(R.drawable.ic_image_placeholder_big)
                .into(featureImage);

        featureImage.setOnClickListener(new ImageThumbnailOnClickListener(0));
    }

    @Override
    public Image.ImageVersion getImageVersion(final int index, final Image image) {
        View thumbnailView = additionalPhotoViews.get(index);
        // The same dimension value is passed as both the width and the height. index must address
        // an existing slot.
        int thumbnailCornerRadius = getResources().getDimensionPixelSize(R.dimen.additional_photo_thumbnail_size);
        return image.findImageVersion(thumbnailView, thumbnailCornerRadius, thumbnailCornerRadius);
    }

    @Override
    public void finishScreen() {
        // The tag matches the dialog shown by showErrorMessageRes. dismissAllowingStateLoss lets
        // this work even after the host has saved its state.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("tagProgress");
        if (fragment != null) {
            ((HipyardProgressDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void showEditedPhoto(final EditPhoto editPhoto) {
        Intent intent = EditPhotoActivity.newIntent(getActivity(), editPhoto);
        startActivityForResult(intent, EDIT_PHOTO_ACTIVITY_CODE);
    }

    @Override
    public void removePhotoAt(final int replacements) {
        // Slot 0 is the feature image, so the container, add and remove lists get null at 0 while
        // the view list gets featureImage. replacements must be at least 1, because slot 1 is read
        // at the end. For example, replacements = 4 gives five entries per list, with frames in
        // slots 1 to 4 and only slot 1 able to add.
        additionalPhotoContainers.add(0, null);
        additionalPhotoViews.add(0, featureImage);

        //Setting the same height and width to keep thumbnails squares
        int imageSize = featureImage.getWidth();
        // Before layout the width is still 0, so the screen width is used instead.
        if (imageSize <= 0) {
            //Fall back when the view has no width yet
            imageSize = DeviceUtil.getScreenWidth();
        }
        featureImage.setMinimumHeight(imageSize);
        featureImage.setMaxHeight(imageSize);
        ViewGroup.LayoutParams params = featureImage.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        featureImage.setLayoutParams(params);

        addPhotoButtons.add(0, null);
        removePhotoButtons.add(0, null);

        //The selected image is seated in the first position, so replacements should be done on indexes higher than it.
        for (int i = 1; i <= replacements; i++) {
            // The root is passed only so layout params are resolved. attachToRoot is false, and
            // the frame is added to smallPhotosContainer at the end of this iteration.
            FrameLayout frame = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_post_additional_photo,
                    (ViewGroup) requireActivity().getWindow().getDecorView().getRootView(),
                    false);
            additionalPhotoContainers.add(i, frame);

            ImageButton addPhotoButton = additionalPhotoContainers.get(i).findViewById(R.id.image_button);
            addPhotoButtons.add(i, addPhotoButton);
            // The tag is the slot index that removePhotoClickListener and the presenter use.
            addPhotoButtons.get(i).setTag(i);
            addPhotoButtons.get(i).setEnabled(false);
            additionalPhotoContainers.get(i).findViewById(R.id.add_button_icon).setVisibility(View.GONE);

            additionalPhotoViews.add(i, additionalPhotoContainers.get(i).findViewById(R.id.added_photo));
            additionalPhotoViews.get(i).setOnClickListener(new ImageThumbnailOnClickListener(i));

            ImageButton removePhotoButton = additionalPhotoContainers.get(i).findViewById(R.id.remove_photo);
            removePhotoButtons.add(i, removePhotoButton);
            removePhotoButtons.get(i).setTag(i);
            removePhotoButtons.get(i).setOnClickListener(removePhotoClickListener);

            smallPhotosContainer.addView(additionalPhotoContainers.get(i));
        }
        //Always enables next add photo button
        ImageButton imageButton = addPhotoButtons.get(1);
        imageButton.setEnabled(true);
        FrameLayout frameLayout = additionalPhotoContainers.get(1);
        frameLayout.findViewById(R.id.add_button_icon).setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(addPhotoClickListener);
    }

    @Override
    public void showProgress() {
        // Makes the save-as-draft button visible; setSaveAsDraftVisible controls whether it is
        // enabled.
        saveAsDraftButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMessageRes(int res) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("tagProgress");

        // Looking the dialog up by tag first keeps a second copy from stacking on one already
        // showing. finishScreen dismisses it.
        if (fragment == null) {
            HipyardProgressDialogFragment.newInstance(res).show(getChildFragmentManager(), "tagProgress");
        }
    }

    @Override
    public void setPhotoSelected(int selectedPhotos, boolean expandToolbar) {
        ((PostItemsActivity) requireActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((PostItemsActivity) requireActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }
        // A white background set at zero alpha gives setToolbarAlpha a drawable to fade in as the
        // form scrolls.
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.getBackground().setAlpha(0);
        toolbarPost.setVisibility(expandToolbar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showItemDraft(final Item item) {
        // Edit mode relabels the main button to save, hides the looking-for row and fills the
        // form. The category is paired with the fragment's own community argument.
        postOrSaveButton.setText(R.string.global_save);

        lookingForContainer.setVisibility(View.GONE);

        setTitle(item.getTitle());
        setDescription(item.getDescription());
        setPrice(item.getPrice());
        showCategoryAndCommunity(item.getCategory(), community);
    }

    @Override
    public void setCommunitiesEnabled(final boolean isOn) {
        // true puts the missing-price error on the price field. false clears it and restores the
        // floating hint.
        if (isOn) {
            priceFloat.setHintEnabled(false);
            priceFloat.setErrorEnabled(true);
            priceFloat.setError(getString(R.string.add_item_error_missing_price));
        } else {
            priceFloat.setHintEnabled(true);
            priceFloat.setErrorEnabled(false);
            priceFloat.setError(null);
        }
    }

    /**
     * The SoldOnGallaRex reason is offered only when isSold is true. Both reason dialogs share
     * the same fragment tag.
     */
    @Override
    public void setTitleEnabled(final boolean isSold) {
        DeleteItemDialogFragment.Builder builder = new DeleteItemDialogFragment.Builder();
        if (isSold) {
            builder.addReason(ItemDeleteReason.SoldOnGallaRex, getString(R.string.item_delete_reason_sold_on_gallarex));
        }
        builder.addReason(ItemDeleteReason.SoldElsewhere, getString(R.string.item_delete_reason_sold_elsewhere));
        builder.addReason(ItemDeleteReason.Other, getString(R.string.item_delete_reason_other));
        // This dialog is built without a title, and onViewCreated relies on that to reattach
        // deleteReasonListener when the dialog is recreated.
        builder.setListener(deleteReasonListener);
        builder.build().show(getFragmentManager(), "reasonForDeletionOrSoldPrompt");
    }

    @Override
    public void showDiscardChangesPrompt() {
        DeleteItemDialogFragment.Builder builder = new DeleteItemDialogFragment.Builder();
        builder.addReason(ItemDeleteReason.SoldOnGallaRex, getString(R.string.item_delete_reason_sold_on_gallarex));
        builder.addReason(ItemDeleteReason.SoldElsewhere, getString(R.string.item_delete_reason_sold_elsewhere));
        // The title marks this as the sold prompt, so onViewCreated gives it soldReasonListener
        // again after a recreation. Both sold reasons are always offered.
        builder.setTitle(getString(R.string.where_item_was_sold));
        builder.setListener(soldReasonListener);
        builder.build().show(getFragmentManager(), "reasonForDeletionOrSoldPrompt");
    }

    @Override
    public void showPhotos(List sellInCommunityResponse) {
        int sellInCommunitiesCount;
        // The response is stored for the communities picker. Without a selected community the
        // picker is disabled and counts preselected ids; otherwise the list is updated for the
        // selected community and then counted. For example, 2 chosen out of 5 shows 2 and 5.
        sellInCommunities = sellInCommunityResponse;
        if (presenter.getSelectedCommunity() == null) {
            sellInCommunitiesCount = ItemSellingCommunityMetadata.getSelectedCommunityIds(this.sellInCommunities).size();
            updateCommunitiesPicker(false, sellInCommunitiesCount, this.sellInCommunities.size());
        } else {
            ItemSellingCommunityMetadata.updateSellInCommunities(presenter.getSelectedCommunity().getId(), sellInCommunities);
            sellInCommunitiesCount = ItemSellingCommunityMetadata.getSellInCommunityCount(presenter.getSelectedCommunity().getId(), sellInCommunities);
            updateCommunitiesPicker(true, sellInCommunitiesCount, this.sellInCommunities.size());
        }
        // Any selected community clears the missing-community error through
        // setScrimVisible(false).
        if (sellInCommunitiesCount > 0) {
            setScrimVisible(false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the edit photo screen is read on a non-OK result, because it answers with its own
        // result codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_PICKER_ACTIVITY_CODE) {
                Intent i = intent;
                Bundle b = i.getExtras();
                // Expects the picker to return an extras bundle holding a string list under
                // "imageUri".
                ArrayList<String> selectedPhotos = b.getStringArrayList("imageUri");
                presenter.onImagesSelected(selectedPhotos);
            } else if (requestCode == CATEGORY_PICKER_ACTIVITY_CODE) {
                // Stores the category in the field and presenter, shows its name and clears the
                // missing-category error.
                category = CategoriesSelectionActivity.getSelectedCategory(intent);
                showCategoryAndCommunity(category, community);
                setLookingForChecked(false);
            } else if (requestCode == SELLING_COMMUNITY_ACTIVITY_CODE) {
                ArrayList result = intent.getExtras().getParcelableArrayList("itemSellingCommunityResponse");
                presenter.onSellingCommunitiesSelected(result);
            } else if (requestCode == ITEM_DETAIL_ACTIVITY_REQUEST_CODE) {
                // The detail screen returns either a reservation or an unreservation. The
                // reservation's item is rebuilt from its id alone before being passed to the host.
                if (intent.getExtras().containsKey("reserveItemResult")) {
                    Transaction transaction = (Transaction) intent.getExtras().getSerializable("reserveItemResult");
                    String resultItemItemId = intent.getExtras().getString("resultItemItemId");
                    Item item = new Item(resultItemItemId);
                    transaction.item = item;
                    showTransaction(transaction);
                } else if (intent.getExtras().containsKey("unreserveItemResult")) {
                    int quantity = intent.getExtras().getInt("unreserveItemResult");
                    handleUnreserved(quantity);
                }
            }
        } else if (requestCode == EDIT_PHOTO_ACTIVITY_CODE) {
            // A removed photo frees its slot through the presenter; an edited one is handed back
            // whole.
            if (resultCode == RESULT_PHOTO_REMOVED) {
                EditPhoto editPhoto = intent.getParcelableExtra("com.gallarex.android.EXTRA_IMAGE");
                presenter.removePhoto(editPhoto.getIndex());
            } else if (resultCode == RESULT_PHOTO_EDITED) {
                EditPhoto editPhoto = intent.getParcelableExtra("com.gallarex.android.EXTRA_IMAGE");
                presenter.onPhotoEdited(editPhoto);
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Casts to PostItemsActivity and stores it as the callback, so any other host activity
        // fails here with a ClassCastException.
        callback = (PostItemsActivity) context;
    }

    @OnClick(R.id.category_input)
    public void onCategoryPickerClicked() {
        presenter.onCategoryPickerClicked();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        // getArguments must be non-null, which newInstance ensures.
        community = (Community) getArguments().getSerializable("currentCommunity");
        unfinished = getArguments().getBoolean("unfinished");
        editingItem = getArguments().getParcelable("item");
        imageUris = getArguments().getStringArrayList("imageUris");
        category = (Category) getArguments().getSerializable("category");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_edit_item_fragment, menu);
        deleteMenuItem = menu.findItem(R.id.menu_delete);
        // The delete action is shown only when the presenter reports an existing item.
        deleteMenuItem.setVisible(!presenter.isNewItem());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_item_form, container, false);
        unbinder = ButterKnife.bind(this, view);
        StatusBarUtil.setupStatusBar(requireActivity());
        // The presenter is built from the argument values and then receives its dependencies from
        // the activity component, so the host must be a BaseActivity.
        presenter = new PostItemsPresenter(editingItem, imageUris, community, category, unfinished);
        ((BaseActivity) requireActivity()).getActivityComponent().injectPostItemsPresenter(presenter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is told first, then the callback is dropped. The scroll listener is
        // removed before unbind, because unbind clears scrollView.
        presenter.onViewDestroyed();
        callback = null;
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        unbinder.unbind();
    }

    @OnClick(R.id.market_as_sold_save_button_red)
    public void onMarkAsSoldButtonClicked() {
        presenter.onMarkAsSoldClicked();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Delete forwards to the presenter and then falls through to return true, the same
                // as home, which this fragment consumes without further action.
                presenter.onDeleteClicked();
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.post_or_save_button)
    public void onPostOrSaveButtonClicked() {
        presenter.onPostOrSaveClicked();
    }

    @OnClick(R.id.save_as_draft_button)
    public void onSaveAsDraftButtonClicked() {
        presenter.onSaveAsDraftClicked();
        // The snackbar appears as soon as the presenter is asked to save, without waiting for any
        // result.
        BaseActivity.showSnackbar(getView(), getString(R.string.snackbar_draft_message), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state here and receives the bundle back in
        // presenter.onViewCreated.
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the saved state and this view to the presenter, which may then call setters such
        // as showItemDraft before the listeners are bound.
        presenter.onViewCreated(savedInstanceState, this);
        // A reason prompt recreated with this screen lost its listener; only the sold prompt has a
        // title.
        Fragment prompt = getFragmentManager().findFragmentByTag("reasonForDeletionOrSoldPrompt");
        if (prompt instanceof DeleteItemDialogFragment) {
            DeleteItemDialogFragment reasons = (DeleteItemDialogFragment) prompt;
            reasons.setListener(reasons.hasTitle() ? soldReasonListener : deleteReasonListener);
        }
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // By the time this runs, saved view state has already been restored, so the restored field
        // text does not fire these watchers. This runs once for each new view, so each listener is
        // attached once.
        bindScrollListener();
        addTextWatchers();
        bindCommunitiesPicker();
        bindLookingForCheckbox();
        dimHints();
    }

    @Override
    public void setScrimVisible(final boolean isOn) {
        // true puts the missing-community error on the communities field. false clears it; the
        // scrim view itself is not changed.
        if (isOn) {
            communitiesFloat.setHintEnabled(false);
            communitiesFloat.setError(getString(R.string.add_item_error_missing_community));
        } else {
            communitiesFloat.setHintEnabled(true);
            communitiesFloat.setErrorEnabled(false);
        }
    }

    @Override
    public void setPriceEnabled(final boolean isOn) {
        // true puts the missing-title error on the title field. false clears it and restores the
        // floating hint.
        if (isOn) {
            titleFloat.setHintEnabled(false);
            titleFloat.setErrorEnabled(true);
            titleFloat.setError(getString(R.string.add_item_error_missing_title));
        } else {
            titleFloat.setHintEnabled(true);
            titleFloat.setErrorEnabled(false);
            titleFloat.setError(null);
        }
    }

    @Override
    public Image.ImageVersion createImageVersion(final Image image) {
        // The screen width is used for both dimensions, matching the square size that
        // removePhotoAt gives the feature image.
        int imageSize = DeviceUtil.getScreenWidth();
        return image.findImageVersion(featureImage, imageSize, imageSize);
    }

    @Override
    public void showFeatureImage(String error) {
        // Shows the given text as a long error snackbar on the fragment's view.
        BaseActivity.showErrorSnackbar(getView(), error, Snackbar.LENGTH_LONG);
    }

    @Override
    public void showFieldError(final int index, final String url) {
        // Show the views again
        additionalPhotoViews.get(index).setVisibility(View.VISIBLE);
        removePhotoButtons.get(index).setVisibility(View.VISIBLE);

        // The thumbnail is loaded with rounded corners, sized by the
        // additional_photo_thumbnail_corner_radius dimension.
        RequestOptions roundedCorner = new RequestOptions().transform(
                new RoundedCorners((int) getResources().getDimension(R.dimen.additional_photo_thumbnail_corner_radius))
        );

        GlideApp.with(this)
                .load(ImageUtil.getImageSource(url))
                .placeholder(R.drawable.ic_image_placeholder_big)
                .apply(roundedCorner)
                .into(additionalPhotoViews.get(index));
    }

    @Override
    public void resetForm() {
        // Asks for confirmation. No just dismisses the dialog, while yes goes through
        // confirmDelete to presenter.deleteItem.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_item_delete_confirmation_title)
                .setMessage(R.string.add_item_delete_confirmation)
                .setNegativeButton(R.string.global_no, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.global_yes, (dialog, which) -> confirmDelete(dialog, which))
                .show();
    }

    @Override
    public void updateProgress(final int messageRes, final int duration) {
        // Skipped when the fragment is detached. The toast uses the application context, so it
        // does not depend on the activity.
        if (isAdded() && getActivity() != null) {
            Toast.makeText(HipYardApplication.getInstance(), messageRes, duration).show();
        }
    }

    @Override
    public void showPhotoAt(int index) {
        int additionalPhotosSize = additionalPhotoViews.size();

        // Hides every slot from index to the end and clears its image. For example, with five
        // slots and index 3, slots 3 and 4 are hidden. Index 0 includes the feature image, and its
        // null remove-button entry is only logged.
        for (int i = index; i < additionalPhotosSize; i++) {
            View removePhotoButton = removePhotoButtons.get(i);

            ImageView additionalPhoto = additionalPhotoViews.get(i);

            if (removePhotoButton != null) {
                removePhotoButton.setVisibility(View.INVISIBLE);
            } else {
                Timber.tag("PostItemsFragment").w("removePhotoButton at index " + i + " is null");
            }
            if (additionalPhoto != null) {
                additionalPhoto.setVisibility(View.INVISIBLE);
                additionalPhoto.setImageURI(Uri.EMPTY);
            } else {
                Timber.tag("PostItemsFragment").w("additionalPhotos at index " + i + " is null");
            }
        }
    }

    @Override
    public void setSwapEnabled(boolean visible) {
        // Shows or hides the whole price row.
        priceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCommunityVisible(boolean visible) {
        // Shows or hides the looking-for row, the same row that showItemDraft hides.
        lookingForContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Callback implemented by the hosting activity
    public interface PostItemsFragmentCallback {

        /**
         * Called after showItemWithPhotos has queued the upload.
         */
        void onItemPosted();

        /**
         * Receives the item from onItemUpdated.
         */
        void onItemSold(Item item);

        /**
         * Receives the reservation built in onActivityResult, which carries only the item id.
         */
        void onTransactionReserved(Transaction transaction);

        /**
         * Receives the quantity returned as "unreserveItemResult".
         */
        void onItemUnreserved(int quantity);

        /**
         * Receives the identifier of the item passed to showItemSaved.
         */
        void onItemRemoved(String identifier);
    }
}
