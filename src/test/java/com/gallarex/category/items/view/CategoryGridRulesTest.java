/*
 * Checks how CategoryItemsAdapter places lots among grid items when pages, lot lists and search
 * blocking arrive in different orders, then counts the placed lots by view type. Within a test,
 * each step works on one adapter and one growing ItemAdStash.
 */
package com.gallarex.category.items.view;

import static org.junit.Assert.assertEquals;

import com.gallarex.model.Item;
import com.gallarex.model.ItemAdStash;
import com.gallarex.model.ItemStash;
import com.gallarex.model.response.MaxsoldItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * How the category grid places auction lots among the items, in the order the screen hands it
 * pages, lots and the loading state.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryGridRulesTest {

    /**
     * Callbacks come from a dynamic proxy that answers false for any boolean method and null for
     * every other, so the adapter runs with no host screen.
     */
    private final CategoryItemsAdapter adapter = new CategoryItemsAdapter((CategoryItemsAdapter.Callbacks)
            Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CategoryItemsAdapter.Callbacks.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
    /**
     * page() keeps adding to this one stash and returns it, so every updateItemAdStash call sees
     * all earlier pages as well.
     */
    private final ItemAdStash stash = new ItemAdStash();

    @Test
    public void lotsArrivingAfterThePageIsShownJoinItAtOnce() {
        adapter.updateItemAdStash(page(6));

        adapter.setMaxsoldItems(lots(1), false);

        assertEquals(1, lotsShown());
    }

    @Test
    public void aLotHeldBackWhileMorePagesComeIsPlacedOnce() {
        adapter.setMaxsoldItems(lots(2), true);
        adapter.updateItemAdStash(page(6)); // room for the first lot only; the second waits
        adapter.updateItemAdStash(page(9)); // 15 items: room for both, and no more

        assertEquals(2, lotsShown());
    }

    @Test
    public void aLotThatArrivesWhileAPageLoadsStaysAfterThePageIsShown() {
        adapter.setMaxsoldItems(lots(1), false);
        adapter.updateItemAdStash(page(2));
        adapter.setSearchBlocked(true);
        // While search is blocked, the same stash goes back in with no new page, and a second lot
        // list follows before unblocking.
        adapter.updateItemAdStash(stash);
        adapter.setMaxsoldItems(lots(1), false);
        adapter.setSearchBlocked(false);

        assertEquals(2, lotsShown());
    }

    private ItemAdStash page(int count) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new Item(stash.getCount() + "-" + i));
        }
        stash.addPage(new ItemStash(items, 1), new ArrayList<>());
        return stash;
    }

    private static List<MaxsoldItem> lots(int count) {
        List<MaxsoldItem> lots = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each lot carries only am_lot_id, numbered from 0, so two lots(1) calls give equal
            // ids, yet the third test still expects both to show.
            lots.add(new Gson().fromJson("{\"am_lot_id\":" + i + "}", MaxsoldItem.class));
        }
        return lots;
    }

    private int lotsShown() {
        int shown = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A position counts as a lot when its view type is 16.
            shown += adapter.getItemViewType(i) == 16 ? 1 : 0;
        }
        return shown;
    }
}
