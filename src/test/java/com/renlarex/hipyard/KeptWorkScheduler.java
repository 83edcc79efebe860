package com.renlarex.hipyard;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The job scheduler, keeping the work the app queues (each intent aimed at its job's service) so a
 * test can run it as Android would. One shadow for every test class, since the sandbox keeps it.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class KeptWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    public static final List<Intent> WORK = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
        return super.enqueue(job, work);
    }

    /**
     * Runs one piece of kept work on its own thread, as the system runs a JobIntentService's work,
     * and then stops the service on the main thread, as the system does once the work is done.
     */
    public static Thread run(Intent work) throws Exception {
        ServiceController<? extends JobIntentService> controller = Robolectric.buildService(
                Class.forName(work.getComponent().getClassName()).asSubclass(JobIntentService.class)).create();
        JobIntentService service = controller.get();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            new Handler(Looper.getMainLooper()).post(controller::destroy);
        });
        worker.start();
        return worker;
    }
}
