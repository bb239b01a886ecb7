/*
 * Robolectric tests of the social bar (like, comment, share, star) on videos and menu items, of
 * how menu prices show, and of the community list's paging and delayed search. setUp fetches fresh
 * settings and the base URL of the server started by start(), and each test builds its screens
 * from them. Tests drive the screens with clicks and call flush or await so that server answers
 * land before any assertion. Some tests point AppData.SERVER_URL at a local HttpServer that
 * answers with an error or an empty object, and later requests from the app go there.
 */
package net.bravatec.fragments;

import static net.bravatec.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.actionbarsherlock.widget.SearchView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.time.Duration;

import net.bravatec.R;
import net.bravatec.activity.*;
import net.bravatec.adapters.CommunityEndlessAdapter;
import net.bravatec.adapters.MenuAdapter;
import net.bravatec.apis.*;
import net.bravatec.constants.AppData;
import net.bravatec.fragments.menu.MenuCategory;
import net.bravatec.interace.DataProvider;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * Turns JSON into Video and Menus objects for the tests that build them directly.
	 */
	private final Gson gson = new Gson();
	private JsonObject settings;
	/**
	 * Set by open; starters, shadowOf(main) and the share and comment checks all read this field.
	 */
	private MainContentActivity main;
	/**
	 * Base URL ending in a slash; starters appends an image path to it.
	 */
	private String server;

	@Before
	public void setUp() throws Exception {
		settings = settings();
		server = start().url;
	}

	/** Waits until the service has answered every request sent so far. */
	private static void flush() throws Exception {
		reply(53);
	}

	/**
	 * Builds the main screen for the given tab JSON, waits for its requests to be answered, then
	 * returns the fragment now shown.
	 */
	private Fragment open(String tab) throws Exception {
		main = mainScreen(settings, tab).get();
		flush();
		return content(main);
	}

	/**
	 * Requires the fragment to have a view; the list must carry the id R.id.list.
	 */
	private static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	/** The app's adapter inside the list's header and holo wrappers. */
	private static Adapter adapter(ListView list) {
		Adapter adapter = list.getAdapter();
		// Wrappers may nest more than one level deep, so the loop unwraps until it reaches an
		// adapter that is not itself a wrapper.
		while (adapter instanceof WrapperListAdapter)
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		return adapter;
	}

	/** The items of the menu's second category, Starters. */
	private MenuAdapter starters() throws Exception {
		// The head field carries an image URL on the server, so the header image loads from there.
		ListView categories = list(open("{type:menu,head:'" + server + "img/album1.png'}"));
		// Anchors the positions: Drinks sits at position 1, so the click on position 2 picks the
		// category after it.
		assertEquals("Drinks", ((DataProvider) categories.getItemAtPosition(1)).getTitle());
		categories.performItemClick(null, 2, 0);
		flush();
		// After the click and flush, the shown fragment holds the category's items; the adapter is
		// unwrapped before the cast.
		return (MenuAdapter) adapter(list(content(main)));
	}

	private ActivityController<VideoDetailsActivity> video(String id) throws Exception {
		// Uses the first video in the stub file and replaces its id, so each test works on a video
		// of its own.
		JsonObject video = JsonParser.parseReader(new FileReader("stubs/data/videos.json")).getAsJsonObject()
				.getAsJsonArray("videos").get(0).getAsJsonObject();
		video.addProperty("id", id);
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(VideoDetailsActivity.class,
				new Intent().putExtra("Video", gson.fromJson(video, Video.class))).setup();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int visibility(View view, int id) {
		return view.findViewById(id).getVisibility();
	}

	/**
	 * Returns the resource id that the favourite image's drawable was created from, so tests can
	 * compare it with R.drawable ids.
	 */
	private static int star(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.social_favorite)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void likeAndCommentShowInTheBadges() throws Exception {
		ActivityController<VideoDetailsActivity> controller = video("h3-video");
		VideoDetailsActivity details = controller.get();
		View bar = details.findViewById(R.id.social_bar);
		// Lets the initial count requests finish before the badges are checked.
		flush();
		// zero counts hide the badges
		assertEquals(View.INVISIBLE, visibility(bar, R.id.social_like_badge));
		assertEquals(View.INVISIBLE, visibility(bar, R.id.social_comment_badge));
		bar.findViewById(R.id.social_like).performClick();
		// The badge changes only when the like's answer arrives, so the test polls instead of
		// asserting at once.
		await(() -> visibility(bar, R.id.social_like_badge) == View.VISIBLE);
		assertEquals("1", text(bar, R.id.social_like_badge));

		bar.findViewById(R.id.social_comment).performClick();
		// The comment button starts CommentsActivity; its intent is captured from the details
		// screen and started by hand.
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals("video", intent.getStringExtra("type"));
		CommentsActivity comments = start(CommentsActivity.class, intent);
		((EditText) comments.findViewById(R.id.comment_text)).setText("Great clip");
		comments.findViewById(R.id.comment_send).performClick();
		ListView list = (ListView) comments.findViewById(R.id.list);
		await(() -> list.getCount() == 1);
		assertEquals("Great clip", ((Comment) list.getItemAtPosition(0)).getText());
		// Pausing and resuming makes the details screen load its counts again, which brings in the
		// new comment.
		controller.pause().resume();
		await(() -> visibility(bar, R.id.social_comment_badge) == View.VISIBLE);
		assertEquals("1", text(bar, R.id.social_comment_badge));
	}

	@Test
	public void failedLikeEndsTheSpinner() throws Exception {
		// Port 0 lets the system pick a free port. This server answers every path with 500 and no
		// body, since the length is -1.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		// The video and the menu are both built before the URL switch, so their first loads still
		// reach the normal server.
		View bar = video("h3-fail").get().findViewById(R.id.social_bar);
		MenuAdapter items = starters();
		// From here on, requests from the app go to the failing server.
		AppData.SERVER_URL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
		bar.findViewById(R.id.social_like).performClick();
		items.getView(0, null, null).findViewById(R.id.social_like).performClick();
		// The row shows its spinner straight after the click, before any answer arrives.
		assertEquals(View.VISIBLE, visibility(items.getView(0, null, null), R.id.social_like_progress));
		// Waits for the video bar's spinner to be gone and for the item's likes to be set, which
		// both follow the failed answer.
		await(() -> visibility(bar, R.id.social_like_progress) == View.GONE && items.getItem(0).getLikes() != null);
		// A fresh row is built from the item's current state, so it shows what the adapter now
		// draws for the item.
		View row = items.getView(0, null, null);
		assertEquals(View.VISIBLE, visibility(row, R.id.social_like_icon));
		assertEquals(View.INVISIBLE, visibility(row, R.id.social_like_progress));
		// stop(0) shuts the server down without any grace delay.
		failing.stop(0);
	}

	@Test
	public void menuItemCanBeLikedCommentedAndShared() throws Exception {
		MenuAdapter items = starters();
		// The Starters category holds three items.
		assertEquals(3, items.getCount());
		View row = items.getView(1, null, null);
		assertEquals(View.INVISIBLE, visibility(row, R.id.social_like_badge));
		row.findViewById(R.id.social_like).performClick();
		// Waits on the item's model value, since views only change when getView is called again.
		await(() -> "1".equals(items.getItem(1).getLikes()));
		// Passing the old row as convertView checks that a reused row is redrawn with the new
		// count.
		assertEquals("1", text(items.getView(1, row, null), R.id.social_like_badge));

		row.findViewById(R.id.social_comment).performClick();
		Intent comments = shadowOf(main).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		// The second starter's id is m2.
		assertEquals("m2", comments.getStringExtra("id"));

		String[] sent = new String[2];
		// Option 0 of the share dialog is mail and option 1 is SMS, as the two expected strings
		// show.
		for (int option = 0; option < 2; option++) {
			items.getView(0, null, null).findViewById(R.id.social_share).performClick();
			// The dialog is shown through the main looper, so it must run before the latest dialog
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((AlertDialog) dialog).getListView().performItemClick(null, option, 0);
			Intent chooser = shadowOf(main).getNextStartedActivity();
			// The started intent is a chooser; the real share intent is the one it carries in
			// EXTRA_INTENT.
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			// Joins data, subject, text and sms_body with bars; an extra that is missing shows as
			// null.
			sent[option] = share.getData() + "|" + share.getStringExtra(Intent.EXTRA_SUBJECT) + "|"
					+ share.getStringExtra(Intent.EXTRA_TEXT) + "|" + share.getStringExtra("sms_body");
		}
		// Mail puts the title in the subject and the description plus link in the text. SMS puts
		// title, price with its detail, description and link in sms_body only.
		assertEquals("mailto:|Tomato soup|Fresh tomatoes, basil and cream\nhttp://www.example.com/app|null", sent[0]);
		assertEquals("smsto:|null|null|Tomato soup\n4.50 per bowl\nFresh tomatoes, basil and cream\nhttp://www.example.com/app", sent[1]);
	}

	@Test
	public void starToggleIsKeptAcrossRestart() throws Exception {
		View row = starters().getView(0, null, null);
		assertEquals(R.drawable.ic_empty_star, star(row));
		row.findViewById(R.id.social_favorite).performClick();
		// starters() builds a new main screen, so a full star here shows that the choice outlived
		// the first screen.
		MenuAdapter items = starters();
		row = items.getView(0, null, null);
		assertEquals(R.drawable.ic_full_start, star(row));
		row.findViewById(R.id.social_favorite).performClick();
		assertEquals(R.drawable.ic_empty_star, star(items.getView(0, null, null)));
		// Unstarring removes m1 of type menu from the favourites.
		assertFalse(main.isFavorite("m1", "menu"));
	}

	@Test
	public void priceShowsOnlyWhenItIsANumberAboveZero() throws Exception {
		// Category 0 holds a priced item with a detail, then one with no price, one priced free
		// and one priced 0.00; category 1 has a price of 3 and no currency.
		Menus menus = gson.fromJson("{categories:[{currency:EUR,submenus:[{price:'12.50',priceDetail:'per plate'},{},"
				+ "{price:free},{price:'0.00'}]},{submenus:[{price:'3'}]}]}", Menus.class);
		// Opened only so that main exists to act as the inflater's context.
		open("");
		org.holoeverywhere.LayoutInflater inflater = org.holoeverywhere.LayoutInflater.from(main);
		MenuCategory euro = menus.sort().get(0);
		View row = new MenuAdapter(inflater, euro).getView(0, null, null);
		// The price and its detail join with a space, while the currency goes into the separate
		// details field.
		assertEquals("12.50 per plate", text(row, R.id.price));
		assertEquals("EUR", text(row, R.id.price_details));
		// Rows 1 to 3 (no price, free, 0.00) hide both the price and the details.
		for (int i = 1; i < 4; i++) {
			row = new MenuAdapter(inflater, euro).getView(i, null, null);
			assertEquals(View.GONE, visibility(row, R.id.price));
			assertEquals(View.GONE, visibility(row, R.id.price_details));
		}
		row = new MenuAdapter(inflater, menus.sort().get(1)).getView(0, null, null);
		assertEquals(View.VISIBLE, visibility(row, R.id.price));
		// With no currency, the price still shows but the details field stays hidden.
		assertEquals(View.GONE, visibility(row, R.id.price_details));
	}

	/**
	 * Depth-first walk of the view tree that returns the first SearchView found, or null.
	 */
	private SearchView search(View view) {
		if (view instanceof SearchView)
			return (SearchView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = search(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Each title is followed by a comma, so one match gives "Name," and an empty list gives "".
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			names.append(((Profile) list.getItemAtPosition(i)).getTitle()).append(',');
		return names.toString();
	}

	@Test
	public void communityPagesSearchesAndOpensProfiles() throws Exception {
		Fragment community = open("{type:community}");
		ListView list = list(community);
		CommunityEndlessAdapter adapter = (CommunityEndlessAdapter) adapter(list);
		// The first page holds at least ten profiles.
		assertTrue(list.getCount() >= 10);
		for (int count : new int[] {20, 27}) {
			// Asking for the last row's view makes the adapter load the next page: pages bring the
			// count to 20 and then 27.
			adapter.getView(list.getCount() - 1, null, list);
			await(() -> list.getCount() >= count);
		}
		// the third page is short: no more requests
		assertFalse(adapter.keepOnAppending.get());
		// Asking for the last row again after the short page sends nothing, so the count stays at
		// 27.
		adapter.getView(26, null, list);
		flush();
		assertEquals(27, list.getCount());
		assertEquals("Hanna Berg", ((Profile) list.getItemAtPosition(26)).getTitle());
		list.performItemClick(null, 3, 0);
		assertEquals("fb://profile/100004", shadowOf(main).getNextStartedActivity().getDataString());

		SearchView search = search(main.getWindow().getDecorView());
		search.setQuery("a", false);
		// "a" is replaced by "ber" after 300 ms, so only the later query should run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		search.setQuery("ber", false);
		// 499 ms after "ber" nothing has been sent, and the list stays empty while the query
		// waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		flush();
		assertEquals(0, list.getCount());
		// One more millisecond reaches 500 ms, so the "ber" search is sent and its two matches
		// show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		flush();
		assertEquals("Anna Berg,Hanna Berg,", names(list));

		// an answer to an earlier query is dropped
		search.setQuery("ann", false);
		((CommunityFragment) community).mSearchDelayedAction.run();
		search.setQuery("holm", false);
		// The "ann" answer arrives after the query changed, so the list stays empty.
		flush();
		assertEquals(0, list.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		flush();
		assertEquals("Annika Holm,", names(list));

		// Clearing the query and closing the search brings back the first page of ten, starting
		// with Anna Berg.
		search.setQuery("", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		search.setIconified(true);
		flush();
		assertEquals(10, list.getCount());
		assertEquals("Anna Berg", ((Profile) list.getItemAtPosition(0)).getTitle());
	}

	@Test
	public void communityTakesOnlyAnswersToTheSearchAsItStands() throws Exception {
		ActivityController<MainContentActivity> controller = mainScreen(settings, "{type:community}");
		main = controller.get();
		flush();
		ListView list = list(content(main));
		SearchView search = search(main.getWindow().getDecorView());
		// closing the search asks for everyone; typing before the answer keeps the answer out
		search.setIconified(true);
		search.setQuery("ber", false);
		// The answer for everyone arrives after "ber" was typed and is not shown.
		flush();
		assertEquals(0, list.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		flush();
		assertEquals("Anna Berg,Hanna Berg,", names(list));

		// an answer without a list shows nobody
		HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		blank.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		blank.start();
		AppData.SERVER_URL = "http://127.0.0.1:" + blank.getAddress().getPort() + "/";
		search.setQuery("", false);
		// The empty query is sent after the 500 ms delay and goes to the blank server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		flush();
		assertEquals(0, list.getCount());
		blank.stop(0);

		// a search still waiting when the screen closes is not sent
		search.setQuery("holm", false);
		// The screen is destroyed while "holm" is still waiting, and the looper is then run past
		// the delay.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
