/*
 * Robolectric tests of the news, video and photo tabs. Each test opens the main screen with one
 * tab described by JSON and waits for its list to fill from the served data. It then clicks
 * through to detail, gallery, photo and player screens and checks what each receives. setUp reads
 * the settings and the video list from stubs/data/videos.json. open() stores the created activity
 * in main, which later steps use to reach the content fragment and the queued intents.
 */
package net.bravatec.fragments;

import static net.bravatec.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.*;
import net.bravatec.apis.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {
	/**
	 * Tab JSON for each tab kind. categorization turns on the category list, and layout '3' asks
	 * for three photo columns.
	 */
	private static final String NEWS = "{type:news}", NEWS_CATEGORIES = "{type:news,categorization:true}",
			VIDEOS = "{type:video}", VIDEO_CATEGORIES = "{type:video,categorization:true}", PHOTOS = "{type:image,layout:'3'}";
	private final Gson gson = new Gson();
	private JsonObject settings;
	private MainContentActivity main;
	/**
	 * Videos in file order. Indexes 0, 1 and 3 are the ones the player tests use.
	 */
	private List<Video> videos;

	@Before
	public void setUp() throws Exception {
		settings = settings();
		videos = gson.fromJson(new FileReader("stubs/data/videos.json"), Videos.class).getVideos();
	}

	/**
	 * Builds the main screen with this tab and waits until its list has rows, so callers can click
	 * at once.
	 */
	private Fragment open(String tab) throws Exception {
		main = mainScreen(settings, tab).get();
		await(() -> list(content(main)).getCount() > 0);
		return content(main);
	}

	private static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Starts the details screen directly, with the video as the Video extra, bypassing the list.
	 */
	private VideoDetailsActivity details(Video video) {
		return start(VideoDetailsActivity.class, new Intent().putExtra("Video", video));
	}

	@Test
	public void newsItemShowsDetailsAndOpensItsGallery() throws Exception {
		ListView list = list(open(NEWS));
		assertEquals(3, list.getCount());
		// The null view and zero id are ignored here, and position 0 picks the first news item.
		list.performItemClick(null, 0, 0);
		NewsDetailsActivity details = start(NewsDetailsActivity.class, next(main, NewsDetailsActivity.class));
		assertEquals("New opening hours", text(details, R.id.title));
		assertTrue(text(details, R.id.info).startsWith("We are open every day"));
		Fragment bar = details.getSupportFragmentManager().findFragmentById(R.id.social_bar);
		assertEquals("news", bar.getArguments().getString("type"));
		// Tapping the image opens the gallery, whose pager holds this item's 2 images.
		details.findViewById(R.id.image).performClick();
		GalleryActivity gallery = start(GalleryActivity.class, next(details, GalleryActivity.class));
		assertEquals(2, ((ViewPager) gallery.findViewById(R.id.photo_pager)).getAdapter().getCount());
	}

	@Test
	public void categoryListsItsOwnItemsAndBackShowsCategories() throws Exception {
		Fragment empty = null;
		// Both category tabs behave alike: 3 categories, with 2 items in the first and none in the
		// third.
		for (String tab : new String[] {VIDEO_CATEGORIES, NEWS_CATEGORIES}) {
			ListView categories = list(open(tab));
			assertEquals(3, categories.getCount());
			categories.performItemClick(null, 0, 0);
			assertEquals(2, list(content(main)).getCount());
			// While a category is open, the category list is only made invisible, and Back makes
			// it visible again.
			assertEquals(View.INVISIBLE, categories.getVisibility());
			main.onBackPressed();
			assertEquals(View.VISIBLE, categories.getVisibility());
			categories.performItemClick(null, 2, 0);
			// After the loop this holds the news tab's empty category.
			empty = content(main);
			assertEquals(0, list(empty).getCount());
		}
		// an empty news category shows no progress
		assertEquals(View.GONE, empty.getView().findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void everyListHidesItsEmptyViewWhenTheAnswerIsEmpty() throws Exception {
		String[] tabs = {NEWS, NEWS_CATEGORIES, VIDEOS, VIDEO_CATEGORIES, PHOTOS};
		Object[] answers = {gson.fromJson("{news:[]}", NewsData.class), gson.fromJson("{newscategories:[],news:[]}", NewsData.class),
				gson.fromJson("{videos:[]}", Videos.class), gson.fromJson("{videos:[],categories:[]}", Videos.class),
				gson.fromJson("{albums:[]}", Albums.class)};
		for (int i = 0; i < tabs.length; i++) {
			Fragment fragment = open(tabs[i]);
			((net.bravatec.interace.OnRefreshListener) fragment).refreshData(0, answers[i]);
			assertEquals(0, list(fragment).getCount());
			// The tab JSON is the assertion message, so a failure names the tab.
			assertEquals(tabs[i], View.GONE, fragment.getView().findViewById(R.id.empty).getVisibility());
		}
	}

	@Test
	public void videoRowsShowTheirSitesThumbnails() throws Exception {
		ListView list = list(open(VIDEOS));
		// The thumbnail URLs below are built on the base URL returned by the TestServer start()
		// helper.
		String server = start().url;
		// The YouTube video's thumbnail path comes from its id under vi/, and the other two videos
		// use their own image paths.
		String[] thumbnails = {server + "vi/dQw4w9WgXcQ/0.jpg", server + "img/album2.png", server + "img/album3.png"};
		for (int i = 0; i < thumbnails.length; i++) {
			// A null convertView makes a fresh row for each position, and its image tag must hold
			// the URL that was loaded.
			ImageView image = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.image);
			await(() -> image.getDrawable() != null);
			assertEquals(thumbnails[i], image.getTag(R.id.image));
		}
	}

	@Test
	public void videoOfCategoryPlaysItsFacebookSource() throws Exception {
		ListView categories = list(open(VIDEO_CATEGORIES));
		// Category 1 holds video v3 as its first row.
		categories.performItemClick(null, 1, 0);
		list(content(main)).performItemClick(null, 0, 0);
		Intent intent = next(main, VideoDetailsActivity.class);
		assertEquals("v3", ((Video) intent.getParcelableExtra("Video")).getId());
		VideoDetailsActivity details = start(VideoDetailsActivity.class, intent);
		assertEquals("80", text(details, R.id.video_played_times));
		assertEquals("1:10", text(details, R.id.video_length));
		Spanned info = (Spanned) ((TextView) details.findViewById(R.id.video_info)).getText();
		// The info text carries two URLSpans, so it has two clickable links.
		assertEquals(2, info.getSpans(0, info.length(), URLSpan.class).length);
		details.findViewById(R.id.video_image).performClick();
		// The player intent appears only after the tap's background work, hence the wait.
		await(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals("video/*", play.getType());
		assertTrue(play.getDataString().endsWith("img/clip10001.mp4"));
	}

	@Test
	public void youTubeAndVimeoVideosPlayInWebViewById() {
		// Each video's id goes into its provider's embed URL with autoplay on.
		String[] pages = {"http://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", "http://player.vimeo.com/video/76979871?autoplay=1"};
		for (int i = 0; i < 2; i++) {
			VideoDetailsActivity details = details(videos.get(i));
			details.findViewById(R.id.video_image).performClick();
			Intent intent = next(details, AppMakerWebView.class);
			assertEquals(videos.get(i).getTitle(), intent.getStringExtra("title"));
			View web = start(AppMakerWebView.class, intent).findViewById(android.R.id.content);
			// Descends through wrapper layouts to the first WebView.
			while (!(web instanceof WebView)) {
				web = ((ViewGroup) web).getChildAt(0);
			}
			assertEquals(pages[i], shadowOf((WebView) web).getLastLoadedUrl());
		}
	}

	@Test
	public void facebookAnswerWithoutSourceOnlyClosesProgressDialog() throws Exception {
		VideoDetailsActivity details = details(videos.get(3));
		details.findViewById(R.id.video_image).performClick();
		// The tap shows a progress dialog at once. When the answer has no source, the dialog is
		// only dismissed and no player starts.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(() -> !progress.isShowing());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void albumOpensItsPhotosAndTappedPhotoInGallery() throws Exception {
		ListView albums = list(open(PHOTOS));
		assertEquals(3, albums.getCount());
		albums.performItemClick(null, 0, 0);
		Intent intent = next(main, PhotosActivity.class);
		assertEquals("a1", intent.getStringExtra("Photos:ALBUM_ID"));
		assertEquals("Summer party", intent.getStringExtra("Photos:ALBUM_TITLE"));
		PhotosActivity photos = start(PhotosActivity.class, intent);
		GridView grid = (GridView) photos.findViewById(R.id.main_layout);
		assertEquals(3, grid.getNumColumns());
		await(() -> grid.getCount() == 3);
		// Tapping photo 1 opens the gallery at that same position among all 3 photos.
		grid.performItemClick(null, 1, 0);
		GalleryActivity gallery = start(GalleryActivity.class, next(photos, GalleryActivity.class));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.photo_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		// Idling runs pending pager transactions, so page 1's fragment can be found by its
		// FragmentPagerAdapter tag.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = (ImageView) gallery.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.photo_pager + ":1").getView().findViewById(R.id.image);
		await(() -> image.getDrawable() != null);
	}
}
