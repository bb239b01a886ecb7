/*
 * Installs its handler and immediately asks for the settings. The settings reply fills the UI and
 * AppData statics that other screens read, starts the next screen and closes this one. A
 * connection failure also closes it.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.bravatec.R;
import net.bravatec.apis.Init;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;

import org.holoeverywhere.widget.Toast;

/**
 * The launcher: loads the settings (request 1) and opens the main screen, the grid menu when the
 * settings have one.
 */
public class SplashScreen extends BaseActivity {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Init settings = (Init) msg.obj;
					// These statics are set before the next screen starts, where
					// finishIfEmptyUiConst checks UI.COLORS.
					UI.COLORS = settings.getColors();
					UI.GLOBALS = settings.getGlobals();
					AppData.TITLE = settings.getTitle();
					Intent intent = new Intent(SplashScreen.this, MainContentActivity.class);
					if (settings.getGridMenu() != null) {
						// With a grid menu the intent is replaced, so the grid configuration extra
						// reaches only GridTabActivity, while both targets get the settings.
						intent = new Intent(SplashScreen.this, GridTabActivity.class);
						intent.putExtra(GridTabActivity.INTENT_GRID_TAB_CONFIG, settings.getGridMenu());
					}
					intent.putExtra(GridTabActivity.INTENT_SETTINGS, settings);
					startActivity(intent);
					finish();
					break;
				case 3:
					Toast.makeText(SplashScreen.this, R.string.error_internet_connection, Toast.LENGTH_LONG).show();
					finish();
					break;
				case 59:
					showAlert(AppData.TITLE, (net.bravatec.apis.Message) msg.obj);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHandler(handler);
		sendApiRequest(1);
	}
}
