/*
 * Turns Firebase Cloud Messaging data messages into a system notification and stores each
 * refreshed registration token in the app preferences. onMessageReceived passes only non-empty
 * data maps to showNotification. showNotification first writes the promo fields and an optional
 * omAction time to preferences, then builds a notification that opens DeepLinkHelperActivity with
 * a notification_parameter extra. The custom sound is chosen by the hour of day.
 */
package com.brisaro.common.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.activities.DeepLinkHelperActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.util.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class C2DMReceiver extends FirebaseMessagingService {
	public static final String logTag = C2DMReceiver.class.getSimpleName();
	
	@Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.trace(logTag, "onMessageReceived() from: " + remoteMessage.getFrom());
	
	    // A message that carries no data map is only logged, and no notification is shown for it.
	    if (remoteMessage.getData().size() > 0) {
	    	Log.trace(logTag, "onMessageReceived() payload: " + remoteMessage.getData());
	        showNotification(remoteMessage.getData());
	    }
    }

	
	@Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Resets the k1 flag to false and then stores the new token under b0, overwriting any
        // earlier token.
        CommonApplication.getInstance().putBoolean(getString(R.string.k1), false);
        CommonApplication.getInstance().putString(getString(R.string.b0), token);
        Log.trace(logTag, "onNewToken(): " + token);
    }
	
	
	public final void showNotification(Map data) {
		String payload = (String) data.get("payload");
		String title = (String)data.get("title");
		String content = (String)data.get("content");
		String promo = (String)data.get("promo");
		String promoExtra = (String)data.get("promoExtra");
		String omAction = (String)data.get("omAction");
		if (omAction != null) {
			// omAction must be decimal text. Long.valueOf throws NumberFormatException on anything
			// else, and nothing here catches it, so no notification is shown.
			long time = Long.valueOf(omAction);
			CommonApplication.getInstance().putLong(getString(R.string.t3), time);
		}
		
		Log.i(logTag, "Received message, " + " payload: " + payload + " promo: " + promo + " promoExtra: " + promoExtra + " - " + data.toString());
		
		// A null or non-numeric promo, such as "abc", stores 0 under B3 and leaves C3 as it was. A
		// promo of "5" stores 5 under B3 and promoExtra under C3.
		try {
			CommonApplication.getInstance().putInt(getString(R.string.B3), Integer.parseInt(promo));
			CommonApplication.getInstance().putString(getString(R.string.C3), promoExtra);
		} catch (NumberFormatException e) {
			CommonApplication.getInstance().putInt(getString(R.string.B3), 0);
		}
		
		// The ID is the same for every push, so each new message replaces the previous
		// notification instead of stacking. The same value is also the PendingIntent request code.
		int notificationID = Integer.parseInt(Constants.GAME_ID.getId() + Constants.GAME_SUB_ID.getId() + "9");
		String defaultTitle = getString(R.string.r5);
		if (title == null) {
			title = defaultTitle;
		}

		String channelId = getString(R.string.E);

		// When no content is sent, the payload text is shown in its place.
		if (content == null) {
			content = payload;
		}

		Intent intent = new Intent(this, DeepLinkHelperActivity.class);
		intent.putExtra("notification_parameter", true);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_IMMUTABLE);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,
		        channelId)
		        .setSmallIcon(R.drawable.y1)
		        .setContentTitle(title)
		        .setTicker(defaultTitle)
		        .setContentText(content)
		        .setAutoCancel(true)
		        .setSound(soundUri)
		        .setContentIntent(pendingIntent);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		// The expanded text comes from the separate "alert" key, not from content.
		bigTextStyle.bigText((CharSequence) data.get("alert"));
		mBuilder.setStyle(bigTextStyle);

		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.Z);
		mBuilder.setLargeIcon(icon);

		mBuilder.setSmallIcon(R.drawable.y1);

		// Use the custom notification sound only during daytime hours
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// Hours 9 to 22 inclusive cover 09:00 to 22:59. Outside that window, the default
		// notification sound set on the builder above stays in place.
		if (cal.get(Calendar.HOUR_OF_DAY) >= 9 && cal.get(Calendar.HOUR_OF_DAY) <= 22) {
			mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.O));
		}
		mBuilder.setVibrate(new long[]{0, 1000, 0});
		mBuilder.setLights(Color.BLUE, 1000, 1000);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26, and the channel ID is also used as its
		// visible name. On those releases the channel's own settings decide sound and importance,
		// so the builder's sound choice affects only older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
		}
		notificationManager.notify(notificationID, mBuilder.build());
	}
	
}
