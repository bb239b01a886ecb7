package net.bravatec.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;

import net.bravatec.R;
import net.bravatec.TestServer;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.VideoDetailsActivity;
import net.bravatec.apis.Init;
import net.bravatec.apis.Items;
import net.bravatec.apis.Location;
import net.bravatec.apis.Video;
import net.bravatec.constants.UI;
import net.bravatec.fragments.menu.MenuFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {
	private final Gson gson = new Gson();
	private String server;
	private JsonObject settings;
	private ActivityController<MainContentActivity> controller;
	private MainContentActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start().url;
		TestServer.createService();
		settings = JsonParser.parseReader(new FileReader("stubs/data/settings.json")).getAsJsonObject();
		Init init = gson.fromJson(settings, Init.class);
		UI.COLORS = init.getColors();
		UI.GLOBALS = init.getGlobals();
	}

	private Fragment open(String tabs) {
		settings.add("tabs", JsonParser.parseString("[" + tabs + "]"));
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("Settings", gson.fromJson(settings, Init.class));
		controller = Robolectric.buildActivity(MainContentActivity.class, intent).setup();
		main = controller.get();
		return content();
	}

	private ListView list(String tabs, int count) throws Exception {
		ListView list = (ListView) open(tabs).getView().findViewById(R.id.list);
		TestServer.await(() -> list.getCount() == count);
		return list;
	}

	/** The view a fragment made in code, inside the libraries' wrappers. */
	private View only(String tab) {
		View view = open(tab).getView();
		while (view instanceof ViewGroup && !(view instanceof WebView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return view;
	}

	private Fragment content() {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	private static String title(ListView list, int position) {
		return ((DataProvider) list.getItemAtPosition(position)).getTitle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void itemTabsListTheirItemsAndOpenTheirLinks() throws Exception {
		String[] tabs = {"topusers", "store", "fanwall", "coupon"}, titles = {"Anna K.", "Training shirt", "Anna K.", "10% off"};
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(titles[i], title(list("{type:" + tabs[i] + "}", 2), 0));
		}
		list("{type:link}", 2).performItemClick(null, 1, 0);
		Intent link = started();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/links/timetable", link.getDataString());
		// the head image is row 0, so row 1 is the first item; the second has no link
		ListView collections = list("{type:collections,head:'" + server + "img/album2.png'}", 3);
		collections.performItemClick(null, 1, 0);
		assertEquals("http://www.example.com/collections/spring", started().getDataString());
		collections.performItemClick(null, 2, 0);
		assertNull(started());
		// replies to other requests, and the refresh after Back, leave the list alone
		((OnRefreshListener) content()).refreshData(31, gson.fromJson("{items:[]}", Items.class));
		((OnRefreshListener) content()).refreshData(0, null);
		assertEquals(3, collections.getCount());
		((OnRefreshListener) content()).refreshData(30, gson.fromJson("{items:[]}", Items.class));
		assertEquals(1, collections.getCount());
		assertEquals(View.GONE, content().getView().findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void franchiseeOpensAsLocation() throws Exception {
		list("{type:franchisees}", 2).performItemClick(null, 0, 0);
		Intent intent = started();
		assertEquals("location", intent.getStringExtra(DetailsActivity.INTENT_DETAILS_TYPE).toLowerCase());
		assertEquals("f1", ((Location) intent.getParcelableExtra(DetailsActivity.INTENT_DETAILS_OBJECT)).getId());
		assertFalse(Robolectric.buildActivity(DetailsActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void favoritesListStarredItemsOfTheTabsAndOpenThem() throws Exception {
		ListView list = list("{type:favorite},{type:video},{type:menu},{type:copyright}", 0);
		main.addFavorite("v2", "video");
		main.addFavorite("m4", "menu");
		main.addFavorite("l1", "location");
		controller.pause().resume();
		TestServer.await(() -> list.getCount() == 2);
		assertEquals("Core workout", title(list, 0));
		assertEquals("Grilled salmon", title(list, 1));
		list.performItemClick(null, 0, 0);
		assertEquals("v2", ((Video) started().getParcelableExtra(VideoDetailsActivity.INTENT_VIDEO)).getId());
		list.performItemClick(null, 1, 0);
		assertTrue(content() instanceof MenuFragment);
		main.onBackPressed();
		main.deleteFavorite("v2", "video");
		controller.pause().resume();
		TestServer.await(() -> list.getCount() == 1);
	}

	@Test
	public void accountShowsSignedInUserAsItsSwitchesAllow() throws Exception {
		for (boolean on : new boolean[] {true, false}) {
			View view = open("{type:account,membersEnabled:" + on + ",accountEditEnabled:" + on + "}").getView();
			TestServer.await(() -> text(view, R.id.name).equals("Anna K."));
			assertEquals(on, view.findViewById(R.id.email).isEnabled());
			assertEquals(on ? View.VISIBLE : View.GONE, view.findViewById(R.id.membership).getVisibility());
		}
	}

	@Test
	public void homeWebPageAndCopyrightShowTheirContent() {
		View home = open("{type:home,content:'<p>Hi <b>you</b></p>'}").getView();
		assertEquals("Hi you", text(home, R.id.description).trim());
		assertEquals(View.GONE, home.findViewById(R.id.image).getVisibility());
		WebView page = (WebView) only("{type:webpage,content:'<h1>About</h1>'}");
		assertEquals("<h1>About</h1>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertEquals(main.getString(R.string.copyright), ((TextView) only("{type:copyright}")).getText().toString());
	}
}
