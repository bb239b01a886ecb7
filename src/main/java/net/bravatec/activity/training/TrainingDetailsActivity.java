/*
 * Shows a details screen whose content depends on the type named in the launching intent: a
 * training plan loaded by id, a single exercise, a location or a show. Locations and shows also
 * get a social bar fragment. onCreate picks the fragments and adds them under two fixed tags.
 * onActivityResult swaps in a new training plan when the configurator returns OK. The handler
 * finds both fragments by those same tags and passes each message on to whichever of them
 * implements MessageListener.
 */
package net.bravatec.activity.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Locale;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.Location;
import net.bravatec.apis.Show;
import net.bravatec.apis.Tab;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.constants.AppData;
import net.bravatec.fragments.SocialBarFragment;
import net.bravatec.fragments.location.LocationDetails;
import net.bravatec.fragments.show.ShowDetails;
import net.bravatec.fragments.training.ExerciseDetails;
import net.bravatec.fragments.training.TrainingDetails;
import net.bravatec.interace.MessageListener;
import net.bravatec.utils.CustomScrollView;
import net.bravatec.utils.Log;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Toast;

public class TrainingDetailsActivity extends BaseActivity {
	private final static String TAG = "AppMaker:Details";

	public static String INTENT_DETAILS_TITLE = "AppMaker:Details:Title";
	/**
	 * The value is a type name parsed by Tab.TabType.parseName, and it decides how the object
	 * extra is cast: a Location for LOCATION, a Show for SHOW.
	 */
	public static String INTENT_DETAILS_TYPE = "AppMaker:Details:Type";
	public static String INTENT_DETAILS_OBJECT = "AppMaker:Details:Object";

	/**
	 * The handler looks fragments up by these tags, so every add or replace must use them
	 * unchanged.
	 */
	private static String FRAGMENT_CONTENT_TAG = "AppMaker:Content";
	private static String FRAGMENT_SOCIALBAR_TAG = "AppMaker:SocialBar";

	private CustomScrollView scrollView;

	private Parcelable object;
	private Tab.TabType objectType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		finishIfEmptyUiConst();

		setBackground(findViewById(R.id.main_layout));
		scrollView = (CustomScrollView) findViewById(R.id.scroll_view);

		Fragment details = null;
		SocialBarFragment socialBar = null;

		String type = getIntent().getStringExtra(INTENT_DETAILS_TYPE);
		// If parseName yields null, the switch below throws a NullPointerException.
		objectType = Tab.TabType.parseName(type);
		object = getIntent().getParcelableExtra(INTENT_DETAILS_OBJECT);

		switch (objectType) {
		case TRAININGPLAN:
			// An "id" extra takes precedence over "exercise"; if neither is present, details stays
			// null.
			if (getIntent().hasExtra("id")) {
				int id = getIntent().getIntExtra("id", 0);

				details = TrainingDetails.newInstance(id, backgroundUrl);
				break;
			}

			if (getIntent().hasExtra("exercise")) {
				// "addButton" counts as false when the extra is absent.
				details = ExerciseDetails.newInstance((TrainingExercise) getIntent().getParcelableExtra("exercise"),
						getIntent().getBooleanExtra("addButton", false), backgroundUrl);
			}

			break;

		case LOCATION:
			Location location = (Location) object;
			setActionbarTitle(location.getName());
			details = LocationDetails.newInstance(location, backgroundUrl);

			// The social bar gets the lowercase enum name as its type, so LOCATION becomes
			// "location".
			socialBar = SocialBarFragment.newInstance(location.getId(),
					objectType.name().toLowerCase(Locale.US), location.getName(), location.getAddress(), null,
					null, null, backgroundUrl);
			break;

		case SHOW:
			Show show = (Show) object;

			setActionbarTitle(show.getName());
			details = ShowDetails.newInstance(show);

			// The show bar also gets the Facebook id and time, so its argument order differs from
			// the location call above.
			socialBar = SocialBarFragment.newInstance(show.getId(), objectType.name().toLowerCase(Locale.getDefault()),
					show.getFbId(), show.getName(), show.getTime(), null, null, null, backgroundUrl);
			break;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The content fragment is added for every type; the social bar only when one was built,
		// which means location and show.
		transaction.add(R.id.content, details, FRAGMENT_CONTENT_TAG);

		if (socialBar != null) {
			transaction.add(R.id.social_bar, socialBar, FRAGMENT_SOCIALBAR_TAG);
		}

		transaction.commit();

		// The handler is installed only after the fragments are committed, so its tag lookups can
		// find them.
		setHandler(new IncomingHandler(this));
	}

	public void hideSocialBar() {
		// Only the container is hidden; the social bar fragment stays attached and still receives
		// forwarded messages.
		findViewById(R.id.social_bar).setVisibility(View.GONE);
	}

	public CustomScrollView getScrollView() {
		return scrollView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the configurator is handled; data must then be non-null, and a
		// missing "id" reads as 0.
		if (requestCode == TrainingDetails.TRAINING_CONFIGURATOR && resultCode == Activity.RESULT_OK) {
			int id = data.getIntExtra("id", 0);
			Log.d(TAG, "Receive " + id);
			clearActionBar();

			TrainingDetails details = TrainingDetails.newInstance(id, backgroundUrl);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// Replacing under the same tag keeps the handler's content lookup pointing at the new
			// plan.
			transaction.replace(R.id.content, details, FRAGMENT_CONTENT_TAG);
			transaction.commit();
		}
	}

	/**
	 * A static class holding only a weak reference, so queued messages do not keep the activity
	 * alive; once it is collected, messages are dropped.
	 */
	private static class IncomingHandler extends Handler {

		WeakReference<TrainingDetailsActivity> activity;

		public IncomingHandler(TrainingDetailsActivity activity) {
			this.activity = new WeakReference<TrainingDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TrainingDetailsActivity activity = this.activity.get();
			if (activity != null) {
				Log.d(TAG, "Receive message: " + msg.what);
				switch (msg.what) {
				// Codes 3 and 59 get their own UI here, and every code, these two included, is
				// still forwarded to the fragments below.
				case 3:
					Toast.makeText(activity, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
					break;

				case 59:
					// For code 59, msg.obj must be a net.bravatec.apis.Message, or the cast
					// throws.
					net.bravatec.apis.Message message = (net.bravatec.apis.Message) msg.obj;
					activity.showAlert(AppData.TITLE, message);
					break;
				}

				// content
				Fragment fragment = (Fragment) activity.getSupportFragmentManager().findFragmentByTag(
						FRAGMENT_CONTENT_TAG);

				// A missing fragment, or one that is not a MessageListener, is only logged.
				if (fragment != null) {

					if (fragment instanceof MessageListener) {
						((MessageListener) fragment).onReceiveMessage(msg.what, msg.obj);
					} else {
						Log.d(TAG, "Content fragment doesn't implement MessageListener");
					}
				} else {
					Log.d(TAG, "Activity doesn't attach content fragment");
				}

				// social bar

				fragment = (Fragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_SOCIALBAR_TAG);

				// Training plan and exercise screens have no social bar, so this branch logs the
				// absence there.
				if (fragment != null) {

					if (fragment instanceof MessageListener) {
						((MessageListener) fragment).onReceiveMessage(msg.what, msg.obj);
					} else {
						Log.d(TAG, "Social bar fragment doesn't implement MessageListener");
					}
				} else {
					Log.d(TAG, "Activity doesn't attach social bar fragment");
				}
			}
		}
	}
}
