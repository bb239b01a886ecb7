/*
 * Shows one scheduled entry of a course passed in the launching intent: image, title, time,
 * location and day, an optional video thumbnail, an expandable description, and a bar for likes,
 * comments, sharing and favorites. onCreate reads the course and the entry index, builds each
 * section in turn and wires the click handlers. Like and comment clicks hide their icons behind a
 * spinner and start requests through inherited helpers. Replies come back as messages to
 * IncomingHandler, which restores the icons and fills in the badges. The calendar button turns the
 * entry's start and end times into a weekly repeating event and hands it to a calendar app.
 */
package net.bravatec.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff.Mode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.bravatec.R;
import net.bravatec.apis.CommentCount;
import net.bravatec.apis.Comments;
import net.bravatec.apis.Course;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeCount;
import net.bravatec.apis.Tab.TabType;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.Constants;
import net.bravatec.utils.ImageHolder;
import net.bravatec.utils.Log;
import net.bravatec.utils.VideoThubnailImageLoader;
import net.bravatec.utils.VideoUrlParser;
import net.bravatec.widgets.common.LinkHelper;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class CourseDetails extends BaseActivity {

	public final static String INTENT_COURSE = "AppMaker:Course";
	/**
	 * Extra holding an index into the course's entries. It picks which session this screen shows
	 * and defaults to 0 when absent.
	 */
	public final static String INTENT_POSITION = "AppMaker:Position";

	private ImageHolder holder;
	private Course course;
	private View videoBox;
	private ImageView videoImage;
	private ImageView videoPlayButton;
	private ProgressBar videoProgress;
	/**
	 * Parses entry start and end times written as date, a literal T, time and a numeric zone
	 * offset such as +0100.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
	private int itemPosition;
	/**
	 * Mirrors whether this course is stored as a favorite. The star click updates storage from it
	 * and then flips it.
	 */
	private boolean favorited = false;
	private TextView info;
	private ImageView infoIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);

		finishIfEmptyUiConst();

		// Without a course extra there is nothing to show, so the activity finishes and returns
		// before any view is bound to a null course.
		if (getIntent().hasExtra(INTENT_COURSE)) {
			course = getIntent().getParcelableExtra(INTENT_COURSE);
			itemPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
		} else {
			finish();
			return;
		}
		// From here on course is non-null, and every section reads its entry through
		// course.getEntries().get(itemPosition).
		setActionbarTitle(course.getTitle());

		setBackground(findViewById(R.id.main_layout));

		initVideoBox();

		initTitleBox();

		initCalendar();

		initInfo();

		findViewById(R.id.body_box).setBackgroundDrawable(
				BackgroundUtils.getTableActionBackground(getResources()));

		findViewById(R.id.calendar_separator)
				.setBackgroundColor(UI.COLORS.getTableBorder());
		findViewById(R.id.social_bar).setBackgroundColor(
				UI.COLORS.getNavigationBackground());
		((ImageView) findViewById(R.id.social_like_icon)).setColorFilter(
				UI.COLORS.getNavigationIcon(), Mode.MULTIPLY);
		((ImageView) findViewById(R.id.social_comment_icon)).setColorFilter(
				UI.COLORS.getNavigationIcon(), Mode.MULTIPLY);

		((ImageView) findViewById(R.id.social_share)).setColorFilter(
				UI.COLORS.getNavigationIcon(), Mode.MULTIPLY);
		((ImageView) findViewById(R.id.social_star)).setColorFilter(
				UI.COLORS.getNavigationIcon(), Mode.MULTIPLY);

		View like = findViewById(R.id.social_like);

		like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.social_like_icon).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_like_badge).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.social_like_progress).setVisibility(
						View.VISIBLE);

				// Handler cases 24 and 25 undo this hiding and remove the spinner once a reply
				// message arrives.
				sendLike("coursedetail", course.getId(), null);
			}
		});

		View share = findViewById(R.id.social_share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = course.getTitle();
				if (title == null)
					title = "";

				String description = course.getDescription();
				if (description == null)
					description = "";

				// Share text uses the entry chosen by itemPosition. Null fields are replaced with
				// empty strings so the text never shows "null".
				String location = course.getEntries().get(itemPosition)
						.getLocation();
				if (location == null)
					location = "";

				String start = course.getEntries().get(itemPosition)
						.getStartTime();
				if (start == null)
					start = "";

				String end = course.getEntries().get(itemPosition).getEndTime();
				if (end == null)
					end = "";

				String image = course.getImagePath();
				if (image == null)
					image = "";

				String shareLink = UI.GLOBALS.getShareLink();

				String info = location + " " + start + "-" + end;
				String trimmedDescription = description;
				// Long descriptions are cut to their first 146 characters plus "...". For example,
				// a 200-character text becomes 149 characters, while a text of 146 characters or
				// fewer is kept whole.
				if (description.length() >= 147) {
					trimmedDescription = description.substring(0, 146) + "...";
				}

				// The share body puts title, the location and time line, the trimmed description
				// and the share link each on its own line.
				String extendetDescription = title + "\n" + info + "\n"
						+ trimmedDescription + "\n" + shareLink;

				ShareDialogFragment frag = ShareDialogFragment.newInstance(title, info,
								shareLink, image, extendetDescription);
				frag.show(getFragmentManager(), Constants.SHARE_DIALOG_TAG);
			}
		});

		findViewById(R.id.social_comment).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hidden until the handler receives the comment count (67) or list (68).
				findViewById(R.id.social_comment_icon).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.social_comment_badge).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.social_comment_progress).setVisibility(
						View.VISIBLE);

				// The type string is COURSEDETAIL lowercased with Locale.US, which gives
				// "coursedetail" in every device locale. The same value keys likes, favorites and
				// badges, and it matches the literal that sendLike receives.
				openCommentsActivity(course.getTitle(),
						TabType.COURSEDETAIL.name().toLowerCase(Locale.US),
						null, course.getId(),backgroundUrl);
			}
		});

		// The initial star state comes from stored favorites, keyed by course id and the
		// coursedetail type.
		favorited = isFavorite(course.getId(),
				TabType.COURSEDETAIL.name().toLowerCase(Locale.US));

		final ImageView favorite = (ImageView) findViewById(R.id.social_star);
		if (favorited)
			favorite.setImageResource(R.drawable.ic_full_start);
		else
			favorite.setImageResource(R.drawable.ic_empty_star);

		favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (favorited)
					deleteFavorite(
							course.getId(),
							TabType.COURSEDETAIL.name().toLowerCase(
									Locale.US));
				else
					addFavorite(
							course.getId(),
							TabType.COURSEDETAIL.name().toLowerCase(
									Locale.US));

				// The flag flips after the storage call so the next click undoes this one. The
				// star icon is then redrawn from the new value.
				favorited = !favorited;
				if (favorited)
					favorite.setImageResource(R.drawable.ic_full_start);
				else
					favorite.setImageResource(R.drawable.ic_empty_star);
			}
		});

		// Badges are loaded here and again in onResume, so they are refreshed whenever the user
		// returns from the comments screen or any other activity.
		refreshBadge(
				TabType.COURSEDETAIL.name().toLowerCase(Locale.US),
				null, course.getId());
		// Replies to the like, comment and badge requests are delivered as messages to this
		// handler.
		setHandler(new IncomingHandler(this));
	}

	private void initVideoBox() {
		videoBox = findViewById(R.id.video_box);
		videoImage = (ImageView) findViewById(R.id.video_image);
		videoProgress = (ProgressBar) findViewById(R.id.video_progress);
		videoPlayButton = (ImageView) findViewById(R.id.video_play);
		videoPlayButton.setColorFilter(UI.COLORS.getGlobalIcon(),
				Mode.MULTIPLY);

		// isEmpty treats a null URL and an empty URL alike, and either one hides the whole video
		// area.
		if (StringUtils.isEmpty(course.getVideoUrl())) {
			videoBox.setVisibility(View.GONE);
		} else {
			videoPlayButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(CourseDetails.this,
							AppMakerWebView.class);
					// Play opens the in-app web view, passing the YouTube id parsed from the video
					// URL and the course title as extras.
					intent.putExtra("YouTubeId", VideoUrlParser
							.getYouTubeVideoId(course.getVideoUrl()));
					intent.putExtra("title", course.getTitle());
					startActivity(intent);
				}
			});

			// The thumbnail loader uses the shared bitmap cache and gets both the image view to
			// fill and the progress view to show while loading.
			VideoThubnailImageLoader thumbnailLoader = new VideoThubnailImageLoader(
					mBitmapCache);
			thumbnailLoader.loadVideoThumbnailImage(course.getVideoUrl(), videoImage,
					videoProgress);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts may have changed while another activity was in front, so they are requested again
		// on every resume.
		refreshBadge(
				TabType.COURSEDETAIL.name().toLowerCase(Locale.US),
				null, course.getId());
	}

	private void initTitleBox() {
		this.holder = new ImageHolder();
		holder.image = (ImageView) findViewById(R.id.image);
		holder.progress = findViewById(R.id.progress);
		findViewById(R.id.image_box).setBackgroundDrawable(
				BackgroundUtils.getTableAvatarBackground(getResources()));
		// Corner radius in pixels, read from a dimension resource and passed along with the image
		// path to loadImage.
		int radiusPixels = getResources().getDimensionPixelSize(
				R.dimen.corner_radius);
		mBitmapCache.loadImage(course.getImagePath(), holder.image,
				holder.progress, radiusPixels);

		findViewById(R.id.title_box).setBackgroundDrawable(
				BackgroundUtils.getTableBackground(getResources()));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(course.getTitle());
		title.setTextColor(UI.COLORS.getTableSubtitle());

		TextView time = (TextView) findViewById(R.id.time);
		time.setTextColor(UI.COLORS.getTableSubtitle());
		time.setText(course.getEntries().get(itemPosition).getTime());

		TextView location = (TextView) findViewById(R.id.location);
		location.setTextColor(UI.COLORS.getTableText());
		location.setText(course.getEntries().get(itemPosition).getLocation());

		TextView day = (TextView) findViewById(R.id.day);
		day.setTextColor(UI.COLORS.getTableTitle());
		// The entry builds its day label from the localized day names in R.array.days.
		day.setText(course.getEntries()
				.get(itemPosition)
				.getDay(getResources().getStringArray(R.array.days)));

	}

	private void initCalendar() {
		((ImageView) findViewById(R.id.calendar_icon)).setColorFilter(
				UI.COLORS.getTabIcon(), Mode.MULTIPLY);
		((TextView) findViewById(R.id.calendar))
				.setTextColor(UI.COLORS.getTableTitle());

		findViewById(R.id.calendar_box).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Both times must parse with sdf. On a ParseException no event is
							// created and the error is only logged.
							Date startDate = sdf.parse(course.getEntries()
									.get(itemPosition).getStartTime());
							Date endDate = sdf.parse(course.getEntries()
									.get(itemPosition).getEndTime());

							Calendar startCal = Calendar.getInstance();
							Calendar endCal = Calendar.getInstance();

							startCal.setTime(startDate);
							endCal.setTime(endDate);

							// On Ice Cream Sandwich and newer, the CalendarContract insert intent
							// is tried first. If no app handles it, the code falls back to the
							// legacy edit intent, and if that also finds no app, the outer catch
							// shows a toast.
							if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								try {
									addCalendarEvent(
											startCal.getTimeInMillis(),
											endCal.getTimeInMillis(),
											getDay(startCal
													.get(Calendar.DAY_OF_WEEK)));
								} catch (ActivityNotFoundException e) {
									addCalendarEventLegacy(
											startCal.getTimeInMillis(),
											endCal.getTimeInMillis(),
											getDay(startCal
													.get(Calendar.DAY_OF_WEEK)));
								}
							} else {
								addCalendarEventLegacy(startCal.getTimeInMillis(),
										endCal.getTimeInMillis(),
										getDay(startCal
												.get(Calendar.DAY_OF_WEEK)));
							}
						} catch (ParseException e) {
							Log.e("AppMaker", e.getLocalizedMessage());
						} catch (ActivityNotFoundException e) {
							Toast.makeText(CourseDetails.this, "Please install calendar application", Toast.LENGTH_SHORT).show();
						}
					}

					// Maps Calendar day-of-week constants to two-letter RRULE day codes, so a
					// Wednesday start gives WE. Any other value gives an empty string.
					public String getDay(int value) {
						switch (value) {
						case Calendar.MONDAY:
							return "MO";
						case Calendar.TUESDAY:
							return "TU";
						case Calendar.WEDNESDAY:
							return "WE";
						case Calendar.THURSDAY:
							return "TH";
						case Calendar.FRIDAY:
							return "FR";
						case Calendar.SATURDAY:
							return "SA";
						case Calendar.SUNDAY:
							return "SU";
						}
						return "";
					}
				});
	}

	@SuppressLint("NewApi")
	private void addCalendarEvent(long start, long end, String day) throws ActivityNotFoundException {
		// The event repeats weekly on its start day. For a Wednesday start the rule is
		// FREQ=WEEKLY;WKST=WE;BYDAY=WE, with begin and end passed as epoch milliseconds.
		Intent intent = new Intent(Intent.ACTION_INSERT)
				.setType("vnd.android.cursor.item/event")
				.putExtra(Events.TITLE, course.getTitle())
				.putExtra(Events.DESCRIPTION, course.getDescription())
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
				.putExtra(Events.RRULE,
						"FREQ=" + "WEEKLY;" + "WKST=" + day + ";" + "BYDAY="
								+ day);

		startActivity(intent);
	}

	/**
	 * Older form of the same request that uses ACTION_EDIT and plain string extra keys. It sends
	 * the same weekly rule and title but no description.
	 */
	private void addCalendarEventLegacy(long start, long end, String day) throws ActivityNotFoundException {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", start);
		intent.putExtra("endTime", end);
		intent.putExtra("rrule", "FREQ=" + "WEEKLY;" + "WKST=" + day + ";" + "BYDAY=" + day);
		intent.putExtra("title", course.getTitle());
		startActivity(intent);
	}

	private void initInfo() {

		TextView infoLabel = (TextView) findViewById(R.id.info_label);
		infoLabel.setTextColor(UI.COLORS.getTableTitle());

		((ImageView) findViewById(R.id.info_icon)).setColorFilter(
				UI.COLORS.getTabIcon(), Mode.MULTIPLY);

		infoIcon = (ImageView) findViewById(R.id.info_box_icon);
		info = (TextView) findViewById(R.id.info);
		info.setText(course.getDescription());
		info.setTextColor(UI.COLORS.getTableText());
		// The description starts expanded. Tapping the info box toggles its visibility and swaps
		// in the matching expand or collapse icon.
		info.setVisibility(View.VISIBLE);
		// Custom links are applied to the text first, and LinkMovementMethod then makes those
		// links respond to taps.
		LinkHelper.applyCustomLinks(info);
		int padding = getResources().getDimensionPixelSize(
				R.dimen.body_padding);
		info.setBackgroundDrawable(BackgroundUtils
				.getTableExpandableBackground(getResources()));
		info.setPadding(padding, padding, padding, padding);
		info.setMovementMethod(LinkMovementMethod.getInstance());

		findViewById(R.id.info_box).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getVisibility() == View.VISIBLE) {
					infoIcon.setImageResource(R.drawable.ic_expand);
					info.setVisibility(View.GONE);
				} else {
					infoIcon.setImageResource(R.drawable.ic_collapse);
					info.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Holds the activity only weakly so queued messages do not keep a finished activity in memory.
	 * Once the activity has been collected, incoming messages are ignored.
	 */
	private static class IncomingHandler extends Handler {

		WeakReference<CourseDetails> activity;

		public IncomingHandler(CourseDetails courseDetails) {
			activity = new WeakReference<CourseDetails>(courseDetails);
		}

		@Override
		public void handleMessage(Message msg) {
			CourseDetails theActivity = activity.get();
			if (theActivity != null) {

				switch (msg.what) {
				// Shows a connection error toast without touching the like or comment views, so
				// any spinner started by a click stays visible.
				case 3:
					Toast.makeText(theActivity, R.string.error_internet_connection,
							Toast.LENGTH_SHORT).show();
					break;

				// Comment & like

				case 25:
					Like like = (Like) msg.obj;

					theActivity.findViewById(R.id.social_like_icon)
							.setVisibility(View.VISIBLE);
					theActivity.findViewById(R.id.social_like_badge)
							.setVisibility(View.VISIBLE);
					theActivity.findViewById(R.id.social_like_progress)
							.setVisibility(View.GONE);

					TextView likeView = (TextView) theActivity
							.findViewById(R.id.social_like_badge);
					// The badge shows the like value only when isLiked is true. Otherwise it is
					// hidden again right after being made visible.
					if (!like.isLiked())
						likeView.setVisibility(View.INVISIBLE);
					else
						likeView.setText(like.getLikes());

					break;

				case 23:
					// Repeats the like request for this course with the same type string and id as
					// the like click.
					theActivity.sendLike(
							"coursedetail",
							theActivity.course.getId(), null);
					break;

				case 24:
					// Restores the like icon and badge without changing the badge text.
					theActivity.findViewById(R.id.social_like_icon)
							.setVisibility(View.VISIBLE);
					theActivity.findViewById(R.id.social_like_badge)
							.setVisibility(View.VISIBLE);
					theActivity.findViewById(R.id.social_like_progress)
							.setVisibility(View.GONE);
					break;

				case 26:
					LikeCount count = (LikeCount) msg.obj;
					TextView badge = (TextView) theActivity
							.findViewById(R.id.social_like_badge);
					// A zero count hides the badge instead of showing 0, and any other count is
					// shown as plain digits.
					if (count.getLikesCount() == 0)
						badge.setVisibility(View.INVISIBLE);
					else {
						badge.setVisibility(View.VISIBLE);
						badge.setText(Integer.toString(count.getLikesCount()));
					}
					break;

				case 67:
					// Brings back the comment icon hidden by the comment click and shows the badge
					// only for a non-zero count.
					theActivity.findViewById(R.id.social_comment_icon).setVisibility(View.VISIBLE);
					theActivity.findViewById(R.id.social_comment_progress).setVisibility(View.GONE);
					CommentCount commentCount = (CommentCount) msg.obj;
					TextView commentBadge = (TextView) theActivity
							.findViewById(R.id.social_comment_badge);
					if (commentCount.getCommentsCount() == 0)
						commentBadge.setVisibility(View.INVISIBLE);
					else {
						commentBadge.setVisibility(View.VISIBLE);
						commentBadge.setText(Integer.toString(commentCount
								.getCommentsCount()));
					}
					break;

				case 68:
					theActivity.findViewById(R.id.social_comment_icon)
							.setVisibility(View.VISIBLE);
					theActivity.findViewById(R.id.social_comment_badge)
							.setVisibility(View.VISIBLE);
					theActivity.findViewById(R.id.social_comment_progress)
							.setVisibility(View.GONE);

					Comments comments = (Comments) msg.obj;

					TextView commentView = (TextView) theActivity
							.findViewById(R.id.social_comment_badge);
					// An empty comment list hides the badge, even though it was made visible just
					// above.
					if (comments.getCount() == 0)
						commentView.setVisibility(View.INVISIBLE);
					else {
						commentView.setVisibility(View.VISIBLE);
						commentView.setText(comments.getCommentsCount());
					}
					break;

				case 59:
					net.bravatec.apis.Message message = (net.bravatec.apis.Message) msg.obj;
					// Shows the received Message object in an alert titled AppData.TITLE.
					theActivity.showAlert(AppData.TITLE, message);
					break;
				}
			}
		}
	}
}
