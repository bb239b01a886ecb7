/*
 * Subclasses call setHandler with their own Handler and then sendApiRequest. ServiceLayer always
 * replies to the fixed mReplies handler, which forwards each message to whatever handler is
 * current when the message is delivered. Action bar items are views kept in an insertion-ordered
 * map, and the menu is rebuilt from that map on every invalidate. The background URL travels
 * between screens as an intent extra, and favourites are kept in private preferences.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.facebook.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.bravatec.AppMakerApp;
import net.bravatec.apis.LikeParam;
import net.bravatec.constants.UI;
import net.bravatec.services.ServiceLayer;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;

/**
 * Base of every screen: the background from the "AppMakerBase:backgroundUrl" extra, requests to
 * ServiceLayer (each reply goes to the handler set when it arrives, so a request sent before
 * setHandler is answered too), action bar items, dialogs and favourites.
 */
public class BaseActivity extends Activity {

	/**
	 * Read from the launching intent in onCreate; null or empty means the global background colour
	 * is used instead.
	 */
	protected String backgroundUrl;
	protected BitmapCache mBitmapCache;
	private Handler mHandler;
	/**
	 * This is the fixed target handed to ServiceLayer, created with the Looper of the thread that
	 * constructs the activity; forwarding through it lets a subclass swap mHandler without sending
	 * its requests again.
	 */
	private final Handler mReplies = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mHandler.dispatchMessage(msg);
		}
	};
	private ProgressDialog mProgressDialog;
	/** Action bar views and their order in the menu. */
	private Map<View, Integer> mMenuItems = new LinkedHashMap<View, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same key that openCommentsActivity writes, so a screen hands its background
		// on to the screens it opens.
		backgroundUrl = getIntent().getStringExtra("AppMakerBase:backgroundUrl");
		mBitmapCache = ((AppMakerApp) getApplication()).getBitmapCache();
	}

	/**
	 * Finishes the screen when the settings are gone, as after the process died.
	 */
	public boolean finishIfEmptyUiConst() {
		// SplashScreen fills UI.COLORS when the settings reply arrives, so null means this screen
		// started without it; returning true lets the caller stop its own setup.
		if (UI.COLORS == null) {
			finish();
			return true;
		}
		return false;
	}

	public void setBackground(View view) {
		// isEmpty treats both null and "" as having no background URL.
		if (StringUtils.isEmpty(backgroundUrl))
			view.setBackgroundColor(UI.COLORS.getGlobalBackground());
		else
			mBitmapCache.loadBackground(backgroundUrl, view);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void sendApiRequest(int what) {
		sendApiRequest(what, null);
	}

	public void sendApiRequest(int what, Object param) {
		// Nothing is returned here; the reply arrives later at mReplies, with what selecting the
		// request kind and param carrying its arguments, or null for none.
		ServiceLayer.request(mReplies, what, param);
	}

	/**
	 * The reply is 25 (Like), 24 (failed) or 23 (timed out, to be sent again).
	 */
	public void sendLike(String type, String id, String facebookTypeId) {
		// Only the method differs from the param that refreshBadge builds: POST here, GET there.
		sendApiRequest(25, likeParam(HttpMethod.POST, type, id, facebookTypeId));
	}

	/**
	 * The replies are 26 (LikeCount) and 67 (CommentCount).
	 */
	public void refreshBadge(String type, String facebookId, String id) {
		// refreshBadge takes facebookId before id, while likeParam takes id first, so the
		// arguments are reordered here; the same param object is then sent with both requests.
		LikeParam param = likeParam(HttpMethod.GET, type, id, facebookId);
		sendApiRequest(26, param);
		sendApiRequest(67, param);
	}

	private LikeParam likeParam(HttpMethod method, String type, String id, String facebookId) {
		LikeParam param = new LikeParam();
		param.setMethod(method);
		param.setType(type);
		param.setTypeId(id);
		param.setFacebookId(facebookId);
		return param;
	}

	public void openCommentsActivity(String title, String type, String facebookId, String id) {
		// Passes this screen's own background so the comments screen matches it.
		openCommentsActivity(title, type, facebookId, id, backgroundUrl);
	}

	public void openCommentsActivity(String title, String type, String facebookId, String id, String backgroundUrl) {
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("facebookId", facebookId);
		intent.putExtra("id", id);
		// Uses the key BaseActivity.onCreate reads, so CommentsActivity picks up this background.
		intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
		startActivity(intent);
	}

	private SharedPreferences favorites() {
		return getSharedPreferences("favorites", MODE_PRIVATE);
	}

	/**
	 * Favourites are kept as "type:id" keys of the "favorites" preferences.
	 */
	public boolean isFavorite(String id, String type) {
		// Each key joins type and id, so type "news" with id "7" gives "news:7"; a missing key
		// reads as not a favourite.
		return favorites().getBoolean(type + ":" + id, false);
	}

	public void addFavorite(String id, String type) {
		// commit writes synchronously, so isFavorite sees the change at once.
		favorites().edit().putBoolean(type + ":" + id, true).commit();
	}

	public void deleteFavorite(String id, String type) {
		// Removing the key rather than storing false keeps the preferences holding only
		// favourites.
		favorites().edit().remove(type + ":" + id).commit();
	}

	public void showAlert(String title, net.bravatec.apis.Message message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message.getText())
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void showProgressDialog(int stringResId) {
		// The dialog is indeterminate and has no title; only the latest one is kept, so
		// hideProgressDialog dismisses the most recent.
		mProgressDialog = ProgressDialog.show(this, null, getString(stringResId), true);
	}

	public void hideProgressDialog() {
		mProgressDialog.dismiss();
	}

	public void setActionbarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The map's insertion order decides the order of the add calls, while each value sets the
		// item's order within the menu; every item is shown as an action view with an empty title.
		for (Map.Entry<View, Integer> item : mMenuItems.entrySet())
			menu.add(Menu.NONE, Menu.NONE, item.getValue(), "").setActionView(item.getKey())
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public void addMenuItem(View item, int position) {
		mMenuItems.put(item, position);
		// Invalidating makes the framework call onCreateOptionsMenu again, so the bar is rebuilt
		// from the map.
		supportInvalidateOptionsMenu();
	}

	public void removeMenuItem(View item) {
		mMenuItems.remove(item);
		supportInvalidateOptionsMenu();
	}

	public void clearActionBar() {
		mMenuItems.clear();
		supportInvalidateOptionsMenu();
	}

	/**
	 * The title and icon give way to the search field while it is open;
	 * showActionBarTitleAndIcon brings them back.
	 */
	public void addSearchItemCommunity(SearchView search, String backgroundUrl) {
		search.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				getSupportActionBar().setDisplayShowHomeEnabled(false);
			}
		});
		// Order value 0 puts the search field first among the menu items.
		addMenuItem(search, 0);
	}

	public void showActionBarTitleAndIcon() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
}
