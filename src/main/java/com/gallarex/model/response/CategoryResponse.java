/*
 * Wraps one category from JSON; getCategory returns null when it is absent.
 */
package com.gallarex.model.response;

import com.gallarex.model.Category;

public class CategoryResponse {

    private Category category;

    public CategoryResponse() {
    }

    public Category getCategory() {
        return category;
    }

}
