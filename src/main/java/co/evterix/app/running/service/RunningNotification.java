/*
 * Builds and posts the single ongoing notification for a running session and ties it to a
 * Service's foreground state. Both public notify variants post through the private notify under
 * the same id, the hash of NOTIFICATION_TAG, and that method also calls startForeground. So either
 * variant replaces the other, and cancel removes whichever one is shown. notify builds its
 * Notification once and afterwards only refreshes the text views; notify2 builds a fresh
 * chronometer notification on every call. Static helpers format seconds and meters, and
 * isAndroidQAlert reports whether the shared channel's importance has been raised.
 */
package co.evterix.app.running.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import co.evterix.app.record.R;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.record.utils.NumberUtils;
import co.evterix.app.record.utils.RxJavaPluginUtils;

public class RunningNotification {
    private static final String NOTIFICATION_TAG = "Record";
    private NotificationManager mNotificationManager;
    private Notification       mNotification;


    public RunningNotification(Context context) {
        // mNotificationManager is always null at this point, so the system service is fetched once
        // per instance.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE
            );
        }

    }


    public void notify2(Service context, int meterDesc, int second) {

        Resources res = context.getResources();
        Bitmap largeBitmap = BitmapFactory.decodeResource(res, R.drawable.ic_notfication_head);
        String title = res.getString(R.string.app_name);

        Intent intent = new Intent();
        // Tapping the notification opens the class named by this string inside the app's own
        // package. NEW_TASK is needed because the activity is started from a service context.
        intent.setClassName(context.getPackageName(), "co.evterix.app.ui.record.StartRunActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // On O and later the notification needs a channel, the same one that notify uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("joyrun_running2", "骑行中数据展示", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // setWhen backdates the start by second seconds so the chronometer shows elapsed time. For
        // example, second = 90 puts the start 90,000 ms in the past, and the display reads 01:30.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "joyrun_running2")
                .setContentText("正在运行")
                .setOngoing(true)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis() - second * 1000)
                .setLargeIcon(largeBitmap)
                .setContentIntent(contentIntent)
                .setUsesChronometer(true);

        builder.setSmallIcon(R.drawable.ic_data_app);
        builder.setColor(Color.parseColor("#ED5465"));
        Notification n = builder.build();
        // Assigning flags replaces whatever the builder set, leaving exactly ONGOING_EVENT and
        // NO_CLEAR so the user cannot swipe the notification away.
        n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notify(context, n);
    }


    private void notify(Service context, Notification notification) {
        // Using one id for both calls makes the posted notification and the foreground
        // notification the same entry, so repeated calls update it in place.
        mNotificationManager.notify(NOTIFICATION_TAG.hashCode(), notification);
        context.startForeground(NOTIFICATION_TAG.hashCode(), notification);
    }


    public void cancel(Service context) {
        // stopForeground(true) removes the foreground notification. The cancel that follows also
        // clears the same id if it was posted while the service was not in the foreground.
        context.stopForeground(true);
        mNotificationManager.cancel(NOTIFICATION_TAG.hashCode());
        LogUtils.e("关闭通知");
    }


    public static String second2Time(int second) {
        // For example, 3725 gives hour 1, min 2, sed 5 and returns "01:02:05". Any field below 10
        // gets a leading zero, and hours above 99 print in full, so 360000 gives "100:00:00".
        int hour = second / 3600;
        int min = second % 3600 / 60;
        int sed = second % 60;
        return (hour > 9 ? hour : "0" + hour) + ":" + (min > 9 ? min : "0" + min) + ":" + (sed > 9 ? sed : "0" + sed);
    }




    public boolean isAndroidQAlert() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("joyrun_running2");
        if (notificationChannel == null) {
            return false;
        }
        // The channel is created with IMPORTANCE_LOW, and recreating an existing channel does not
        // raise its importance. A true result therefore means the importance was raised outside
        // this code, for example in the system's channel settings.
        return notificationChannel.getImportance() >= NotificationManager.IMPORTANCE_HIGH;
    }

    public static String getMeterStr(int meter) {
        // Converts meters to kilometres as a float before formatting, so 1500 becomes 1.5f.
        return NumberUtils.keep2DecimalMeter(meter / 1000.0f);
    }

    public void notify(Service context, int meterDesc, int second, double speed) {
        // The notification is built once; later calls give it fresh RemoteViews with the three
        // text fields, so the views' actions don't pile up, and repost.
        if (mNotification == null) {
            // The intent, the PendingIntent and the builder options chosen here stay fixed for the
            // life of this object.
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "co.evterix.app.running.activity.RunningDataActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "joyrun_running2";
                // Uses the same channel id and name as notify2, so both notifications share one
                // channel.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "骑行中数据展示", NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(notificationChannel);

                mNotification = new NotificationCompat.Builder(context, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notfication_head))
                        .setSmallIcon(R.drawable.ic_data_app)
                        .setAutoCancel(false)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setGroup("group1")
                        .setCustomContentView(new RemoteViews(context.getPackageName(), R.layout.layout_notify_info))
                        .setContentIntent(contentIntent)
                        .build();
            } else {
                // Before O, NotificationCompat ignores the channel id.
                mNotification = new NotificationCompat.Builder(context, "joyrun_running2")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notfication_head))
                        .setSmallIcon(R.drawable.ic_data_app)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setCustomContentView(new RemoteViews(context.getPackageName(), R.layout.layout_notify_info))
                        .setContentIntent(contentIntent)
                        .build();
            }

        }

        // A failure while filling the views is reported, and the notification is still posted with
        // whatever views were set.
        try {
            mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notify_info);
            mNotification.contentView.setTextViewText(R.id.textView1, second2Time(second));
            mNotification.contentView.setTextViewText(R.id.textView2, getMeterStr(meterDesc));
            // -1 is mapped to 0, so the speed text reads 0.00. Formatting uses the default locale:
            // 12.345 prints as 12.35, or as 12,35 in locales that use a decimal comma.
            if (speed == -1D) {
                speed = 0;
            }
            mNotification.contentView.setTextViewText(R.id.textView3, String.format("%.2f", speed));
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
        }
        try {
            // If posting or startForeground throws, the error is reported and
            // ServiceUtils.setNotSupportStartForegroundService is called with this service.
            notify(context, mNotification);
        } catch (Exception e) {
            RxJavaPluginUtils.handleException(e);
            ServiceUtils.setNotSupportStartForegroundService(context);
        }

    }
}
