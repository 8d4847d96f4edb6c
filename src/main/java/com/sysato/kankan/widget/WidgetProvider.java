/*
 * On each widget update, binds the stack view of every widget instance to VideoRemoteService. It
 * builds one RemoteViews per widget id and pushes it through AppWidgetManager.
 */
package com.sysato.kankan.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.sysato.yingshi.R;

public class WidgetProvider extends AppWidgetProvider {
	public static final String className = WidgetProvider.class
			.getCanonicalName();

	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			Intent intent = new Intent(context, VideoRemoteService.class);
			intent.putExtra("appWidgetId", appWidgetIds[i]);
			// Extras alone do not make intents distinct, so the intent is written into its own
			// data URI. This makes the intents differ by widget id, and each widget gets its own
			// factory.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			remoteViews.setRemoteAdapter(R.id.stackview, intent);
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
