/*
 * Shows one music track passed in the launch intent, with its title, artist, artwork and
 * collapsible description, plus buy, play/stop, like, comment, share and favorite actions.
 * onCreate reads the Track, styles every view from UI.COLORS, attaches the click listeners,
 * registers the handler and asks for the player status. Replies to play, like and comment requests
 * arrive as Messages at the handler, which updates the play icon, the badges and the spinners. The
 * fields track, status and favorited are shared between the listeners and the handler. onResume
 * asks again for this track's badge counts.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.apis.CommentCount;
import net.bravatec.apis.Comments;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeCount;
import net.bravatec.apis.PlayerStatus;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Track;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.Constants;
import net.bravatec.utils.ImageHolder;
import net.bravatec.utils.cache.BitmapCache;
import net.bravatec.widgets.common.LinkHelper;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class MusicTrackDetailsActivity extends BaseActivity {
	
	/**
	 * Extra key under which the launching intent must put a parcelable Track; onCreate reads it
	 * with no fallback value.
	 */
	public static final String INTENT_TRACK = "Track";

	/**
	 * Last player status delivered to the handler. It stays null until the first status message
	 * arrives, and while it is null the play box ignores taps.
	 */
	private PlayerStatus status;
	private Track track;
	
	private ImageView infoIcon;
	
	private TextView info;
    private ImageHolder imageHolder;
    private BitmapCache mBitmapCache;
    
    private ImageView playIcon;

    private ImageView favorite;
    /**
     * Favorite flag for this track. onCreate loads it from isFavorite and each star tap flips it,
     * and it picks the full or empty star image.
     */
    private boolean favorited = false;
      
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_track_details);
		finishIfEmptyUiConst();


		mBitmapCache = ((AppMakerApp)getApplication()).getBitmapCache();
		
		// Every listener and handler branch below reads this field, so it is set before any of
		// them can run.
		track = getIntent().getParcelableExtra(MusicTrackDetailsActivity.INTENT_TRACK);
				
		setActionbarTitle(track.getTitle());
		setBackground(findViewById(R.id.main_layout));

		TextView title = (TextView) findViewById(R.id.music_track_title);
		title.setText(track.getTitle());	
		title.setTextColor(UI.COLORS.getTableTitle());
		
		TextView artist = (TextView) findViewById(R.id.music_track_artist);
		artist.setTextColor(UI.COLORS.getTableSubtitle());		
		artist.setText(track.getArtist());			
		
		findViewById(R.id.music_track_title_box).setBackgroundDrawable(BackgroundUtils.getTableBackground(getResources()));		
		
		TextView buy = (TextView) findViewById(R.id.music_track_buy);		
		buy.setTextColor(UI.COLORS.getTableTitle());
		findViewById(R.id.music_track_body_box).setBackgroundDrawable(BackgroundUtils.getTableActionBackground(getResources()));
		
		buy.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				// A tap on buy opens the buy URL through whatever activity handles ACTION_VIEW. A
				// null or empty URL makes the tap do nothing.
				if ((null != track.getBuyUrl()) && (!track.getBuyUrl().equals(""))){
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(track.getBuyUrl()));	
					startActivity(i);					
				}
			}
		});
		
		TextView play = (TextView) findViewById(R.id.music_track_play);		
		play.setTextColor(UI.COLORS.getTableTitle());		
		
		findViewById(R.id.music_track_play_box).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The icon changes at once without waiting for a reply. A later status message
					// (case 19) sets it again from the reported state.
					if (null != status){						
						// Stop is sent only when the player is playing this exact track id. If
						// another track is playing, or nothing is, the tap starts this one.
						if (status.isPlaying() && status.getTrackId().equals(track.getId())){
							// stop playback
							sendApiRequest(16);		
							playIcon.setImageResource(R.drawable.ic_media_play);
						}else{
							// play this track
							sendApiRequest(15, track.getId());
							playIcon.setImageResource(R.drawable.ic_media_stop);
						}
					}				
				}
			});
		
		// Assigned after the play listener is built, but before any tap or message can reach that
		// listener, which reads playIcon.
		playIcon = (ImageView) findViewById(R.id.music_track_play_icon);		
		
		TextView infoLabel = (TextView) findViewById(R.id.music_track_info_label);
		infoLabel.setTextColor(UI.COLORS.getTableTitle());
		
		((ImageView) findViewById(R.id.music_track_play_icon)).setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView) findViewById(R.id.music_track_buy_icon)).setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView) findViewById(R.id.music_track_info_icon)).setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);
		
		
        // Groups the artwork view and its progress bar so both can be passed to the bitmap cache
        // together.
        imageHolder = new ImageHolder();
        imageHolder.image = (ImageView) findViewById(R.id.image);
        imageHolder.progress = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.image_box).setBackgroundDrawable(BackgroundUtils.getTableAvatarBackground(getResources()));
        
		int cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner_radius);		
        // The corner radius is the corner_radius dimension converted to pixels, and it is passed
        // with the image URL to the shared cache from the application object.
        mBitmapCache.loadImage(track.getImageUrl(), imageHolder.image, imageHolder.progress, cornerRadius);

        
		info = (TextView) findViewById(R.id.music_track_info);
		info.setText(track.getDescription());
		info.setTextColor(UI.COLORS.getTableText());
		// LinkMovementMethod makes links in the description respond to taps. LinkHelper then runs
		// on the same view after the text is set.
		info.setMovementMethod(LinkMovementMethod.getInstance());
		LinkHelper.applyCustomLinks(info);	
		
		infoIcon = (ImageView) findViewById(R.id.music_track_info_box_icon);
		infoIcon.setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);
		
		findViewById(R.id.music_track_info_box).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Toggles the description. A visible description is hidden and shows the expand
				// icon; otherwise it is shown with the collapse icon. The first state comes from
				// the layout.
				if (info.getVisibility() == View.VISIBLE){
					infoIcon.setImageResource(R.drawable.ic_expand);
					info.setVisibility(View.GONE);
				}else{
					infoIcon.setImageResource(R.drawable.ic_collapse);
					info.setVisibility(View.VISIBLE);
				}				
			}
		});
		
		findViewById(R.id.music_track_buy_separator).setBackgroundColor(UI.COLORS.getTableBorder());
		findViewById(R.id.music_track_play_separator).setBackgroundColor(UI.COLORS.getTableBorder());
		
		findViewById(R.id.social_bar).setBackgroundColor(UI.COLORS.getNavigationBackground());
		((ImageView) findViewById(R.id.social_like_icon)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView) findViewById(R.id.social_comment_icon)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView) findViewById(R.id.social_share)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView) findViewById(R.id.social_star)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
		
		View like = findViewById(R.id.social_like);
		like.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {												
				// Swaps the like icon and badge for a spinner. Handler case 25 or 24 swaps them
				// back.
				findViewById(R.id.social_like_icon).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_like_badge).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_like_progress).setVisibility(View.VISIBLE);				
				// "track" is the same string that Tab.TabType.TRACK.name().toLowerCase() gives for
				// the comment, badge and favorite calls.
				sendLike("track", track.getId(), null);
			}
		});
		
		
		
		View share = findViewById(R.id.social_share);
		share.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each missing field becomes "" so the share text never contains the word "null"
				// and the dialog always gets non-null strings.
				String title = track.getTitle();
				if (title == null) {
					title = "";
				}
				
				String body = track.getDescription();
				if (body == null) {
					body = "";
				}
				
				String artistName = track.getArtist(); 
				if (artistName == null) {
					artistName = "";
				}
				
				String albumName = track.getAlbum();
				if (albumName == null) {
					albumName = "";
				}
				
				
				String imageUrl = track.getImageUrl();
				if (imageUrl == null) {
					imageUrl = "";
				}
						
				String url = "";
						
				// The shared link is the buy URL when it is present, else the global share link.
				// With no buy URL, smsText therefore carries the global link twice.
				if(track.getBuyUrl() != null && !track.getBuyUrl().equalsIgnoreCase("")){
					url = track.getBuyUrl();
				}
				else{
					url = UI.GLOBALS.getShareLink();
				}
							
				// Caps the preview at 149 characters. A 200-character body becomes its first 146
				// characters plus "...". A 146-character body stays as it is, but a 147-character
				// body still turns into 146 characters plus "...".
				String shortBody = (body.length() >= 147) ? body.substring(0, 146) + "..." : body;
				
				// One field per line. For title "Song", artist "A" and an empty album, the first
				// lines read "Song", then "A - ", then the chosen URL.
				String smsText = 	title + "\n" + 
									artistName + " - " + albumName + "\n" +
									url + "\n" +
									shortBody + "\n" + 
									UI.GLOBALS.getShareLink();
				
				
				// The full body goes to the dialog; only smsText uses the shortened body.
				ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(title, body, url, imageUrl, smsText);
				shareDialogFragment.show(getFragmentManager(), Constants.SHARE_DIALOG_TAG);
			}
		});		
		
		
		
		
		findViewById(R.id.social_comment).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				findViewById(R.id.social_comment_icon).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_comment_badge).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_comment_progress).setVisibility(View.VISIBLE);				
				// Shows a spinner in place of the comment icon and badge; handler case 67 or 68
				// restores them.
				openCommentsActivity(track.getTitle(), Tab.TabType.TRACK.name().toLowerCase(), null, track.getId(), backgroundUrl);				
			}
		});
		
		// Reads the stored favorite state once, so the star shows it before any tap.
		favorited = isFavorite(track.getId(), Tab.TabType.TRACK.name().toLowerCase());
		favorite = (ImageView) findViewById(R.id.social_star);
	
		if (favorited){
			favorite.setImageResource(R.drawable.ic_full_start);
		}else{
			favorite.setImageResource(R.drawable.ic_empty_star);
		}
		
		favorite.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The add or delete call follows the old value of the flag; the flag and the star
				// image are flipped afterwards.
				if (favorited){
					deleteFavorite(track.getId(), Tab.TabType.TRACK.name().toLowerCase());
				}else{
					addFavorite(track.getId(), Tab.TabType.TRACK.name().toLowerCase());
				}	
				
				favorited = !favorited;
				if (favorited){
					favorite.setImageResource(R.drawable.ic_full_start);
				}else{
					favorite.setImageResource(R.drawable.ic_empty_star);
				}								
			}
		});
		
		// Registers this handler so the status, like and comment messages handled below reach this
		// screen, then asks for the first player status.
		setHandler(handler);
		sendApiRequest(19);
	}
    
    @Override
	protected void onResume() {    	   
		super.onResume();
    	// Runs on first show and each return to the foreground, so the counts for this track are
    	// requested again every time.
    	refreshBadge(Tab.TabType.TRACK.name().toLowerCase(), null, track.getId());
	}
	
    /**
     * Built with no Looper, so it is bound to the thread that creates the activity. It dispatches
     * on msg.what, and each branch casts msg.obj to the type its code carries.
     */
    private Handler handler = new Handler(){    	
		@Override
		public void handleMessage(android.os.Message msg) {  
			switch (msg.what) {						
				case 19: // player status
					// Stored for the play box listener, which does nothing until this is set.
					status = (PlayerStatus) msg.obj;  														
					
					// Stop while this track plays, play otherwise.
					if (status.isPlaying() && status.getTrackId().equals(track.getId())){
						playIcon.setImageResource(R.drawable.ic_media_stop);
					} else {
						playIcon.setImageResource(R.drawable.ic_media_play);
					}
					
					break;			
				
				case 59: // alert message
					net.bravatec.apis.Message notificationMessage = (net.bravatec.apis.Message) msg.obj;	
					showAlert(AppData.TITLE, notificationMessage);					
					break;
					
					
				case 26: // like count
					LikeCount likeCount = (LikeCount) msg.obj;	
					TextView likeBadge = (TextView) findViewById(R.id.social_like_badge);
					// A count of zero hides the like badge; any other count is shown as its
					// decimal text.
					if (likeCount.getLikesCount() == 0){
						likeBadge.setVisibility(View.INVISIBLE);
					}else{
						likeBadge.setVisibility(View.VISIBLE);
						likeBadge.setText(Integer.toString(likeCount.getLikesCount()));
					}							
					break;	
				
				case 25: // like result
					Like like = (Like) msg.obj;	
				
					// Undoes the spinner swap made by the like tap before showing the result.
					findViewById(R.id.social_like_icon).setVisibility(View.VISIBLE);
					findViewById(R.id.social_like_badge).setVisibility(View.VISIBLE);
					findViewById(R.id.social_like_progress).setVisibility(View.GONE);
														
					TextView badge = (TextView) findViewById(R.id.social_like_badge);
					// When the reply says the track is not liked, the badge is hidden even though
					// it was just made visible.
					if (!like.isLiked()){
						badge.setVisibility(View.INVISIBLE);
					}else{
						badge.setVisibility(View.VISIBLE);
						badge.setText(like.getLikes());		
					}			
					break;
				
				case 24: // like error
					// On error the icon and badge come back unchanged and the spinner goes away.
					findViewById(R.id.social_like_icon).setVisibility(View.VISIBLE);
					findViewById(R.id.social_like_badge).setVisibility(View.VISIBLE);
					findViewById(R.id.social_like_progress).setVisibility(View.GONE);
					break;					

				case 23: // retry like
					// Sends the same like request again, with the same arguments as the tap.
					sendLike("track", track.getId(), null);
					break;
					
				case 67: // comment count
					// Restores the comment icon and badge that the comment tap replaced with a
					// spinner.
					findViewById(R.id.social_comment_icon).setVisibility(View.VISIBLE);
					findViewById(R.id.social_comment_badge).setVisibility(View.VISIBLE);
					findViewById(R.id.social_comment_progress).setVisibility(View.GONE);
					
					CommentCount commentCount = (CommentCount) msg.obj;	
					TextView commentBadge = (TextView) findViewById(R.id.social_comment_badge);
					if (commentCount.getCommentsCount() == 0){
						commentBadge.setVisibility(View.INVISIBLE);
					}else{
						commentBadge.setVisibility(View.VISIBLE);
						commentBadge.setText(Integer.toString(commentCount.getCommentsCount()));
					}										
					break;
					
				case 68: // comments
					findViewById(R.id.social_comment_icon).setVisibility(View.VISIBLE);
					findViewById(R.id.social_comment_badge).setVisibility(View.VISIBLE);
					findViewById(R.id.social_comment_progress).setVisibility(View.GONE);
					Comments comments = (Comments) msg.obj;
					TextView commentTextBadge = (TextView) findViewById(R.id.social_comment_badge);
					// Visibility is chosen from getCount, while the badge text comes from
					// getCommentsCount.
					if (comments.getCount() == 0){
						commentTextBadge.setVisibility(View.INVISIBLE);	
					}else{
						commentTextBadge.setVisibility(View.VISIBLE);	
						commentTextBadge.setText(comments.getCommentsCount());	
					}											
					break;				
					
				default:
					break;
			}				
		}
	};	
}
