/*
 * Hands a collection widget a VideoRemoteViewsFactory, which fills and reads the videos list held
 * on this service.
 */
package com.sysato.kankan.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

public class VideoRemoteService extends RemoteViewsService {
	public static final String className = VideoRemoteService.class
			.getCanonicalName();
	public ArrayList videos;

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new VideoRemoteViewsFactory(this, (byte) 0);
	}
}
