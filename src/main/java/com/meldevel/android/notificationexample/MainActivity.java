package com.meldevel.android.notificationexample;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.meldevel.android.calendar.R;
import com.meldevel.android.llamadaget.GlobalSingleton;

import java.util.ArrayList;

/**
 * Not an activity: created directly, it posts one notification for each character whose birthday
 * is today, and keeps their ids in GlobalSingleton.idNotificaciones.
 */
public class MainActivity {

	public MainActivity(Context context) {
		GlobalSingleton global = GlobalSingleton.getInstance();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ArrayList<String> nombres = global.miBd.FechasNotificaciones();
		global.idNotificaciones.clear();
		for (int i = 0; i < nombres.size(); i++) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_notificacion)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.cumplehoy, nombres.get(i)));
			manager.notify(i, builder.build());
			global.idNotificaciones.add(i);
		}
	}
}
