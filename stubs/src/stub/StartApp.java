/*
 * Prints what a user would first see. It points the app at a fresh ContentServer or, with
 * -Dserver=off, at a port nothing listens on, then follows the splash screen to its next activity
 * or prints its toast. Next it lists the action bar tabs and the grid titles across all pager
 * pages, opens the grid item titled like the first entry, and prints the rows of the first filled
 * list it finds.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.bravatec.R;
import net.bravatec.TestServer;
import net.bravatec.activity.BaseActivity;
import net.bravatec.constants.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test: mvn -q test -Dtest=StartApp [-Dsettings=settings_grid] [-Dserver=off].
 * Runs the content server stand-in, then the app in Robolectric as Android would (the Application,
 * the service, the launcher intent), and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            AppData.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        if (!"off".equals(System.getProperty("server"))) {
            AppData.SERVER_URL = new ContentServer(System.getProperty("settings", "settings"), 0).url;
        }
        TestServer.pointAt(AppData.SERVER_URL);
        TestServer.createService();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestServer.await(() -> ShadowToast.getLatestToast() != null || shadowOf(splash).peekNextStartedActivity() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ((TextView) ShadowToast.getLatestToast().getView()).getText());
            return;
        }
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        List<String> tabs = new ArrayList<>();
        ActionBar bar = ((BaseActivity) main).getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs.add("" + bar.getTabAt(i).getText());
        }
        List<View> items = new ArrayList<>();
        View screen = main.getWindow().getDecorView();
        TestServer.await(() -> {
            items.clear();
            return find(screen, items) != null || !items.isEmpty();
        });
        // the grid menu builds its later pages as the user swipes to them
        ViewPager pager = (ViewPager) main.findViewById(R.id.tab_pager);
        Set<String> titles = new LinkedHashSet<>();
        for (int page = 0; page < (pager == null ? 1 : pager.getAdapter().getCount() + 1); page++) {
            if (pager != null) {
                pager.setCurrentItem(page % pager.getAdapter().getCount(), false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<View> shown = new ArrayList<>();
            find(screen, shown);
            for (View v : shown) {
                titles.add("" + ((TextView) v.findViewById(R.id.tab_text)).getText());
            }
        }
        tabs.addAll(titles);
        items.clear();
        find(screen, items);
        for (View v : new ArrayList<>(items)) {
            if (!tabs.get(0).equals("" + ((TextView) v.findViewById(R.id.tab_text)).getText())) {
                items.remove(v);
            }
        }
        System.out.println(main.getClass().getSimpleName() + " tabs: " + tabs);
        if (!items.isEmpty()) {
            items.get(0).performClick();
            main = launch(shadowOf(main).getNextStartedActivity());
        }
        View root = main.getWindow().getDecorView();
        TestServer.await(() -> find(root, null) != null);
        AbsListView list = find(root, null);
        System.out.println(main.getClass().getSimpleName() + " first tab:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getAdapter().getView(i, null, list), texts);
            System.out.println("  " + String.join(" | ", texts));
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The first list with rows under v; grid menu items (the parents of tab_text) go into items. */
    private static AbsListView find(View v, List<View> items) {
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null && ((AbsListView) v).getAdapter().getCount() > 0) {
            return (AbsListView) v;
        }
        if (items != null && v.getId() == R.id.tab_text) {
            items.add((View) v.getParent());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView list = find(((ViewGroup) v).getChildAt(i), items);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
