/*
 * Static helpers that each assign one of the presenter's three injected fields, API, event bus or
 * event tracker; they write package-private fields, so they must share the presenter's package.
 */
package com.gallarex.reserveitems;

import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;

import org.greenrobot.eventbus.EventBus;

public abstract class ReserveItemPresenter_MembersInjector {

    public static void injectApi(ReserveItemPresenter presenter, GallaRexApi api)
    {
        presenter.api = api;
    }

    public static void injectEventBus(ReserveItemPresenter presenter, EventBus eventBus)
    {
        presenter.eventBus = eventBus;
    }

    public static void injectEventTracker(ReserveItemPresenter presenter, EventTracker eventTracker)
    {
        presenter.eventTracker = eventTracker;
    }
}
