package com.gallarex.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import timber.log.Timber;

/**
 * Runs a service for as long as the screen that made this helper wants it. From Android 9 a
 * background start may be refused, so the service is bound (which starts it) instead of started,
 * and stop unbinds it.
 */
public class ServiceStartHelper {

    private final Context context;
    private final Intent intent;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.d("Service connected: %s", name);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("Service disconnected: %s", name);
        }
    };

    public ServiceStartHelper(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void start() {
        if (!bound) {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void stop() {
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }
}
