/*
 * Assigns ItemActivity's two package-private fields directly, one static method per field, with no
 * checks on the values passed.
 */
package com.renlarex.hipyard.item;

import com.renlarex.hipyard.repository.DataRepository;
import com.gallarex.util.SharedPrefsUtil;

public abstract class ItemActivity_MembersInjector {

    public static void injectDataRepository(ItemActivity instance, DataRepository dataRepository) {
        instance.dataRepository = dataRepository;
    }

    public static void injectSharedPrefsUtil(ItemActivity instance, SharedPrefsUtil sharedPrefsUtil) {
        instance.sharedPrefsUtil = sharedPrefsUtil;
    }
}
