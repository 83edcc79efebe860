package com.renlarex.hipyard;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of HipYardApplication (the Test prefix). Robolectric makes a new
 * Application for every test in one JVM, while the app installs EventBus's process-wide default
 * once; this clears the default the previous test installed, then starts the app as it is.
 */
public class TestHipYardApplication extends HipYardApplication {

    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
