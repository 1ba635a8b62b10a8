/*
 * Receives configuration and memory callbacks and only writes empty info log entries.
 */
package com.lorvavik.base;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

public class MemoryBoss implements ComponentCallbacks2 {
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("", "");
	}

	@Override
	public void onLowMemory() {
		Log.i("", "");
	}

	@Override
	public void onTrimMemory(int level) {
		// Logs only at TRIM_MEMORY_UI_HIDDEN, the level reported when the app's UI is no longer
		// visible; other levels are ignored.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Log.i("", "");
		}
	}
}
