/*
 * Drives the details screens under Robolectric against the local content server. A list tab is
 * opened on the main screen, a row is clicked, and the started intent is replayed into the details
 * activity to check its texts, social bar, share arguments, calendar event and music player. setUp
 * reloads the settings and creates a new ServiceLayer for each test, and parses the stubs/data
 * files so that items can be passed to screens directly. The helpers idle the main looper because
 * service replies arrive as messages posted to it.
 */
package net.bravatec.activity;

import static net.bravatec.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.util.List;
import java.util.TimeZone;

import net.bravatec.R;
import net.bravatec.apis.*;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.fragments.DetailsFragment;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.utils.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DetailsScreensTest {
	private final Gson gson = new Gson();
	private JsonObject settings;
	private MainContentActivity main;
	private String link;
	private List<Location> locations;
	private List<Show> shows;
	private List<Course> courses;
	private List<Track> tracks;

	@Before
	public void setUp() throws Exception {
		settings = settings();
		link = UI.GLOBALS.getShareLink();
		locations = gson.fromJson(new FileReader("stubs/data/locations.json"), Locations.class).getLocations();
		shows = gson.fromJson(new FileReader("stubs/data/shows.json"), Shows.class).getShows();
		courses = gson.fromJson(new FileReader("stubs/data/courses.json"), Courses.class).getCourses();
		tracks = gson.fromJson(new FileReader("stubs/data/tracks.json"), Tracks.class).getTracks();
		// The shadow player prepares only sources it has media info for, so these two urls are
		// registered with a 600000 ms duration and no preparation delay.
		for (String image : new String[] {"album1", "album2"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppData.SERVER_URL + "img/" + image + ".png"),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * Sets up the main screen with one tab of the given type and waits until the tab's service
	 * reply has filled its list.
	 */
	private ListView open(String type) throws Exception {
		main = mainScreen(settings, "{type:" + type + "}").get();
		await(() -> list().getCount() > 0);
		return list();
	}

	private ListView list() {
		return (ListView) content(main).getView().findViewById(R.id.list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(R.id.main_layout), id);
	}

	private static DetailsActivity details(String type, Parcelable object) {
		return start(DetailsActivity.class, new Intent().putExtra(DetailsActivity.INTENT_DETAILS_TYPE, type)
				.putExtra(DetailsActivity.INTENT_DETAILS_OBJECT, object));
	}

	private static CourseDetails course(Course course, int position) {
		return start(CourseDetails.class, new Intent().putExtra(CourseDetails.INTENT_COURSE, course)
				.putExtra(CourseDetails.INTENT_POSITION, position));
	}

	private static MusicTrackDetailsActivity track(Track track) {
		return start(MusicTrackDetailsActivity.class, new Intent().putExtra(MusicTrackDetailsActivity.INTENT_TRACK, track));
	}

	private static Bundle socialBar(DetailsActivity activity) {
		return activity.getSupportFragmentManager().findFragmentByTag("AppMaker:SocialBar").getArguments();
	}

	/**
	 * Idles the looper after the click, so the share dialog fragment is committed before its
	 * arguments are read.
	 */
	private static Bundle share(Activity activity) {
		activity.findViewById(R.id.social_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentByTag("share_dialog").getArguments();
	}

	/**
	 * Share texts shorten a long description to its first 146 characters plus "...", so a
	 * 200-character text becomes 149 characters.
	 */
	private static String cut(String text) {
		return text.substring(0, 146) + "...";
	}

	/** Asks the service for its player status, after every reply sent before. */
	private static PlayerStatus status() throws Exception {
		return (PlayerStatus) reply(19).obj;
	}

	/**
	 * The play icon's resource id, read back from the shadow drawable, tells the play state from
	 * the stop state.
	 */
	private static int icon(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.music_track_play_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void locationOfListShowsItsDetailsWithSocialBar() throws Exception {
		ListView list = open("location");
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 0);
		// Robolectric only records started activities; next() checks the recorded intent, and
		// start() builds the activity from it.
		DetailsActivity details = start(DetailsActivity.class, next(main, DetailsActivity.class));
		View content = details.findViewById(R.id.content);
		assertEquals("Riverside Studio", text(content, R.id.title));
		assertEquals("River Road 12", text(content, R.id.address));
		assertEquals("Springfield", text(content, R.id.city));
		assertEquals("+1 555 0101", text(content, R.id.phone));
		assertEquals("Mo-Sa 8:00-20:00", text(content, R.id.hours));
		assertEquals("Yoga and pilates by the river.", text(content, R.id.description));
		// The social bar names the location by id and type, which its like and comment requests
		// use.
		assertEquals("l2", socialBar(details).getString("id"));
		assertEquals("location", socialBar(details).getString("type"));
	}

	@Test
	public void showOfListShowsItsDetails() throws Exception {
		ListView list = open("show");
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 0);
		DetailsActivity details = start(DetailsActivity.class, next(main, DetailsActivity.class));
		View content = details.findViewById(R.id.content);
		assertEquals("Open Training Day", text(content, R.id.title));
		assertEquals("2026-12-20 10:00", text(content, R.id.time));
		assertEquals("Riverside Studio", text(content, R.id.location));
		assertEquals("Try every class for free.", text(content, R.id.info));
		// Without a Facebook event, the show shares the app's share link.
		assertEquals(link, share(details).getString("link"));
	}

	@Test
	public void showWithFacebookEventSharesOnlyTheEventLink() {
		// This show has a Facebook event: only the event link is shared, with an empty title, and
		// the description ends with that link after the time and the place.
		Bundle shared = share(details("SHOW", shows.get(0)));
		assertEquals("http://www.facebook.com/events/3001", shared.getString("link"));
		assertEquals("", shared.getString("title"));
		assertEquals("\n2026-12-19 20:00\nDowntown Club\n\nhttp://www.facebook.com/events/3001", shared.getString("largeDescription"));
	}

	@Test
	public void courseEntryOfWeekAndCourseOfListOpenCourseDetails() throws Exception {
		ListView week = open("courses");
		// The week view lists 4 entry rows, whereas the course list view below shows the 2
		// courses.
		assertEquals(4, week.getCount());
		week.performItemClick(null, 3, 0);
		CourseDetails details = start(CourseDetails.class, next(main, CourseDetails.class));
		assertEquals("Yoga", text(details, R.id.title));
		assertEquals("Saturday", text(details, R.id.day));
		assertEquals("11:00 - 12:00", text(details, R.id.time));
		assertEquals("Downtown Club", text(details, R.id.location));
		details.findViewById(R.id.video_play).performClick();
		assertEquals("dQw4w9WgXcQ", next(details, AppMakerWebView.class).getStringExtra("YouTubeId"));
		// COURSE_WEEK_VIEW is static, so it is restored in finally to keep other tests on the week
		// view.
		FragmentManager.COURSE_WEEK_VIEW = false;
		try {
			ListView list = open("courses");
			assertEquals(2, list.getCount());
			list.performItemClick(null, 1, 0);
			assertEquals("Monday", text(start(CourseDetails.class, next(main, CourseDetails.class)), R.id.day));
		} finally {
			FragmentManager.COURSE_WEEK_VIEW = true;
		}
	}

	@Test
	public void courseLikeShowsInTheLikeCountAndReturnFromCommentsEndsTheSpinner() throws Exception {
		CourseDetails details = course(courses.get(1), 0);
		// The like goes out as request 25, and its spinner hides once the reply arrives.
		details.findViewById(R.id.social_like).performClick();
		await(() -> details.findViewById(R.id.social_like_progress).getVisibility() == View.GONE);
		// A second screen for the same course reads the like count again, which now includes the
		// like just posted.
		ActivityController<CourseDetails> again = Robolectric.buildActivity(CourseDetails.class, details.getIntent()).setup();
		await(() -> again.get().findViewById(R.id.social_like_badge).getVisibility() == View.VISIBLE);
		assertEquals("1", text(again.get(), R.id.social_like_badge));
		again.get().findViewById(R.id.social_comment).performClick();
		// Pausing and resuming, as when returning from the comment screen, must end the comment
		// spinner.
		again.pause().resume();
		await(() -> again.get().findViewById(R.id.social_comment_progress).getVisibility() == View.GONE);
	}

	@Test
	public void courseDetailsShowsTheCountsAskedForBeforeItsHandlerWithoutCrashing() throws Exception {
		LikeParam like = new LikeParam();
		like.setMethod(HttpMethod.POST);
		like.setType("coursedetail");
		like.setTypeId("c1");
		// A like and a comment are posted for c1 first, so both counts are 1 when the screen asks
		// for them.
		reply(25, like);
		reply(69, new String[] {"coursedetail", "c1", "See you there"});
		Throwable[] uncaught = {null};
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Catches exceptions that would otherwise reach the default handler, so the test can
		// assert that none was thrown.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught[0] = e);
		try {
			CourseDetails details = Robolectric.buildActivity(CourseDetails.class, new Intent()
					.putExtra(CourseDetails.INTENT_COURSE, courses.get(0))).create().get();
			await(() -> details.findViewById(R.id.social_comment_progress).getVisibility() == View.GONE);
			// One more round trip through the single worker, so every reply sent before it has
			// been handled.
			reply(1);
			assertNull(uncaught[0]);
			assertEquals("1", text(details, R.id.social_like_badge));
			assertEquals("1", text(details, R.id.social_comment_badge));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void calendarRepeatsOnTheStartWeekdayAndBadTimeOnlyLogs() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// UTC makes the expected begin time independent of the machine's zone; the old default is
		// restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			CourseDetails details = course(courses.get(0), 0);
			details.findViewById(R.id.calendar_box).performClick();
			Intent event = shadowOf(details).getNextStartedActivity();
			assertEquals(Intent.ACTION_INSERT, event.getAction());
			assertEquals(1797332400000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
			// BYDAY and WKST both name the entry's start weekday.
			assertEquals("FREQ=WEEKLY;WKST=TU;BYDAY=TU", event.getStringExtra(CalendarContract.Events.RRULE));
		} finally {
			TimeZone.setDefault(zone);
		}
		// Times that cannot be parsed: the click starts no activity and logs the bad value under
		// the AppMaker tag.
		CourseDetails bad = course(gson.fromJson("{id:x,entries:[{startTime:soon,endTime:later}]}", Course.class), 0);
		bad.findViewById(R.id.calendar_box).performClick();
		assertNull(shadowOf(bad).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("AppMaker").stream().anyMatch(log -> log.msg.contains("soon")));
	}

	@Test
	public void shareTextsCutDescriptionsOf147Characters() throws Exception {
		Location club = locations.get(0);
		// The %s takes "\n" on the details screen and "" when one location fills the main screen;
		// that is the only difference between the two texts.
		String location = "Downtown Club\nMain Street 1, Springfield\n+1 555 0100\n%sMo-Fr 6:00-22:00, Sa-Su 8:00-20:00\n"
				+ cut(club.getDescription()) + "\n" + link;
		assertEquals(String.format(location, "\n"), socialBar(details("LOCATION", club)).getString("largeDescription"));
		// a single location shows in the main screen itself
		open("location");
		((OnRefreshListener) content(main)).refreshData(54, gson.fromJson("{locations:[" + gson.toJson(club) + "]}", Locations.class));
		DetailsFragment fragment = (DetailsFragment) content(main);
		assertEquals("Downtown Club", text(fragment.getView(), R.id.title));
		assertEquals(String.format(location, ""), fragment.getChildFragmentManager().findFragmentByTag("AppMaker:SocialBar")
				.getArguments().getString("largeDescription"));
		Course yoga = courses.get(0);
		assertEquals("Yoga\nRiverside Studio 2026-12-15T12:00:00+0100-2026-12-15T13:00:00+0100\n" + cut(yoga.getDescription())
				+ "\n" + link, share(course(yoga, 0)).getString("largeDescription"));
		Bundle track = share(track(tracks.get(1)));
		assertEquals(link, track.getString("link"));
		// The track text holds the share link twice: once after the artist line and again at the
		// end.
		assertEquals("Cool Down\nSlow Motion - Stretch\n" + link + "\nCalm music for the end of class.\n" + link,
				track.getString("largeDescription"));
	}

	@Test
	public void trackOfListPlaysAndStopsByPlayerStatus() throws Exception {
		ListView list = open("track");
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		MusicTrackDetailsActivity details = start(MusicTrackDetailsActivity.class, next(main, MusicTrackDetailsActivity.class));
		assertEquals("Run Faster", text(details, R.id.music_track_title));
		assertEquals("The Pacers", text(details, R.id.music_track_artist));
		details.findViewById(R.id.music_track_buy).performClick();
		assertEquals("http://shop.example.com/run-faster", shadowOf(details).getNextStartedActivity().getDataString());
		View play = details.findViewById(R.id.music_track_play_box);
		assertFalse(status().isPlaying());
		// The click sends request 15, and the next status request queues behind it on the
		// service's single worker, so it already sees the track playing.
		play.performClick();
		assertEquals("t1", status().getTrackId());
		assertTrue(status().isPlaying());
		assertEquals(R.drawable.ic_media_stop, icon(details));
		// another track's screen plays its own track while this one plays
		MusicTrackDetailsActivity other = track(tracks.get(1));
		// Drains every reply sent so far, including any the new screen asked for, before its
		// button is clicked.
		status();
		// Started while t1 plays, the second screen's click switches the shared player to t2.
		other.findViewById(R.id.music_track_play_box).performClick();
		assertEquals("t2", status().getTrackId());
		other.findViewById(R.id.music_track_buy).performClick();
		assertNull(shadowOf(other).getNextStartedActivity());
		// A second click on the playing track stops it, and the icon goes back to play.
		other.findViewById(R.id.music_track_play_box).performClick();
		assertFalse(status().isPlaying());
		assertEquals(R.drawable.ic_media_play, icon(other));
	}
}
