/*
 * Hands a Context to an ExternalImagesHelper through its setContext method.
 */
package com.gallarex.util;

import android.content.Context;

public final class ExternalImagesHelper_MembersInjector {
  public static void injectContext(ExternalImagesHelper helper, Context context) {
    helper.setContext(context);
  }
}
