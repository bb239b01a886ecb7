package net.bravatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;

import net.bravatec.R;
import net.bravatec.apis.Init;
import net.bravatec.apis.Tab;
import net.bravatec.constants.AppData;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.utils.FragmentManager;

import org.holoeverywhere.widget.Toast;

/**
 * The main screen: a tab bar of the settings' tabs ("Settings" extra), each showing the fragment
 * that FragmentManager.Builder builds for it in R.id.content. Every service reply goes to the
 * fragment shown there.
 */
public class MainContentActivity extends BaseActivity implements ActionBar.TabListener {

	protected Init mSettings;
	protected Tab mGridMenuConfiguration;
	protected FrameLayout content;

	/**
	 * Shows connection errors and messages, then passes every reply, including these, to the
	 * fragment in R.id.content.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					Toast.makeText(MainContentActivity.this, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
					break;
				case 59:
					showAlert(AppData.TITLE, (net.bravatec.apis.Message) msg.obj);
					break;
			}
			refreshContent(msg.what, msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = getIntent().getParcelableExtra(GridTabActivity.INTENT_SETTINGS);
		// Set before the grid check, so GridTabActivity, which skips the layout below, also gets
		// replies.
		setHandler(handler);
		// GridTabActivity sets its grid configuration before this and lays out the grid itself.
		if (mGridMenuConfiguration == null) {
			// A fresh process without settings sends the user to the splash screen to load them
			// again.
			if (finishIfEmptyUiConst()) {
				startActivity(new Intent(this, SplashScreen.class));
				return;
			}
			setContentView(R.layout.activity_main);
			// Must run after setContentView, because the fragments go into R.id.content of that
			// layout.
			initContent();
		}
	}

	protected void initContent() {
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The first tab added is selected, which shows its fragment.
		for (Tab tab : mSettings.getTabs())
			bar.addTab(bar.newTab().setText(tab.getTitle()).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		FragmentManager.Builder builder = new FragmentManager.Builder();
		// The tab position indexes the settings' tabs, since initContent added them in that order.
		builder.setTabType(mSettings.getTabs().get(tab.getPosition()).getType());
		builder.setTab(mSettings.getTabs());
		builder.setChoosenTab(tab.getPosition());
		setContent(builder.build());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Replaces the content, dropping its child screens and the action bar items of the last one.
	 */
	protected void setContent(Fragment fragment) {
		// Action bar items belong to the shown content, so they are cleared before the new content
		// adds its own.
		clearActionBar();
		// Popping inclusively from the bottom of the stack removes every child added by
		// addContent.
		getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	/**
	 * Shows a child screen above the content until Back, which then calls refreshData(0, null) on
	 * the screen below.
	 */
	public void addContent(String tag, Fragment fragment) {
		// add, not replace, so the screen below stays in place and is found again after Back.
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, tag).addToBackStack(tag).commit();
	}

	@Override
	public void onBackPressed() {
		// Read before super pops the entry; afterwards the count would already be lower.
		boolean child = getSupportFragmentManager().getBackStackEntryCount() > 0;
		super.onBackPressed();
		// Runs only after a child screen closes. Back with no child finishes the activity.
		if (child)
			refreshContent(0, null);
	}

	private void refreshContent(int what, Object data) {
		// Fragments that do not implement OnRefreshListener ignore replies.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
		if (fragment instanceof OnRefreshListener)
			((OnRefreshListener) fragment).refreshData(what, data);
	}
}
