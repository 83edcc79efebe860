/*
 * Pages through items one full-screen fragment at a time. Callers build launch intents with the
 * static builders: a single parcelled item, the identifier of a stash held in DataRepository
 * (optionally with a community), or a bare item id; a deeplink URI overrides the id, community and
 * options. onCreate reads these arguments and resolves or builds an ItemStash. It creates the
 * presenter and ViewPagerAdapter only when the starting index lies inside that stash, and finishes
 * otherwise. The presenter loads further pages as the last page is reached, and while the activity
 * is resumed a one-second timer reports which pages are alive. The current index and the
 * image-requesting page survive recreation and are returned in finish().
 */
package com.renlarex.hipyard.item;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.TaggedFragmentStatePagerAdapter;
import com.renlarex.hipyard.item.api.DeleteItemEvent;
import com.renlarex.hipyard.item.api.ItemUpdatedEvent;
import com.renlarex.hipyard.item.presenter.ItemActivityPresenter;
import com.renlarex.hipyard.item.view.ItemActivityView;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.repository.DataRepository;
import com.gallarex.deeplink.DeeplinkRouteParser;
import com.gallarex.item.policy.ItemFetchingPolicy;
import com.gallarex.item.policy.StubFetchingPolicy;
import com.gallarex.item.post.view.ImagePickerActivity;
import com.gallarex.main.view.MainActivity;
import com.gallarex.model.Community;
import com.gallarex.model.EditResult;
import com.gallarex.model.Item;
import com.gallarex.model.ItemStash;
import com.gallarex.model.Meta;
import com.gallarex.model.Transaction;
import com.gallarex.util.SharedPrefsUtil;
import com.gallarex.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class ItemActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ItemStash.ItemsUpdatedListener, ItemActivityView {

    @BindView(R.id.activity_item_view_pager)
    ViewPager mViewPager;

    /**
     * Package-private so ItemActivity_MembersInjector can assign it; used to get, retain and
     * release the shared stash by identifier.
     */
    DataRepository dataRepository;

    SharedPrefsUtil sharedPrefsUtil;

    private ViewPagerAdapter mViewPagerAdapter;

    /**
     * Same "index" string as EXTRA_START_INDEX_KEY, so getIndexFromIntent reads back the index
     * that finish() writes.
     */
    private static final String STATE_START_INDEX = "index";
    private static final String STATE_OPEN_OPTION = "openOption";
    private static final String STATE_CAMERA_URI = "camera uri key";
    private static final String STATE_CAMERA_URI_OWNER = "camera uri key owner";

    private static final String EXTRA_ITEM_KEY = "item";
    private static final String PARAM_ITEM_ID_KEY = "itemId";
    private static final String EXTRA_COMMUNITY_ID_KEY = "communityId";
    private static final String EXTRA_COMMUNITY_KEY = "community";
    private static final String EXTRA_ITEM_STASH_ID_KEY = "itemStash";
    private static final String EXTRA_START_INDEX_KEY = "index";
    private static final String EXTRA_ITEM_FETCHING_POLICY = "fetchPolicy";
    private static final String EXTRA_ITEM_OPEN_OPTION = "openOption";
    private static final String EXTRA_READ_ONLY_MODE = "readOnlyMode";
    private static final String EXTRA_BREADCRUMB = "breadcrumb";
    private static final String RESULT_KEY_EDIT_RESULT = "resultEditResult";
    private static final String RESULT_KEY_ITEM_MARKED_AS_SOLD_TRANSACTION = "resultItemMarkedAsSoldTransaction";
    private static final String RESULT_KEY_ITEM_MARKED_AS_SOLD_ITEM_ID = "resultItemItemId";
    /**
     * Default used when no open option extra is present, and always for deeplink launches.
     */
    private static final int OPEN_OPTION_DEFAULT = -3;
    /**
     * The two request codes tell the item-details result apart from the image-picker result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ITEM_DETAILS = 5;
    private static final int REQUEST_CODE_IMAGE_PICK = 7;

    private ItemStash mItemStash;
    private Item mItem;
    private String mItemId;
    private String mCommunityId;
    private Community mCommunity;
    private String itemStashIdentifier;
    /**
     * Starts as the launch index, then follows the selected page; it is saved across recreation
     * and returned by finish().
     */
    private int mStartingIndex;
    private ItemFetchingPolicy mFetchingPolicy;
    private ItemActivityPresenter presenter;
    private Uri cameraUri;
    /**
     * Tag of the ItemFragment that asked for an image; fragments are tagged with their item
     * identifier, so this finds the page when the result returns.
     */
    private String cameraUriOwner;
    private int openOption;
    private boolean readOnlyMode;
    /**
     * -1 unless the launch extra is one of 0 to 6.
     */
    private int breadcrumb = -1;

    /**
     * Non-null only between onResume and onPause.
     */
    private Timer timer;

    /**
     * With no stash identifier, onCreate wraps this item in a one-item stash starting at index 0.
     */
    public static Intent createIntentForItem(Context context, Item item, int openOption, boolean readOnlyMode, int breadcrumb) {
        Intent intent = new Intent(context, ItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ITEM_KEY, item);
        bundle.putInt(EXTRA_ITEM_OPEN_OPTION, openOption);
        bundle.putBoolean(EXTRA_READ_ONLY_MODE, readOnlyMode);
        bundle.putInt(EXTRA_BREADCRUMB, breadcrumb);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The stash must already be in DataRepository, and index must be below its item count, or the
     * activity finishes right after opening.
     */
    public static Intent createIntentForStash(Context context, String itemStashIdentifier, int index,
                                              ItemFetchingPolicy fetchingPolicy, int openOption,
                                              boolean readOnlyMode, int breadcrumb) {
        Intent intent = new Intent(context, ItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ITEM_STASH_ID_KEY, itemStashIdentifier);
        bundle.putInt(EXTRA_START_INDEX_KEY, index);
        bundle.putInt(EXTRA_ITEM_OPEN_OPTION, openOption);
        bundle.putSerializable(EXTRA_ITEM_FETCHING_POLICY, fetchingPolicy);
        bundle.putBoolean(EXTRA_READ_ONLY_MODE, readOnlyMode);
        bundle.putInt(EXTRA_BREADCRUMB, breadcrumb);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntentForStashInCommunity(Context context, String itemStashIdentifier,
                                                         Community community, int index,
                                                         ItemFetchingPolicy fetchingPolicy, int openOption,
                                                         boolean readOnlyMode, int breadcrumb) {
        Intent intent = new Intent(context, ItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ITEM_STASH_ID_KEY, itemStashIdentifier);
        bundle.putInt(EXTRA_START_INDEX_KEY, index);
        bundle.putInt(EXTRA_ITEM_OPEN_OPTION, openOption);
        bundle.putSerializable(EXTRA_ITEM_FETCHING_POLICY, fetchingPolicy);
        bundle.putBoolean(EXTRA_READ_ONLY_MODE, readOnlyMode);
        bundle.putSerializable(EXTRA_COMMUNITY_KEY, community);
        bundle.putInt(EXTRA_BREADCRUMB, breadcrumb);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Sends only ids; the page is built from a NoDetailItem placeholder and loads its details by
     * id.
     */
    public static Intent createIntentForItemId(Context context, String communityId, String itemId,
                                               int openOption, boolean readOnlyMode) {
        Intent intent = new Intent(context, ItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ITEM_ID_KEY, itemId);
        bundle.putString(EXTRA_COMMUNITY_ID_KEY, communityId);
        bundle.putInt(EXTRA_ITEM_OPEN_OPTION, openOption);
        bundle.putBoolean(EXTRA_READ_ONLY_MODE, readOnlyMode);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns 0 when the result carries no index, as with single-item launches, where finish()
     * adds none.
     */
    public static int getIndexFromIntent(Intent intent) {
        return intent.getIntExtra(STATE_START_INDEX, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canCheckSignIn = true;

        // On a failed sign-in check, the method returns before any view or field is set up, which
        // is why onDestroy null-checks everything.
        if (!checkSignIn()) {
            return;
        }

        setContentView(R.layout.item_activity);

        ButterKnife.bind(this);

        // Must come before the stash lookup, since it sets itemStashIdentifier and mStartingIndex.
        readArguments(savedInstanceState);
        HipYardApplication.getInstance().getApplicationComponent().injectItemActivity(this);

        if (itemStashIdentifier != null) {
            // The retain pairs with the release in onDestroy when finishing, so the shared stash
            // stays held while this activity pages through it.
            mItemStash = (ItemStash) dataRepository.get(itemStashIdentifier);
            dataRepository.retain(itemStashIdentifier);
        } else {
            mItemStash = createStash();
        }

        // For example, with 5 items, index 4 opens the last page, while index 5 logs an error and
        // finishes.
        boolean readyToPageThrough = mItemStash != null &&
                mStartingIndex < mItemStash.getItemCount();

        if (readyToPageThrough) {
            presenter = new ItemActivityPresenter(mFetchingPolicy, mItemStash.getItemCount());
            getActivityComponent().injectItemActivityPresenter(presenter);
            getPresenterRegistry().register(presenter);
            presenter.attachView(savedInstanceState, this);

            mViewPager.addOnPageChangeListener(this);
            mViewPager.setOffscreenPageLimit(0);
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mItemStash);
            // Registering lets stash changes reach onDataUpdated and onItemsLoaded; onDestroy
            // unregisters it.
            mItemStash.registerObserver(this);
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setCurrentItem(mStartingIndex);
        } else {
            Timber.e(new RuntimeException("mItemStash is null or mStartingIndex >= mItemStash.getItemCount()"),
                    "Item stash inconsistency");
            finish();
        }
    }

    /**
     * Precedence runs from intent extras, to deeplink data overriding id, community, open option
     * and read-only flag, to saved state overriding index, open option and camera fields.
     */
    private void readArguments(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            mItem =  extras.getParcelable(EXTRA_ITEM_KEY);
            mItemId = extras.getString(PARAM_ITEM_ID_KEY);
            mCommunityId = extras.getString(EXTRA_COMMUNITY_ID_KEY);
            mCommunity = (Community) extras.getSerializable(EXTRA_COMMUNITY_KEY);
            itemStashIdentifier = extras.getString(EXTRA_ITEM_STASH_ID_KEY);
            // -1 when absent; createStash resets it to 0 for launches without a stash.
            mStartingIndex = extras.getInt(EXTRA_START_INDEX_KEY, -1);
            mFetchingPolicy = (ItemFetchingPolicy) extras.getSerializable(EXTRA_ITEM_FETCHING_POLICY);
            openOption = extras.getInt(EXTRA_ITEM_OPEN_OPTION, OPEN_OPTION_DEFAULT);
            readOnlyMode = extras.getBoolean(EXTRA_READ_ONLY_MODE, false);
            // getInt yields 0 when the extra is missing, so a missing breadcrumb becomes 0 rather
            // than -1.
            setBreadcrumb(extras.getInt(EXTRA_BREADCRUMB));
        }
        Uri deeplinkUri = getIntent().getData();
        if (deeplinkUri != null) {
            mItemId = DeeplinkRouteParser.getItemId(deeplinkUri);
            mCommunityId = DeeplinkRouteParser.getCommunityId(deeplinkUri);
            openOption = OPEN_OPTION_DEFAULT;
            readOnlyMode = false;
        }
        if (savedInstanceState != null) {
            mStartingIndex = savedInstanceState.getInt(STATE_START_INDEX, mStartingIndex);
            openOption = savedInstanceState.getInt(STATE_OPEN_OPTION, openOption);
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            cameraUriOwner = savedInstanceState.getString(STATE_CAMERA_URI_OWNER);
        }

        // Guarantees the presenter always receives a fetching policy.
        if (mFetchingPolicy == null) {
            mFetchingPolicy = new StubFetchingPolicy();
        }
    }

    /**
     * Wraps the parcelled item, or else a NoDetailItem holding only the community and item ids;
     * either way paging starts at 0.
     */
    private ItemStash createStash() {
        if (mItem != null) {
            ItemStash stash = new ItemStash(mItem);
            mStartingIndex = 0;
            return stash;
        } else {
            ItemStash stash = new ItemStash(new NoDetailItem(mCommunityId, mItemId));
            mStartingIndex = 0;
            return stash;
        }
    }

    /**
     * Keeps 0 to 6 as given; any other value, such as 7 or -2, becomes -1.
     */
    private void setBreadcrumb(int breadcrumb) {
        switch (breadcrumb) {
            case 0:
                this.breadcrumb = 0;
                break;
            case 1:
                this.breadcrumb = 1;
                break;
            case 2:
                this.breadcrumb = 2;
                break;
            case 3:
                this.breadcrumb = 3;
                break;
            case 4:
                this.breadcrumb = 4;
                break;
            case 5:
                this.breadcrumb = 5;
                break;
            case 6:
                this.breadcrumb = 6;
                break;
            default:
                this.breadcrumb = -1;
                break;
        }
    }

    /**
     * Remembers which page asked, so the REQUEST_CODE_IMAGE_PICK result in onActivityResult can be
     * routed back to it.
     */
    public void openImagePicker(String uriOwner) {
        cameraUriOwner = uriOwner;
        startActivityForResult(
                ImagePickerActivity.createIntent(
                        this,
                        R.string.title_choose_photo,
                        1,
                        0,
                        true),
                REQUEST_CODE_IMAGE_PICK);
    }

    private void scheduleImageDelivery(String uriOwner, Uri uri) {
        // Posting to the pager's queue defers delivery until after onActivityResult returns,
        // instead of calling into the fragment inside it.
        mViewPager.post(() -> deliverImage(uriOwner, uri));
    }

    /**
     * The image is dropped when no fragment carries the owner tag.
     */
    private void deliverImage(String uriOwner, Uri uri) {
        ItemFragment fragment = findItemFragment(uriOwner);
        if (fragment != null) {
            fragment.handleImageUri(uri);
        }
    }

    private ItemFragment findItemFragment(String uriOwner) {
        return (ItemFragment) getSupportFragmentManager().findFragmentByTag(uriOwner);
    }

    /**
     * Returns the stash identifier and the current index only for stash launches, so the caller
     * can resync its position; the result is always RESULT_OK.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();

        if (itemStashIdentifier != null) {
            intent.putExtra(EXTRA_ITEM_STASH_ID_KEY, itemStashIdentifier);
            intent.putExtra(EXTRA_START_INDEX_KEY, mStartingIndex);
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Looks up the page's fragment by its item-identifier tag, falling back to a new instance from
     * the adapter, and tells it that it is visible. It then tracks the direction against the
     * previous index: 3 to 4 counts as next, 3 to 2 as previous, and the same index records
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {
        final String photoUriOwner = mItemStash.getItemAt(position).getIdentifier();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(photoUriOwner);
        if (fragment == null) {
            fragment = mViewPagerAdapter.getItem(position);
        }
        if (fragment != null) {
            ((ItemFragment)fragment).notifyPresenterVisible();
        }

        if (position > mStartingIndex) {
            presenter.trackNextItem(breadcrumb);
        } else if (position < mStartingIndex) {
            presenter.trackPreviousItem(breadcrumb);
        }
        mStartingIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called by the stash when its contents change, and ignored before the adapter exists.
     */
    @Override
    public void onDataUpdated() {
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges a freshly loaded page into this stash; the pager refreshes only when addItems reports
     * that something was added.
     */
    @Override
    public void onItemsLoaded(ItemStash stash) {
        if (this.mItemStash.addItems(stash)) {
            mViewPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(int resId) {
        BaseActivity.showSnackbar(findViewById(android.R.id.content), getString(resId), 0);
    }

    /**
     * Releases the shared stash only when finishing, so a configuration change keeps it retained
     * for the recreated activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mItemStash != null) {
            mItemStash.unregisterObserver(this);
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (isFinishing() && itemStashIdentifier != null) {
            dataRepository.release(itemStashIdentifier);
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Details results carry either an edit result or a mark-as-sold transaction; picker results
     * carry an image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ITEM_DETAILS && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra(RESULT_KEY_EDIT_RESULT)) {
                EditResult editResult = (EditResult) data.getSerializableExtra(RESULT_KEY_EDIT_RESULT);
                presenter.postItemUpdated(new ItemUpdatedEvent(editResult));
                // A deleted item is removed from the stash, the pager refreshed, and the activity
                // closed.
                if (editResult.isItemDeleted()) {
                    // handle deleted item
                    mItemStash.deleteItem(editResult.getDeleteItemId());
                    mViewPagerAdapter.notifyDataSetChanged();
                    finish();
                } else {
                    // For an edit, shows the updated text on that item's page if the page still
                    // exists.
                    if (editResult.getUpdatedItem() != null) {
                        ItemFragment fragment = findItemFragment(editResult.getUpdatedItem().getIdentifier());
                        if (fragment != null) {
                            fragment.showShareText(getString(R.string.add_item_updated));
                        }
                    }
                }
            } else if (data.hasExtra(RESULT_KEY_ITEM_MARKED_AS_SOLD_TRANSACTION)) {
                Bundle bundle = data.getExtras();
                Transaction transaction = (Transaction) bundle.getSerializable(RESULT_KEY_ITEM_MARKED_AS_SOLD_TRANSACTION);
                // The transaction goes to the page tagged with the returned item id.
                ItemFragment fragment = findItemFragment(bundle.getString(RESULT_KEY_ITEM_MARKED_AS_SOLD_ITEM_ID));
                if (fragment != null) {
                    fragment.handleTransaction(transaction);
                }
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            // Takes the first entry of the "imageUri" list; with no data it falls back to
            // cameraUri, which may have come from saved state.
            if (data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("imageUri");
                scheduleImageDelivery(cameraUriOwner, Uri.parse(list.get(0)));
            } else {
                scheduleImageDelivery(cameraUriOwner, cameraUri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Persists the fields that readArguments restores from savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(STATE_START_INDEX, mStartingIndex);
        savedInstanceState.putInt(STATE_OPEN_OPTION, openOption);
        savedInstanceState.putParcelable(STATE_CAMERA_URI, cameraUri);
        savedInstanceState.putString(STATE_CAMERA_URI_OWNER, cameraUriOwner);
    }

    @Subscribe
    public void onEvent(DeleteItemEvent event) {
        // Reacts only to items in this stash; the discussion check runs before deleteItem, while
        // the item can still be looked up.
        if (mItemStash.hasItem(event.getItemId())) {
            int toast = getItemById(event.getItemId()).isDiscussion()
                    ? R.string.add_discussion_deleted
                    : R.string.add_item_deleted;
            Toast.makeText(HipYardApplication.getInstance().getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
            mItemStash.deleteItem(event.getItemId());
            presenter.postItemUpdated(new ItemUpdatedEvent(new EditResult(event.getItemId())));
            mViewPager.getAdapter().notifyDataSetChanged();
            finish();
        }
    }

    /** Shows title in the action bar. */
    public void setScreenTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /** The pager's presenter; each page registers its own presenter with it. */
    public ItemActivityPresenter getActivityPresenter() {
        return presenter;
    }

    private Item getItemById(String itemId) {
        return mItemStash.getItemById(itemId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // As task root, for example when opened alone from a notification or deeplink, it
            // starts the main screen with CLEAR_TOP and SINGLE_TOP, reusing an existing instance,
            // and then finishes; otherwise it behaves like Back.
            if (isTaskRoot()) {
                // Simply go to home instead of messing with back stack.
                Intent intent = MainActivity.createIntent(this);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudNotificationHandler.getInstance().clearNotifications();

        // Cancels the specific notification that launched this activity when its id came in the
        // intent.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("notification_id")) {
            int notificationId = getIntent().getIntExtra("notification_id", -1);
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notificationId);
        }

        invalidateOptionsMenu();

        // Cancels any earlier timer first, so repeated resumes never leave two timers running.
        cancelTimer();

        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // The timer fires on its own thread, so the presenter and adapter are touched only
                // on the UI thread.
                runOnUiThread(() -> {
                    if (mViewPagerAdapter != null) {
                        presenter.updateVisibleItems(mViewPagerAdapter.getItemIds());
                    }
                });
            }
        };
        // Runs at once, then every 1000 ms, until onPause cancels it.
        timer.schedule(doAsynchronousTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    /**
     * Cancel, purge and null so the next onResume starts a fresh timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    /**
     * Tags each fragment with its item identifier through getTag, which is how findItemFragment
     * and onPageSelected find pages; itemIds holds the ids of pages created and not yet destroyed.
     */
    private class ViewPagerAdapter extends TaggedFragmentStatePagerAdapter {
        private ItemStash stash;
        private HashSet itemIds;

        ViewPagerAdapter(FragmentManager fm, ItemStash stash) {
            super(fm, false);
            this.stash = stash;
            itemIds = new HashSet();
        }

        /**
         * Stops tracking the identifier of the item whose page was removed.
         *
         * @param container   the view pager
         * @param itemIndex   the position of the removed page
         * @param itemFragObj the fragment object of the removed page
         */
        @Override
        public void destroyItem(ViewGroup container, int itemIndex, Object itemFragObj) {
            super.destroyItem(container, itemIndex, itemFragObj);
            // The page's fragment is tagged with its item's identifier; the stash may no longer
            // hold that item at itemIndex (or at all) once it was deleted.
            itemIds.remove(((Fragment) itemFragObj).getTag());
        }

        @Override
        public int getCount() {
            return stash.getItemCount();
        }

        @Override
        public Fragment getItem(final int position) {
            // Asks for the next page when the last position is built: with 10 items, building
            // position 9 triggers loadPage.
            if (position >= getCount() - 1) {
                presenter.loadPage(stash.getNextPage());
            }
            Item item = stash.getItemAt(position);
            itemIds.add(item.getIdentifier());

            // Placeholder items open by id; full items pass their liked and following states from
            // meta.
            if (item instanceof NoDetailItem) {
                ItemFragment f = ItemFragment.newInstanceForItemId(item.getCommunityId(), item.getIdentifier(), mCommunity, openOption, readOnlyMode, breadcrumb);
                return f;
            } else {
                Meta.States states = item.meta.mStates;
                return ItemFragment.newInstanceForItem(item, mCommunity, states.mLiked,
                        states.mFollowing, openOption, readOnlyMode, breadcrumb);
            }
        }

        @Override
        public String getTag(final int position) {
            String id = stash.getItemAt(position).getIdentifier();
            return id;
        }

        /**
         * Returns a copy, so the timer's report is a snapshot of the live set.
         */
        List getItemIds() {
            ArrayList itemIdArray = new ArrayList(itemIds);
            return itemIdArray;
        }
    }

    /**
     * Holds only an identifier and community id, marking pages that must load their details by id.
     */
    private class NoDetailItem extends Item {
        NoDetailItem(String communityId, String itemId) {
            this.identifier = itemId;
            this.communityId = communityId;
        }
    }
}
