package com.gallarex.category;

import com.gallarex.api.GallaRexApi;
import com.gallarex.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * The category tree of each community, fetched once and kept for the rest of the session.
 */
public class CategoryStore {

    private final GallaRexApi api;
    private final Map<String, List<Category>> categoriesByCommunity = new HashMap<>();

    public CategoryStore(GallaRexApi api) {
        this.api = api;
    }

    /** The top-level categories of the community (with their children), from the cache when known. */
    public Single<List<Category>> getCategories(String communityId) {
        synchronized (this) {
            List<Category> cached = categoriesByCommunity.get(communityId);
            if (cached != null) {
                return Single.just(cached);
            }
        }
        return api.getCategories(communityId).doOnSuccess(categories -> {
            synchronized (CategoryStore.this) {
                categoriesByCommunity.put(communityId, categories);
            }
        });
    }

    /** The known category with this id, at any depth, or null. */
    public synchronized Category findCategory(int categoryId) {
        for (List<Category> categories : categoriesByCommunity.values()) {
            Category found = find(categories, categoryId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every category of the tree, parents before their children. */
    public static List<Category> flatten(List<Category> categories) {
        List<Category> all = new ArrayList<>();
        if (categories == null) {
            return all;
        }
        for (Category category : categories) {
            all.add(category);
            all.addAll(flatten(category.getChildren()));
        }
        return all;
    }

    /** Forgets every community's tree, so the next request fetches it again. */
    public synchronized void clear() {
        categoriesByCommunity.clear();
    }

    private static Category find(List<Category> categories, int categoryId) {
        if (categories == null) {
            return null;
        }
        for (Category category : categories) {
            if (category.getId() == categoryId) {
                return category;
            }
            Category child = find(category.getChildren(), categoryId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
