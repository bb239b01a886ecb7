/*
 * Robolectric tests of app start-up. Each test either goes from the launcher splash screen to the
 * screen it opens, or builds screens and fragments directly. They check the tab bar, grid paging,
 * which fragment a tab type gets, and the error toast shown when the server cannot be reached.
 * setUp calls the statically imported TestServer helpers start() and createService() before every
 * test. launch() chains the splash activity into the activity it queues, so later assertions run
 * on the real next screen. Several tests assign static fields of AppData and UI, and those values
 * persist for as long as the classes stay loaded.
 */
package net.bravatec.activity;

import static net.bravatec.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.gson.Gson;

import java.net.ServerSocket;

import net.bravatec.R;
import net.bravatec.apis.Tab;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.fragments.*;
import net.bravatec.utils.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		start();
		createService();
	}

	/** Runs the launcher and opens the screen it starts, which must be of the given class. */
	private static <T extends Activity> T launch(Class<T> target) throws Exception {
		// The launcher intent matches a normal app start, and setup() takes the activity through
		// create, start and resume.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// peekNextStartedActivity leaves the intent queued, so next() below can still take it once
		// the await condition holds.
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// After handing over, the splash screen must close itself.
		assertTrue(splash.isFinishing());
		// The queued intent and the expected class go to the TestServer helpers next and start,
		// and the result is typed as T.
		return start(target, next(splash, target));
	}

	@Test
	public void launcherOpensTheMainScreenWithTheSettingsTabs() throws Exception {
		MainContentActivity main = launch(MainContentActivity.class);
		assertEquals("AppMaker", AppData.TITLE);
		ActionBar bar = main.getSupportActionBar();
		assertEquals(22, bar.getTabCount());
		assertEquals("Copyright", bar.getTabAt(21).getText());
		ListView categories = (ListView) content(main).getView().findViewById(R.id.list);
		// The first tab's list must reach three categories once its data arrives.
		await(() -> categories.getCount() == 3);
		// Selecting tab 2 swaps the content fragment. Its Photos:Layout argument of 3 shows that
		// the image tab's layout string was read as a column count.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(3, content(main).getArguments().getInt("Photos:Layout"));
	}

	@Test
	public void mainScreenWithoutSettingsGoesBackToTheLauncher() throws Exception {
		MainContentActivity main = launch(MainContentActivity.class);
		UI.Colors colors = UI.COLORS;
		// With UI.COLORS cleared, the new activity finds no loaded settings. The old value is put
		// back right after create, so later steps see the colours again.
		UI.COLORS = null;
		MainContentActivity restored = Robolectric.buildActivity(MainContentActivity.class, main.getIntent()).create().get();
		UI.COLORS = colors;
		assertTrue(restored.isFinishing());
		// While finishing, the activity must start SplashScreen.
		assertEquals(SplashScreen.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
		// a grid screen without its configuration finishes too
		assertTrue(Robolectric.buildActivity(GridTabActivity.class, main.getIntent()).create().get().isFinishing());
	}

	@Test
	public void gridMenuPagesItsTabsAndATapOpensTheTab() throws Exception {
		// Pointing SERVER_URL at a ContentServer serving settings_grid makes launch() end on
		// GridTabActivity instead of the main screen.
		AppData.SERVER_URL = new ContentServer("settings_grid", 0).url;
		GridTabActivity grid = launch(GridTabActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) grid.findViewById(R.id.tab_pager);
		// 22 tabs in pages of 2 rows of 4: the last page has a row of 4 and a row of 2
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to page 2 lets the pager build that page's fragment, so page() can find it.
		pager.setCurrentItem(2);
		// 22 tabs split as 8 + 8 + 6, and the last 6 fill one row of 4 plus a row of 2, so row 1
		// of page 2 holds 2 cells.
		assertEquals(2, ((ViewGroup) page(grid, 2).getChildAt(1)).getChildCount());
		((ViewGroup) page(grid, 0).getChildAt(0)).getChildAt(1).performClick();
		// Clicking the second cell of page 0's first row queues a GridContentActivity intent, and
		// the title below shows that this cell is the Videos tab.
		GridContentActivity tab = start(GridContentActivity.class, next(grid, GridContentActivity.class));
		assertEquals("Videos", tab.getSupportActionBar().getTitle());
		ListView categories = (ListView) content(tab).getView().findViewById(R.id.list);
		await(() -> categories.getCount() == 3);
	}

	/**
	 * Returns the grid table of one pager page. Idling the main looper first runs pending fragment
	 * transactions. The tag follows FragmentPagerAdapter's naming from the pager id and position.
	 */
	private static ViewGroup page(GridTabActivity grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewGroup) grid.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_pager + ":" + position)
				.getView().findViewById(R.id.grid_menu_table);
	}

	/**
	 * Parses tab JSON into a Tab with Gson and asks FragmentManager.Builder for the fragment of
	 * that tab. The type and the selected tab are set separately.
	 */
	private static Fragment build(String tab) {
		Tab t = new Gson().fromJson(tab, Tab.class);
		FragmentManager.Builder builder = new FragmentManager.Builder();
		builder.setTabType(t.getType());
		builder.setSelectedTab(t);
		return builder.build();
	}

	@Test
	public void builderOpensCategoryListsAndTakesGridColumnsFromTheLayout() {
		// NEWS and news both resolve, so type names match regardless of case, and categorization
		// picks the categories variant.
		assertTrue(build("{type:NEWS,categorization:true}") instanceof NewsCategoriesFragment);
		assertTrue(build("{type:news}") instanceof NewsFragment);
		assertTrue(build("{type:video,categorization:true}") instanceof VideosCategoriesFragment);
		assertTrue(build("{type:video}") instanceof VideosFragment);
		// A numeric layout gives that many columns. A non-number such as grid, or no layout at
		// all, falls back to 4.
		assertEquals(3, build("{type:image,layout:'3'}").getArguments().getInt("Photos:Layout"));
		assertEquals(4, build("{type:image,layout:'grid'}").getArguments().getInt("Photos:Layout"));
		assertEquals(4, build("{type:image}").getArguments().getInt("Photos:Layout"));
	}

	@Test
	public void withoutConnectionTheAppShowsTheErrorAndDoesNotCrash() throws Exception {
		MainContentActivity main = launch(MainContentActivity.class);
		// Binding a ServerSocket to port 0 and closing it at once gives a local port with nothing
		// listening, so requests to it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppData.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		String error = main.getString(R.string.error_internet_connection);
		// Selecting tab 1 fetches from the refused URL, and this must end in the connection-error
		// toast rather than a crash.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(error, ((TextView) ShadowToast.getLatestToast().getView()).getText());
		// Resetting ensures the next wait only sees the splash screen's own toast.
		ShadowToast.reset();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(error, ((TextView) ShadowToast.getLatestToast().getView()).getText());
		assertTrue(splash.isFinishing());
		// Without a connection the splash screen closes without starting any screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
