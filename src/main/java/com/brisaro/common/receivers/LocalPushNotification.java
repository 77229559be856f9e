/*
 * Shows a locally scheduled notification built from broadcast intent extras: title, content,
 * prefString, sound and notifID. It posts only when the boolean preference named by prefString is
 * true and the app process is not in the foreground. A tap opens DeepLinkHelperActivity with
 * notification_parameter set. Sound, vibration and a blue light are added only when the sound
 * extra is true.
 */
package com.brisaro.common.receivers;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.util.Log;

public class LocalPushNotification extends BroadcastReceiver {

    /**
     * Reads this process's importance through getMyMemoryState. Any value other than
     * IMPORTANCE_FOREGROUND counts as background. If an exception occurs, it is logged and the
     * method returns false, which suppresses the notification.
     */
    public final boolean isAppInBackground() {
        boolean retVal = false;
        try {
            final ActivityManager.RunningAppProcessInfo myProcessInfo =
                    new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(myProcessInfo);
            if (myProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                retVal = true;
        } catch(NullPointerException e) {
            CommonApplication.getInstance().logException(e);
        } catch (Exception e) {
            CommonApplication.getInstance().logException(e);
        }

        return retVal;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String aMessage = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String prefString = intent.getStringExtra("prefString");
            boolean sound = intent.getBooleanExtra("sound", false);
            // A missing notifID falls back to 0. The ID is both the notification ID and the
            // PendingIntent request code, so broadcasts with the same ID replace each other.
            int notificationID = intent.getIntExtra("notifID", 0);

            Log.info("LocalPushNotification", "onReceive: " + aMessage);

            // we have a new notification - check if we should show it
            boolean sound_onTouch = CommonApplication.getInstance().getPreferences().getBoolean(prefString, false);

            if (sound_onTouch && isAppInBackground()) {
                Intent service = new Intent(context, DeepLinkHelperActivity.class);
                service.putExtra("notification_parameter", true);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, service, PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
                        context.getString(R.string.E))
                        .setContentTitle(aMessage)
                        .setTicker(content)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setDefaults(4);

                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.Z);
                mBuilder.setLargeIcon(icon);

                mBuilder.setSmallIcon(R.drawable.y1);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                // The expanded text repeats the title, not the content.
                bigTextStyle.bigText(aMessage);
                mBuilder.setStyle(bigTextStyle);
                if (sound) {
                    mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.O));
                    mBuilder.setVibrate(new long[]{0, 1000, 0});
                    mBuilder.setLights(Color.BLUE, 1000, 1000);
                } else {
                    // With the sound extra false, sound and vibration are cleared explicitly.
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(null);
                }

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Creates the shared channel on API 26 and later before posting, using the string
                // from R.string.E as both the channel ID and its name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(new NotificationChannel(context.getString(R.string.E), context.getString(R.string.E), NotificationManager.IMPORTANCE_DEFAULT));
                }
                notificationManager.notify(notificationID, mBuilder.build());
            }
        } catch (Exception e) {
            Log.error("LocalPushNotification", "ex: " + e);
        }
    }
}
