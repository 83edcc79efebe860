/*
 * Supplies Dagger with the PrettyTime for conversation lists. The get, provideInstance and
 * provideConversationListPrettyTime methods all lead to
 * ApplicationModule.provideConversationListPrettyTime, so each call returns whatever that static
 * method builds.
 */
package com.gallarex.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.ocpsoft.prettytime.PrettyTime;

public final class ApplicationModule_ProvideConversationListPrettyTimeFactory
        implements Factory<PrettyTime> {
  /**
   * The factory keeps no state, so create hands out this one shared object.
   */
  private static final ApplicationModule_ProvideConversationListPrettyTimeFactory INSTANCE =
      new ApplicationModule_ProvideConversationListPrettyTimeFactory();

  @Override
  public PrettyTime get() {
    return provideInstance();
  }

  public static PrettyTime provideInstance() {
    return ApplicationModule_ProvideConversationListPrettyTimeFactory
        .provideConversationListPrettyTime();
  }

  public static PrettyTime provideConversationListPrettyTime() {
    // A null from the module method fails here with this message rather than reaching an injection
    // site.
    return Preconditions.checkNotNull(
        ApplicationModule.provideConversationListPrettyTime(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideConversationListPrettyTimeFactory create() {
    return INSTANCE;
  }
}
