package com.gallarex.item.policy;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.response.ItemsResponse;

import java.util.ArrayList;

import io.reactivex.Single;

/**
 * The policy of a list that has no further pages, such as a single item opened on its own.
 */
public class StubFetchingPolicy extends ItemFetchingPolicy {

    private static final long serialVersionUID = -4475011406316993036L;

    public StubFetchingPolicy() {
        setHasNextPage(false);
    }

    /** There is nothing more to fetch: answers an empty page. */
    @Override
    public Single<ItemsResponse> fetchPage(GallaRexApi api, int page) {
        ItemsResponse empty = new ItemsResponse();
        empty.items = new ArrayList<>();
        return Single.just(empty);
    }
}
