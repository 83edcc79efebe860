package com.renlarex.hipyard.item.manager;

import android.content.Context;
import android.text.format.DateUtils;

import com.renlarex.hipyard.R;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.model.Community;
import com.gallarex.model.Item;
import com.gallarex.model.NotBumpable;
import com.gallarex.model.response.ItemBumpResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Knows the bump status of the items the user has seen and bumps them: a bump moves the item back
 * to the top of its community's list. Each change is posted as an ItemBumpStatusChangeEvent, so
 * every screen that shows the item's bump button follows it.
 */
public class ItemBumpManager {

    private final EventBus eventBus;
    private final EventTracker eventTracker;
    private final Map<String, ItemMetaStatus> statuses = new HashMap<>();

    public ItemBumpManager(EventBus eventBus, EventTracker eventTracker) {
        this.eventBus = eventBus;
        this.eventTracker = eventTracker;
    }

    /** The known status of the item, or null when it was never loaded. */
    public synchronized ItemMetaStatus getStatus(String itemId) {
        return statuses.get(itemId);
    }

    /**
     * Records what the server said about item: whether it can be bumped now, and if not, whether
     * it will be later. With notify, listeners hear of it.
     */
    public void updateStatus(Item item, boolean canBump, NotBumpable notBumpable, boolean notify) {
        String itemId = item.getIdentifier();
        ItemMetaStatus status;
        synchronized (this) {
            status = statuses.get(itemId);
            if (status == null) {
                status = new ItemMetaStatus(itemId, canBump, notBumpable != null && notBumpable.isEventuallyBumpable());
                statuses.put(itemId, status);
            } else {
                status.setCanBump(canBump);
                status.setEventuallyBumpable(notBumpable != null && notBumpable.isEventuallyBumpable());
            }
        }
        if (notify) {
            // The page keeps this text for a tap on a button that can't bump now.
            eventBus.post(new ItemBumpStatusChangeEvent(itemId,
                    ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_UPDATE,
                    getBumpMessage(com.renlarex.hipyard.HipYardApplication.getInstance(), status, false)));
        }
    }

    /**
     * Bumps the item in community. The status turns pending at once; the outcome is posted as
     * BUMP_SUCCESS with the message to show, or BUMP_FAILURE.
     */
    public void bump(String itemId, int itemKind, Community community) {
        ItemMetaStatus status = getStatus(itemId);
        if (status != null && status.isPending()) {
            return;
        }
        if (status == null) {
            status = new ItemMetaStatus(itemId, true, true);
            synchronized (this) {
                statuses.put(itemId, status);
            }
        }
        eventTracker.trackSellerBumpItemClick();
        status.setPending(true);
        eventBus.post(new ItemBumpStatusChangeEvent(itemId,
                ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_UPDATE, null));
        final ItemMetaStatus bumping = status;
        GallaRexApi.getInstance().bumpItem(community.getId(), itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onBumped(bumping, response), error -> onBumpFailed(bumping, error));
    }

    /**
     * For the items shown now, makes bumpable again those whose waiting time is over, and tells
     * listeners.
     */
    public void refreshStatuses(List<String> itemIds) {
        long now = System.currentTimeMillis();
        for (String itemId : itemIds) {
            ItemMetaStatus status = getStatus(itemId);
            if (status != null && !status.canBump() && !status.isPending() && status.isEventuallyBumpable()
                    && status.getNextBumpAt() > 0 && status.getNextBumpAt() <= now
                    && status.getBumpsLeft() != 0) {
                status.setCanBump(true);
                eventBus.post(new ItemBumpStatusChangeEvent(itemId,
                        ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_UPDATE, null));
            }
        }
    }

    /**
     * The text to show about status: after a bump, how many are left; for an item that can't be
     * bumped yet, when it can be. Null when there is nothing to say.
     */
    public static String getBumpMessage(Context context, ItemMetaStatus status, boolean justBumped) {
        if (status == null) {
            return null;
        }
        if (justBumped) {
            if (status.getBumpsLeft() >= 0) {
                return context.getResources().getQuantityString(R.plurals.item_bump_success_bumps_left,
                        status.getBumpsLeft(), status.getBumpsLeft());
            }
            return context.getString(R.string.item_bump_success);
        }
        if (status.canBump()) {
            return null;
        }
        if (status.isPending()) {
            return context.getString(R.string.item_bump_in_progress);
        }
        if (status.getNextBumpAt() > System.currentTimeMillis()) {
            CharSequence when = DateUtils.getRelativeTimeSpanString(status.getNextBumpAt(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            return context.getString(R.string.item_bump_next_available, when);
        }
        return context.getString(R.string.item_bump_not_available);
    }

    private void onBumped(ItemMetaStatus status, ItemBumpResponse response) {
        status.setPending(false);
        status.setBumpsLeft(response.getBumpsLeft());
        status.setNextBumpAt(response.getNextCommunityBumpAt().getTime());
        status.setEventuallyBumpable(response.getNotBumpable() == null
                || response.getNotBumpable().isEventuallyBumpable());
        // A bump spends the turn: the next one waits for the community's next bump time.
        status.setCanBump(false);
        String message = getBumpMessage(com.renlarex.hipyard.HipYardApplication.getInstance(), status, true);
        eventBus.post(new ItemBumpStatusChangeEvent(status.getItemId(),
                ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_SUCCESS, message));
    }

    private void onBumpFailed(ItemMetaStatus status, Throwable error) {
        Timber.w(error, "Bumping item %s failed", status.getItemId());
        status.setPending(false);
        eventBus.post(new ItemBumpStatusChangeEvent(status.getItemId(),
                ItemBumpStatusChangeEvent.ItemBumpStatusChangeType.BUMP_FAILURE,
                com.renlarex.hipyard.HipYardApplication.getInstance().getString(R.string.item_bump_failed)));
    }
}
