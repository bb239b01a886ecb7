/*
 * Takes a News parcel from the intent and fills in the title, subtitle and HTML body using colours
 * from UI.COLORS. Loads the image through the bitmap cache and adds a SocialBarFragment for the
 * item. Every service reply is passed on to that fragment as a MessageListener, so the social bar
 * handles the replies to its own requests.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import net.bravatec.R;
import net.bravatec.apis.News;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.fragments.SocialBarFragment;
import net.bravatec.interace.MessageListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.TextView;

/**
 * One news item with its social bar; tapping the image opens the item's gallery.
 */
public class NewsDetailsActivity extends BaseActivity {

	/**
	 * Kept as a field so the image click listener can read the gallery.
	 */
	private News news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		finishIfEmptyUiConst();
		news = getIntent().getParcelableExtra("News");
		setActionbarTitle(news.getTitle());
		setBackground(findViewById(R.id.main_layout));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(news.getTitle());
		title.setTextColor(UI.COLORS.getTableTitle());
		TextView date = (TextView) findViewById(R.id.time);
		date.setText(news.getSubTitle());
		date.setTextColor(UI.COLORS.getTableSubtitle());
		TextView body = (TextView) findViewById(R.id.info);
		// Html.fromHtml turns the body markup into styled text, and LinkMovementMethod makes its
		// links tappable.
		body.setText(Html.fromHtml(news.getBody()));
		body.setTextColor(UI.COLORS.getTableText());
		body.setMovementMethod(LinkMovementMethod.getInstance());

		ImageView image = (ImageView) findViewById(R.id.image);
		// With no image URL, the whole image box is hidden rather than just the image.
		if (StringUtils.isEmpty(news.getImageUrl())) {
			findViewById(R.id.image_box).setVisibility(View.GONE);
		} else {
			mBitmapCache.loadImage(news.getImageUrl(), image, findViewById(R.id.progress));
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing when the gallery is empty; the list is copied into an ArrayList
				// because putStringArrayListExtra requires that type.
				if (!news.getGallery().isEmpty()) {
					Intent intent = new Intent(NewsDetailsActivity.this, GalleryActivity.class);
					intent.putStringArrayListExtra(GalleryActivity.INTENT_URLS, new ArrayList<String>(news.getGallery()));
					intent.putExtra(GalleryActivity.INTENT_TITLE, news.getTitle());
					startActivity(intent);
				}
			}
		});

		// Only on first creation, because after a restore the fragment manager brings back the
		// existing social bar and adding another would stack a second one.
		if (savedInstanceState == null) {
			String shareLink = UI.GLOBALS.getShareLink();
			// The type passed is the enum name in lower case, giving "news"; the share text is the
			// title, a newline, then the global share link.
			getSupportFragmentManager().beginTransaction().add(R.id.social_bar,
					SocialBarFragment.newInstance(news.getId(), Tab.TabType.NEWS.name().toLowerCase(Locale.getDefault()),
							news.getFbPostId(), news.getTitle(), news.getDescription(), shareLink, news.getImageUrl(),
							news.getTitle() + "\n" + shareLink, backgroundUrl)).commit();
		}
		// The cast here requires that whatever fragment sits in R.id.social_bar implements
		// MessageListener.
		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				((MessageListener) getSupportFragmentManager().findFragmentById(R.id.social_bar)).onReceiveMessage(msg.what, msg.obj);
			}
		});
	}
}
