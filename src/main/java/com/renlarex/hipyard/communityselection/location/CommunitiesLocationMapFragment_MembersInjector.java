/*
 * Test-style helper that injects a PermissionRequester by assigning it straight to the fragment's
 * package-visible field.
 */
package com.renlarex.hipyard.communityselection.location;

import com.gallarex.util.PermissionRequester;

public abstract class CommunitiesLocationMapFragment_MembersInjector {

    public static void injectPermissionRequester(CommunitiesLocationMapFragment instance,
            PermissionRequester permissionRequester) {
        instance.permissionRequester = permissionRequester;
    }

}
