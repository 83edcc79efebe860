package com.renlarex.hipyard;

import com.renlarex.hipyard.member.UserStore;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric uses this in place of HipYardApplication (the Test prefix). Robolectric makes a new
 * Application for every test in one JVM, while the app keeps process-wide state made once per
 * process: EventBus's default, the UserStore, and ButterKnife's click debounce flag. This clears
 * what the previous test left, then starts the app as it is.
 */
public class TestHipYardApplication extends HipYardApplication {

    @Override
    public void onCreate() {
        reset(EventBus.class, "defaultInstance", null);
        reset(UserStore.class, "instance", null);
        reset(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
