package com.gallarex.search.view;

import androidx.annotation.NonNull;

import com.gallarex.common.ViewWithError;
import com.gallarex.model.Item;

/**
 * View contract of a list of found items: a row redrawn after its item changed.
 */
public interface SearchResultView extends ViewWithError {

    void updateItem(@NonNull Item item);
}
