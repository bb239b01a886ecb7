/*
 * Checks that the application sets up ACRA and that Log writes only in debuggable builds: a
 * message logged before onCreate is re-run without FLAG_DEBUGGABLE is kept, and one logged after
 * it is dropped.
 */
package net.bravatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.pm.ApplicationInfo;

import net.bravatec.utils.Log;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppMakerAppTest {
    @Test
    public void crashReportsAndLogsOnlyInDebuggableBuilds() {
        AppMakerApp app = (AppMakerApp) RuntimeEnvironment.getApplication();
        assertNotNull(ACRA.getErrorReporter());
        Log.d("AppMakerAppTest", "debuggable");
        // Clearing the flag and calling onCreate again lets one test see both kinds of build in a
        // single process.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        app.onCreate();
        Log.d("AppMakerAppTest", "release");
        assertEquals(1, ShadowLog.getLogsForTag("AppMakerAppTest").size());
        assertEquals("debuggable", ShadowLog.getLogsForTag("AppMakerAppTest").get(0).msg);
    }
}
