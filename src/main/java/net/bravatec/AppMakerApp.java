/*
 * Application object that sets up process-wide state once at startup. It turns logging on for
 * debuggable builds and starts crash reporting there as well. It then builds one shared bitmap
 * cache and starts the background service layer. Activities reach the cache, the OrmLite database
 * helper and a stored grid tab setting through its accessors.
 */
package net.bravatec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import net.bravatec.apis.Tab;
import net.bravatec.services.ServiceLayer;
import net.bravatec.utils.Log;
import net.bravatec.utils.cache.BitmapCache;
import net.bravatec.utils.db.DatabaseHelper;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.holoeverywhere.app.Application;

@ReportsCrashes(formKey = "",
		mailTo = "crash-reports@mail.example",
		mode = ReportingInteractionMode.TOAST,
		resToastText = R.string.crash_toast_text)
public class AppMakerApp extends Application {

	private BitmapCache cache;
	private Tab gridTabConfiguration;
	private Activity mCurrentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// FLAG_DEBUGGABLE comes from the build, so logging and ACRA crash reports run only in
		// debuggable builds. Release builds switch logging off and never initialize ACRA.
		if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
			Log.enable();
			ACRA.init(this);
		} else {
			Log.disable();
		}

		// A single cache instance is created here and returned by getBitmapCache, so every caller
		// shares the same cached bitmaps.
		cache = new BitmapCache(this);

		startService(new Intent(AppMakerApp.this, ServiceLayer.class));
	}

	public BitmapCache getBitmapCache() {
		return cache;
	}

	/**
	 * OpenHelperManager counts references to the helper, so each call here needs a matching
	 * releaseDbHelper call.
	 */
	public DatabaseHelper getDbHelper() {
		return OpenHelperManager.getHelper(this, DatabaseHelper.class);
	}

	public void releaseDbHelper() {
		OpenHelperManager.releaseHelper();
	}

	public Tab getGridTabConfiguration() {
		return gridTabConfiguration;
	}

	public void setGridTabConfiguration(Tab gridTabConfiguration) {
		this.gridTabConfiguration = gridTabConfiguration;
	}


}
