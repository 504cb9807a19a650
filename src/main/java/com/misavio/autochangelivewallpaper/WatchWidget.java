/*
 * Widget provider that, on each update, builds the widget layout and makes tapping its icon open
 * MainActivity with the action "callActivity".
 */
package com.misavio.autochangelivewallpaper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider{
	@Override
	public void onUpdate(Context context, AppWidgetManager awm, int[] appWidgetIds) {

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_lay);
		Intent next = new Intent(context, MainActivity.class);
		next.setAction("callActivity");
		views.setOnClickPendingIntent(R.id.iconwid, PendingIntent.getActivity(
				context, 0, next, 0));		
		// Updating by ComponentName pushes the views to every instance of this provider, so
		// appWidgetIds is not read.
		awm.updateAppWidget(
				new ComponentName(context, WatchWidget.class), views);
	}

}
