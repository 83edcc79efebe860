/*
 * Posts or removes a persistent, staging-only notification that opens a server-chooser web page
 * when tapped. show checks the build environment and the staging flag. When both pass, it creates
 * the channel once per process, builds an ongoing notification showing the environment
 * description, and posts it under a fixed ID. Otherwise it calls cancel with that same ID, so a
 * leftover notification is cleared.
 */
package com.gallarex.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.renlarex.hipyard.R
import com.gallarex.config.BuildContext
import com.gallarex.model.internal.NotificationGroup

private const val CHANNEL_ID = "436274523"
/**
 * A single fixed ID means each show replaces the previous notification instead of stacking, and
 * cancel targets the same one.
 */
private const val NOTIFICATION_ID = 436274523

/**
 * Utility functions associated with notifications that should only be shown on staging.
 */
class StagingNotificationHelper {
    companion object {
        /**
         * Process-wide flag, set after the first attempt whether or not a channel was actually
         * created.
         */
        private var channelCreated = false

        private fun createChannel(context: Context) {
            // Notification channels exist only from Android O; older versions just set the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(CHANNEL_ID, "Staging Server Chooser", NotificationManager.IMPORTANCE_LOW)
                channel.group = NotificationGroup.UNKNOWN.groupId
                val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                notificationManager?.createNotificationChannel(channel)
            }
            channelCreated = true
        }

        @JvmStatic
        fun cancel(context: Context) = (context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)

        @JvmStatic
        fun show(context: Context, buildContext: BuildContext) {
            // Any non-staging build, or staging with the flag off, goes to cancel.
            if (buildContext.getBuildEnv() == BuildContext.BuildEnv.STAGING && buildContext.isStagingNotificationEnabled()) {
                if (!channelCreated) {
                    createChannel(context)
                }
                val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                // setOngoing keeps the user from swiping the notification away.
                builder
                        .setOngoing(true)
                        .setContentTitle("ExampleApp environment")
                        .setContentText(buildContext.getEnvironmentDescription())
                        .setSmallIcon(R.drawable.staging_icon)
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://staging.marketplace.example/choose_server/"))
                webIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                // FLAG_IMMUTABLE is available from API 23, so older versions use only ONE_SHOT and
                // UPDATE_CURRENT.
                builder.setContentIntent(if (Build.VERSION.SDK_INT >= 23)
                    PendingIntent.getActivity(context, 0, webIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                else
                    PendingIntent.getActivity(context, 0, webIntent,
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT))

                notificationManager?.notify(NOTIFICATION_ID, builder.build())
            } else {
                cancel(context)
            }
        }
    }
}
