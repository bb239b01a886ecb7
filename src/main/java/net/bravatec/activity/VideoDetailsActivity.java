/*
 * Shows a single video that arrives as a Parcelable extra in the launching Intent: its thumbnail,
 * play count, length, a collapsible HTML description and a bar with like, comment, share and
 * favorite buttons. onCreate reads the video, colours every view from UI.COLORS and wires the
 * click listeners. Tapping the thumbnail opens YouTube or Vimeo in AppMakerWebView, opens the
 * YouTube app on older API levels, or asks the server for a playable Facebook source. Replies come
 * back as Messages to the handler, which is registered with setHandler at the end of onCreate.
 * Each reply turns a like or comment spinner back into its icon and badge, and onResume calls
 * refreshBadge every time the screen returns to the front.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import net.bravatec.R;
import net.bravatec.apis.CommentCount;
import net.bravatec.apis.Comments;
import net.bravatec.apis.FbVideos;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeCount;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Video;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.Constants;
import net.bravatec.utils.ImageHolder;
import net.bravatec.utils.VideoUrlParser;
import net.bravatec.widgets.common.LinkHelper;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * The video field is set once in onCreate and then read by every listener, handler case and
 * onResume, so it must not be null after onCreate.
 */
public class VideoDetailsActivity extends BaseActivity {
    /**
     * Key under which the launching Intent must put the Video; onCreate dereferences the extra
     * without a null check, so a missing extra ends in a NullPointerException at
     * setActionbarTitle.
     */
    public final static String INTENT_VIDEO = "Video";
    private Video video;
    private ImageHolder imageHolder;
    /**
     * Tracks whether this video is stored as a favorite; onCreate sets it from isFavorite and each
     * star tap flips it.
     */
    private boolean favorited = false;
    private TextView info;
    private ImageView favorite;
    private ImageView infoImage;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, so
     * handleMessage runs on the UI thread and may touch views. Message codes that are not listed
     * here are ignored.
     */
    private Handler handler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Answers the request sent when a Facebook thumbnail is tapped, closing the
                // progress dialog opened there; if the reply has no entries the dialog still
                // closes but nothing plays.
                case 22:
                    hideProgressDialog();
                    FbVideos videos = (FbVideos) msg.obj;
                    if (videos.getData() != null && videos.getData().length > 0) {
                        String url = videos.getData()[0].getSrc();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "video/*");
                        startActivity(intent);
                    }
                    break;
                // Sends the like again with a null type id, the same call used for videos that are
                // not "fb".
                case 23:
                    // add like
                    sendLike("video", video.getId(), null);
                    break;
                // Only brings back the like icon and badge and hides the spinner; the badge keeps
                // its earlier text.
                case 24:
                    findViewById(R.id.social_like_icon).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_like_badge).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_like_progress).setVisibility(View.GONE);
                    break;
                case 25:
                    findViewById(R.id.social_like_icon).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_like_badge).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_like_progress).setVisibility(View.GONE);
                    // For Facebook videos the returned Like is not shown; the count is fetched
                    // again with request 26, and the handler shows it in case 26.
                    if (video.isFacebookVideo()) {
                        // sync with facebook
                        sendApiRequest(26, video.getTypeId());
                    } else {
                        Like like = (Like) msg.obj;
                        TextView badge = (TextView) findViewById(R.id.social_like_badge);
                        // This is an exact string compare, so only "0" hides the badge, and "00"
                        // or "" would still be shown. INVISIBLE keeps the badge's space, so the
                        // bar layout does not shift.
                        if ("0".equals(like.getLikes())) {
                            badge.setVisibility(View.INVISIBLE);
                        } else {
                            badge.setVisibility(View.VISIBLE);
                            badge.setText(like.getLikes());
                        }
                    }
                    break;
                case 26:
                    LikeCount likeCount = (LikeCount) msg.obj;
                    TextView badge = (TextView) findViewById(R.id.social_like_badge);
                    if (likeCount.getLikesCount() == 0) {
                        badge.setVisibility(View.INVISIBLE);
                    } else {
                        badge.setVisibility(View.VISIBLE);
                        badge.setText(Integer.toString(likeCount.getLikesCount()));
                    }
                    break;
                // Shows a comment count reply and restores the comment icon and badge that the
                // comment click hid.
                case 67:
                    findViewById(R.id.social_comment_icon).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_comment_badge).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_comment_progress).setVisibility(View.GONE);
                    CommentCount count = (CommentCount) msg.obj;
                    TextView commentCountBadge = (TextView) findViewById(R.id.social_comment_badge);
                    if (count.getCommentsCount() == 0) {
                        commentCountBadge.setVisibility(View.INVISIBLE);
                    } else {
                        commentCountBadge.setVisibility(View.VISIBLE);
                        commentCountBadge.setText(Integer.toString(count.getCommentsCount()));
                    }
                    break;
                // Here getCount decides whether the badge is shown, while the text comes from
                // getCommentsCount.
                case 68:
                    findViewById(R.id.social_comment_icon).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_comment_badge).setVisibility(View.VISIBLE);
                    findViewById(R.id.social_comment_progress).setVisibility(View.GONE);
                    Comments comments = (Comments) msg.obj;
                    TextView commentBadge = (TextView) findViewById(R.id.social_comment_badge);
                    if (comments.getCount() == 0) {
                        commentBadge.setVisibility(View.INVISIBLE);
                    } else {
                        commentBadge.setVisibility(View.VISIBLE);
                        commentBadge.setText(comments.getCommentsCount());
                    }
                    break;
                // Shows a server message as an alert titled AppData.TITLE.
                case 59:
                    net.bravatec.apis.Message alertMessage = (net.bravatec.apis.Message) msg.obj;
                    showAlert(AppData.TITLE, alertMessage);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        finishIfEmptyUiConst();
        video = getIntent().getParcelableExtra(INTENT_VIDEO);
        setActionbarTitle(video.getTitle());
        setBackground(findViewById(R.id.main_layout));

        imageHolder = new ImageHolder();
        imageHolder.image = (ImageView) findViewById(R.id.video_image);
        // Checks YouTube first, then Vimeo, then Facebook. A video that matches none of these does
        // nothing when tapped.
        imageHolder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openVideo = new Intent(VideoDetailsActivity.this, AppMakerWebView.class);
                if (video.isYouTubeVideo()) {
                    // API 11 and later plays the video inside AppMakerWebView. API 10 and below
                    // hands a "vnd.youtube:" URI to whatever app handles that scheme, so an id of
                    // abc becomes "vnd.youtube:abc".
                    if (Build.VERSION.SDK_INT > 10) {
                        openVideo.putExtra("YouTubeId", VideoUrlParser.getYouTubeVideoId(video.getUrl()));
                        openVideo.putExtra("title", video.getTitle());
                        startActivity(openVideo);
                    } else {
                        Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + VideoUrlParser.getYouTubeVideoId(video.getUrl())));
                        startActivity(youTubeIntent);
                    }
                } else if (video.isVimeoVideo()) {
                    openVideo.putExtra("VimeoId", VideoUrlParser.getVimeoVideoId(video.getUrl()));
                    openVideo.putExtra("title", video.getTitle());
                    startActivity(openVideo);
                } else if (video.isFacebookVideo()){
                    // The reply lands in handler case 22, which closes the progress dialog opened
                    // on the next line.
                    sendApiRequest(22, video.getTypeId());
                    showProgressDialog(R.string.progress_loading);
                }
            }
        });
        imageHolder.progress = (ProgressBar) findViewById(R.id.video_image_progress);
        findViewById(R.id.video_image_box).setBackgroundDrawable(BackgroundUtils.getTableBackground(getResources()));
        mBitmapCache.loadImage(video.getImageUrl(), imageHolder.image, imageHolder.progress);

        findViewById(R.id.video_box).setBackgroundDrawable(BackgroundUtils.getTableActionBackground(getResources()));
        findViewById(R.id.video_separator).setBackgroundColor(UI.COLORS.getTableBorder());
        View infoBox = findViewById(R.id.video_info_box);
        // info and infoImage are assigned further down in onCreate, but this listener runs only on
        // a click after onCreate has returned, so both are set by then.
        infoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the description between GONE and VISIBLE and swaps the icon to
                // match: expand when hidden, collapse when shown.
                if (info.getVisibility() == View.VISIBLE) {
                    info.setVisibility(View.GONE);
                    infoImage.setImageResource(R.drawable.ic_expand);
                } else {
                    info.setVisibility(View.VISIBLE);
                    infoImage.setImageResource(R.drawable.ic_collapse);
                }
            }
        });
        infoImage = (ImageView) findViewById(R.id.video_info_collapse_exapnd);
        infoImage.setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);

        TextView playedView = (TextView) findViewById(R.id.video_played_times);
        playedView.setText(video.getPlayed());
        playedView.setTextColor(UI.COLORS.getTableTitle());
        ((ImageView) findViewById(R.id.video_played_times_icon)).setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);
        TextView lengthView = (TextView) findViewById(R.id.video_length);
        lengthView.setText(video.getLength());
        lengthView.setTextColor(UI.COLORS.getTableTitle());
        ((ImageView) findViewById(R.id.video_length_icon)).setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);
        TextView infoLabel = (TextView) findViewById(R.id.video_info_label);
        infoLabel.setTextColor(UI.COLORS.getTableTitle());
        ((ImageView) findViewById(R.id.video_info_icon)).setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);

        info = (TextView) findViewById(R.id.video_info);
        // The body is rendered as HTML, and LinkMovementMethod makes its links respond to taps.
        // LinkHelper is applied after the text is set, so it works on the final spans.
        info.setText(Html.fromHtml(video.getBody()));
        info.setTextColor(UI.COLORS.getTableText());
        info.setBackgroundColor(UI.COLORS.getTableBackground());
        int padding =  getResources().getDimensionPixelSize(R.dimen.body_padding);
        info.setPadding(padding, padding, padding, padding);
        info.setMovementMethod(LinkMovementMethod.getInstance());
        LinkHelper.applyCustomLinks(info);

        findViewById(R.id.social_bar).setBackgroundColor(UI.COLORS.getNavigationBackground());
        ((ImageView) findViewById(R.id.social_like_icon)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.social_comment_icon)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.social_share)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.social_star)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);

        // The tap hides the like icon and badge and shows a spinner; only handler cases 24 and 25
        // put them back.
        View like = findViewById(R.id.social_like);
        like.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                findViewById(R.id.social_like_icon).setVisibility(View.INVISIBLE);
                findViewById(R.id.social_like_badge).setVisibility(View.INVISIBLE);
                findViewById(R.id.social_like_progress).setVisibility(View.VISIBLE);

                // Only "fb" videos send their Facebook type id with the like, and every other type
                // sends null.
                if (video.getType().equals("fb")) {
                    sendLike("video", video.getId(), video.getTypeId());
                } else {
                    sendLike("video", video.getId(), null);
                }
            }
        });

        View share = findViewById(R.id.social_share);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String title = video.getTitle();
                if (title == null)
                    title = "";

                String description = video.getBody();
                if (description == null)
                    description = "";

                String image = video.getImageUrl();
                if (image == null)
                    image = "";

                String link = "";

                if (video.getTypeId() != null) {
                    link = "http://www.facebook.com/photo.php?v=";
                    link += video.getTypeId();
                } else {
                    link = video.getUrl();
                }

                String length = "";
                // Empty, "0" and "0:00" lengths are left out of the share text (case-insensitive),
                // so they do not show up as a line.
                if (!video.getLength().equalsIgnoreCase("")
                        && !video.getLength().equalsIgnoreCase("0")
                        && !video.getLength().equalsIgnoreCase("0:00"))
                    length = video.getLength();

                String shareLink = UI.GLOBALS.getShareLink();

                // shortened description used only in the combined share text
                String desc = description;
                // A description of 147 or more characters is cut to 146 and gets "...", so 200
                // characters become 149, and a 146-character description stays as it is.
                if (desc.length() >= 147) {
                    desc = desc.substring(0, 146);
                    desc = desc + "...";
                }

                // The share text is built from title, length, shortened description, image URL and
                // share link, in that order, one per line. Empty parts are skipped and no blank
                // lines appear. shareText stays null only if every part is empty.
                String shareText = null;
                if (!title.equalsIgnoreCase(""))
                    shareText = title;

                if (!length.equalsIgnoreCase("")) {
                    if (shareText != null)
                        shareText += "\n" + length;
                    else
                        shareText = length;
                }

                if (!desc.equalsIgnoreCase("")) {
                    if (shareText != null)
                        shareText += "\n" + desc;
                    else
                        shareText = desc;
                }

                if (!image.equalsIgnoreCase("")) {
                    if (shareText != null)
                        shareText += "\n" + image;
                    else
                        shareText = image;
                }

                if (!shareLink.equalsIgnoreCase("")) {
                    if (shareText != null)
                        shareText += "\n" + shareLink;
                    else
                        shareText = shareLink;
                }


                // Create share dialog and attach it to fragment manager.
                final ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(title, description, link, image, shareText);
                // The dialog gets the full description and the combined shareText, which holds
                // only the shortened one.
                shareDialogFragment.show(getFragmentManager(), Constants.SHARE_DIALOG_TAG);
            }
        });

        findViewById(R.id.social_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment screen opens at once while the spinner stays; handler case 67 or 68
                // puts the icon and badge back.
                findViewById(R.id.social_comment_icon).setVisibility(View.INVISIBLE);
                findViewById(R.id.social_comment_badge).setVisibility(View.INVISIBLE);
                findViewById(R.id.social_comment_progress).setVisibility(View.VISIBLE);

                // Facebook videos pass their type id to the comments screen and others pass null;
                // backgroundUrl is the inherited field.
                if (video.isFacebookVideo()) {
                    openCommentsActivity(video.getTitle(), Tab.TabType.VIDEO.name()
                            .toLowerCase(Locale.US), video.getTypeId(), video.getId(),
                            backgroundUrl);
                } else {
                    openCommentsActivity(video.getTitle(), Tab.TabType.VIDEO.name()
                            .toLowerCase(Locale.US), null, video.getId(),
                            backgroundUrl);
                }

            }
        });

        // The enum name is lowercased with Locale.US so the stored key is always "video"; under a
        // Turkish locale, toLowerCase would give a dotless "ı".
        favorited = isFavorite(video.getId(), Tab.TabType.VIDEO.name()
                .toLowerCase(Locale.US));
        favorite = (ImageView) findViewById(R.id.social_star);
        if (favorited) {
            favorite.setImageResource(R.drawable.ic_full_start);
        } else {
            favorite.setImageResource(R.drawable.ic_empty_star);
        }
        favorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (favorited) {
                    deleteFavorite(video.getId(), Tab.TabType.VIDEO.name()
                            .toLowerCase(Locale.US));
                } else {
                    addFavorite(video.getId(), Tab.TabType.VIDEO.name()
                            .toLowerCase(Locale.US));
                }

                // The flag and icon flip after the add or delete call, whatever that call did.
                favorited = !favorited;
                if (favorited) {
                    favorite.setImageResource(R.drawable.ic_full_start);
                } else {
                    favorite.setImageResource(R.drawable.ic_empty_star);
                }
            }
        });
        setHandler(handler);
    }

    /**
     * Returns a YouTube id for type "y", a Vimeo id for "v", and null for any other type. For
     * YouTube it parses the type id, while the thumbnail click parses the URL.
     */
    private String getParsedUrl() {
        if (video.getType().equals("y")) {
            return VideoUrlParser.getYouTubeVideoId(video.getTypeId());
        } else if (video.getType().equals("v")) {
            return VideoUrlParser.getVimeoVideoId(video.getUrl());
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen; as with likes, only "fb" videos pass their Facebook
        // type id.
        if (video.getType().equals("fb")) {
            refreshBadge(Tab.TabType.VIDEO.name()
                    .toLowerCase(Locale.US), video.getTypeId(), video.getId());
        } else {
            refreshBadge(Tab.TabType.VIDEO.name()
                    .toLowerCase(Locale.US), null, video.getId());
        }
    }
}
