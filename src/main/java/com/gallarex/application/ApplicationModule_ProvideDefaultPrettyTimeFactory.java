/*
 * Supplies Dagger with the default PrettyTime. The get, provideInstance and
 * provideDefaultPrettyTime methods all lead to ApplicationModule.provideDefaultPrettyTime, so each
 * call returns that static method's result.
 */
package com.gallarex.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.ocpsoft.prettytime.PrettyTime;

public final class ApplicationModule_ProvideDefaultPrettyTimeFactory
        implements Factory<PrettyTime> {
  /**
   * The factory keeps no state, so create returns this single shared object.
   */
  private static final ApplicationModule_ProvideDefaultPrettyTimeFactory INSTANCE =
      new ApplicationModule_ProvideDefaultPrettyTimeFactory();

  @Override
  public PrettyTime get() {
    return provideInstance();
  }

  public static PrettyTime provideInstance() {
    return ApplicationModule_ProvideDefaultPrettyTimeFactory
        .provideDefaultPrettyTime();
  }

  public static PrettyTime provideDefaultPrettyTime() {
    // A null from the module method throws with this message.
    return Preconditions.checkNotNull(
        ApplicationModule.provideDefaultPrettyTime(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideDefaultPrettyTimeFactory create() {
    return INSTANCE;
  }
}
