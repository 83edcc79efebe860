/*
 * Supplies ConsentDialog objects, which need no dependencies, so every create call returns the
 * same shared factory.
 */
package com.gallarex.privacy;

import dagger.internal.Factory;

public final class ConsentDialog_Factory implements Factory<ConsentDialog> {
  @Override
  public ConsentDialog get() {
    return newInstance();
  }

  public static ConsentDialog_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConsentDialog newInstance() {
    return new ConsentDialog();
  }

  /**
   * The holder class delays building the shared factory until create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final ConsentDialog_Factory INSTANCE = new ConsentDialog_Factory();
  }
}
