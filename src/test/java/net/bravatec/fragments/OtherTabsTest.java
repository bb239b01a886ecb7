package net.bravatec.fragments;

import static net.bravatec.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.bravatec.R;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.VideoDetailsActivity;
import net.bravatec.apis.Items;
import net.bravatec.apis.Location;
import net.bravatec.apis.Video;
import net.bravatec.fragments.menu.MenuFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {
	private final Gson gson = new Gson();
	private String server;
	private JsonObject settings;
	private ActivityController<MainContentActivity> controller;
	private MainContentActivity main;

	@Before
	public void setUp() throws Exception {
		settings = settings();
		server = start().url;
	}

	/**
	 * tabs may hold several tab objects separated by commas, and the first one becomes the content
	 * shown.
	 */
	private Fragment open(String tabs) {
		controller = mainScreen(settings, tabs);
		main = controller.get();
		return content(main);
	}

	/**
	 * Opens the tabs and waits until the list has exactly count rows.
	 */
	private ListView list(String tabs, int count) throws Exception {
		ListView list = (ListView) open(tabs).getView().findViewById(R.id.list);
		await(() -> list.getCount() == count);
		return list;
	}

	/** The view a fragment made in code, inside the libraries' wrappers. */
	private View only(String tab) {
		View view = open(tab).getView();
		// Stops at a WebView, which is itself a ViewGroup, or at the first view that has no
		// children.
		while (view instanceof ViewGroup && !(view instanceof WebView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return view;
	}

	private Intent started() {
		// Takes the intent off the queue, so the next call returns the following one or null.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String title(ListView list, int position) {
		// Row items of every tab kind are read through DataProvider.
		return ((DataProvider) list.getItemAtPosition(position)).getTitle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void itemTabsListTheirItemsAndOpenTheirLinks() throws Exception {
		String[] tabs = {"topusers", "store", "fanwall", "coupon"}, titles = {"Anna K.", "Training shirt", "Anna K.", "10% off"};
		for (int i = 0; i < tabs.length; i++) {
			// Each of these tab types lists 2 items, and row 0's title shows which data set was
			// loaded.
			assertEquals(titles[i], title(list("{type:" + tabs[i] + "}", 2), 0));
		}
		// Tapping link row 1 must send ACTION_VIEW with that link's URL.
		list("{type:link}", 2).performItemClick(null, 1, 0);
		Intent link = started();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/links/timetable", link.getDataString());
		// the head image is row 0, so row 1 is the first item; the second has no link
		ListView collections = list("{type:collections,head:'" + server + "img/album2.png'}", 3);
		collections.performItemClick(null, 1, 0);
		assertEquals("http://www.example.com/collections/spring", started().getDataString());
		collections.performItemClick(null, 2, 0);
		// The row without a link starts nothing.
		assertNull(started());
		// replies to other requests, and the refresh after Back, leave the list alone
		((OnRefreshListener) content(main)).refreshData(31, gson.fromJson("{items:[]}", Items.class));
		((OnRefreshListener) content(main)).refreshData(0, null);
		assertEquals(3, collections.getCount());
		((OnRefreshListener) content(main)).refreshData(30, gson.fromJson("{items:[]}", Items.class));
		// Code 30 is the list's own request, so the empty answer leaves only the head row, while
		// the empty view stays hidden.
		assertEquals(1, collections.getCount());
		assertEquals(View.GONE, content(main).getView().findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void franchiseeOpensAsLocation() throws Exception {
		list("{type:franchisees}", 2).performItemClick(null, 0, 0);
		Intent intent = started();
		// The type is lower-cased before comparing, so any casing of location passes.
		assertEquals("location", intent.getStringExtra(DetailsActivity.INTENT_DETAILS_TYPE).toLowerCase());
		assertEquals("f1", ((Location) intent.getParcelableExtra(DetailsActivity.INTENT_DETAILS_OBJECT)).getId());
		// DetailsActivity must accept this intent and stay open.
		assertFalse(start(DetailsActivity.class, intent).isFinishing());
	}

	@Test
	public void favoritesListStarredItemsOfTheTabsAndOpenThem() throws Exception {
		// With nothing starred the list waits for 0 rows. The other tabs provide the data that
		// favorites are looked up in.
		ListView list = list("{type:favorite},{type:video},{type:menu},{type:news},{type:copyright}", 0);
		main.addFavorite("v2", "video");
		main.addFavorite("m4", "menu");
		// l1 is a location, and no location tab is open, so only 3 of the 4 favorites are listed.
		main.addFavorite("l1", "location");
		main.addFavorite("n1", "news");
		// Pausing and resuming makes the list reload the favorites.
		controller.pause().resume();
		await(() -> list.getCount() == 3);
		assertEquals("Core workout", title(list, 0));
		assertEquals("New opening hours", title(list, 1));
		assertEquals("Grilled salmon", title(list, 2));
		list.performItemClick(null, 0, 0);
		assertEquals("v2", ((Video) started().getParcelableExtra(VideoDetailsActivity.INTENT_VIDEO)).getId());
		list.performItemClick(null, 2, 0);
		// A menu favorite opens inside the main screen as a MenuFragment, whereas the video
		// favorite started an activity.
		assertTrue(content(main) instanceof MenuFragment);
		main.onBackPressed();
		main.deleteFavorite("v2", "video");
		controller.pause().resume();
		// After unstarring v2 and reloading, 2 rows remain.
		await(() -> list.getCount() == 2);
	}

	@Test
	public void accountShowsSignedInUserAsItsSwitchesAllow() throws Exception {
		for (boolean on : new boolean[] {true, false}) {
			// Both switches get the same value. The email field's enabled state and the membership
			// and save views follow them.
			View view = open("{type:account,membersEnabled:" + on + ",accountEditEnabled:" + on + "}").getView();
			await(() -> text(view, R.id.name).equals("Anna K."));
			assertEquals(on, view.findViewById(R.id.email).isEnabled());
			assertEquals(on ? View.VISIBLE : View.GONE, view.findViewById(R.id.membership).getVisibility());
			assertEquals(on ? View.VISIBLE : View.GONE, view.findViewById(R.id.save).getVisibility());
		}
	}

	@Test
	public void savedAccountEditShowsAgainAfterLeavingTheTab() throws Exception {
		// pointAt moves the app to a ContentServer serving settings. The finally block points it
		// back at the helper server so later tests see the usual data.
		pointAt(new ContentServer("settings", 0).url);
		try {
			View view = open("{type:account,accountEditEnabled:true},{type:copyright}").getView();
			await(() -> text(view, R.id.name).equals("Anna K."));
			((TextView) view.findViewById(R.id.name)).setText("Anna Berg");
			((TextView) view.findViewById(R.id.email)).setText("anna@berg.example");
			view.findViewById(R.id.save).performClick();
			ActionBar bar = main.getSupportActionBar();
			// Switching away and back rebuilds the account tab, and after reply(37) the new view
			// must still show the saved name and email.
			bar.selectTab(bar.getTabAt(1));
			bar.selectTab(bar.getTabAt(0));
			reply(37);
			View again = content(main).getView();
			assertEquals("Anna Berg", text(again, R.id.name));
			assertEquals("anna@berg.example", text(again, R.id.email));
		} finally {
			pointAt(server);
		}
	}

	@Test
	public void homeWebPageAndCopyrightShowTheirContent() {
		View home = open("{type:home,content:'<p>Hi <b>you</b></p>'}").getView();
		// The HTML is shown as plain text without tags, and with no image given the image view is
		// gone.
		assertEquals("Hi you", text(home, R.id.description).trim());
		assertEquals(View.GONE, home.findViewById(R.id.image).getVisibility());
		WebView page = (WebView) only("{type:webpage,content:'<h1>About</h1>'}");
		// The web page's content is loaded as data with a base URL, unchanged.
		assertEquals("<h1>About</h1>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertEquals(main.getString(R.string.copyright), ((TextView) only("{type:copyright}")).getText().toString());
	}
}
