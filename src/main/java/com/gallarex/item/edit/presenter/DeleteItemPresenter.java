package com.gallarex.item.edit.presenter;

import android.os.Bundle;

import com.renlarex.hipyard.item.api.DeleteItemEvent;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.edit.view.DeleteItemActivity;
import com.gallarex.model.Item;
import com.gallarex.model.ItemSellingCommunityMetadata;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * An admin's deletion of someone else's item: the admin picks a reason, the item is deleted with
 * it, and DeleteItemEvent tells the other screens.
 */
public class DeleteItemPresenter extends BasePresenter<DeleteItemActivity> {

    GallaRexApi api;

    EventBus eventBus;

    private final Item item;
    private final List<ItemSellingCommunityMetadata> communities;
    private boolean deleting;

    public DeleteItemPresenter(Item item, List<ItemSellingCommunityMetadata> communities) {
        this.item = item;
        this.communities = communities != null ? communities : new ArrayList<>();
        initialized = true;
    }

    @Override
    public void attachView(Bundle savedInstanceState, DeleteItemActivity view) {
        super.attachView(savedInstanceState, view);
        List<String> names = new ArrayList<>();
        for (ItemSellingCommunityMetadata community : communities) {
            if (community.isSellInCommunity()) {
                names.add(community.getCommunityName());
            }
        }
        view.showItem(item, names);
    }

    /** reasonIndex is the position of the reason picked in the list, or -1 for none. */
    public void onDeleteClicked(int reasonIndex) {
        if (deleting) {
            return;
        }
        if (reasonIndex < 0) {
            getView().showReasonRequired();
            return;
        }
        deleting = true;
        getView().showProgress(true);
        // The server numbers the reasons from 1, in the order the list shows them.
        addDisposable(api.deleteItem(item.getCommunityId(), item.getIdentifier(), reasonIndex + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    deleting = false;
                    eventBus.post(new DeleteItemEvent(item.getIdentifier()));
                    if (isViewAttached()) {
                        getView().showProgress(false);
                        getView().finishDeleted();
                    }
                }, error -> {
                    deleting = false;
                    if (isViewAttached()) {
                        getView().showProgress(false);
                        getView().showError();
                    }
                }));
    }
}
