/*
 * Shows the details screen for one object passed in the intent. The code reads a type name and a
 * Parcelable, builds a content fragment and, for locations and shows, a social bar fragment with
 * share text, then adds them under fixed tags. If no content fragment is built, the activity
 * finishes. A handler that weakly references the activity shows a toast or an alert for codes 3
 * and 59, then passes each message to whichever tagged fragment implements MessageListener. A
 * successful training configurator result replaces the content fragment with a new
 * TrainingDetails.
 */
package net.bravatec.activity;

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
import net.bravatec.apis.Location;
import net.bravatec.apis.Show;
import net.bravatec.apis.Tab;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.fragments.SocialBarFragment;
import net.bravatec.fragments.location.LocationDetails;
import net.bravatec.fragments.show.ShowDetails;
import net.bravatec.fragments.training.ExerciseDetails;
import net.bravatec.fragments.training.TrainingDetails;
import net.bravatec.interace.MessageListener;
import net.bravatec.utils.Log;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Toast;

public class DetailsActivity extends BaseActivity
{
    private static final String TAG = "AppMaker:Details";

    /**
     * Intent extra keys for the object's type name and Parcelable payload; INTENT_DETAILS_TITLE is
     * not read here.
     */
    public static String INTENT_DETAILS_TITLE = "AppMaker:Details:Title";
    public static String INTENT_DETAILS_TYPE = "AppMaker:Details:Type";
    public static String INTENT_DETAILS_OBJECT = "AppMaker:Details:Object";

    /**
     * The handler uses these tags to find the fragments, and onActivityResult reuses the content
     * tag so the replacement still receives messages.
     */
    private static String FRAGMENT_CONTENT_TAG = "AppMaker:Content";
    private static String FRAGMENT_SOCIALBAR_TAG = "AppMaker:SocialBar";

    private Tab.TabType objectType;
    private Parcelable object;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details);

        finishIfEmptyUiConst();

        setBackground(findViewById(R.id.main_layout));

        String name = getIntent().getStringExtra(INTENT_DETAILS_TYPE);
        // objectType must not be null, because a switch on a null enum reference throws
        // NullPointerException.
        objectType = Tab.TabType.parseName(name);

        // Each case casts this payload to its own class, so a payload that does not match the type
        // name throws ClassCastException.
        object = getIntent().getParcelableExtra(INTENT_DETAILS_OBJECT);

        Fragment details = null;
        SocialBarFragment socialBar = null;

        switch (objectType)
        {
            case LOCATION:
                Location location = ((Location)object);
                setActionbarTitle(location.getName());

                details = LocationDetails.newInstance(location, backgroundUrl);

                // Null fields become empty strings. Otherwise concatenation would print "null" and
                // description.length() would throw.
                String title = location.getTitle();
                if (title == null)
                    title = "";

                String description = location.getDescription();
                if (description == null)
                    description = "";

                String imageUrl = location.getImagePath();
                if (imageUrl == null)
                    imageUrl = "";

                String address = location.getAddress();
                if (address == null)
                    address = "";

                String city = location.getCity();
                if (city == null)
                    city = "";

                String phone = location.getPhone();
                if (phone == null)
                    phone = "";

                String hours = location.getHours();
                if (hours == null)
                    hours = "";

                String shareLink = UI.GLOBALS.getShareLink();

                // Only the large description is shortened. A 146-character text stays whole. A
                // 200-character text becomes its first 146 characters plus "...", 149 characters
                // in all. The full description still goes to the social bar separately.
                String desc = description;
                if (description.length() >= 147)
                    desc = description.substring(0, 146) + "...";

                // Example: title, then "address, city", then phone, a blank line, hours, the
                // shortened description and the share link, each on its own line.
                String largeDescription = title + "\n" +
                        address + ", " + city + "\n" +
                        phone + "\n\n" +
                        hours + "\n" +
                        desc + "\n" +
                        shareLink;

                // The type string is the enum name in lower case, for example "location".
                socialBar = SocialBarFragment.newInstance(location.getId(), objectType.name().toLowerCase(Locale.US), location.getFbId(),
                        title, description, shareLink, imageUrl, largeDescription, backgroundUrl);
                break;
            case SHOW:
                Show show = ((Show)object);
                setActionbarTitle(show.getName());

                details = ShowDetails.newInstance(show);

                String titleShow = null;
                String descriptionShow = null;
                String imageUrlShow = null;

                String shareLinkShow;

                // With a Facebook event id, the share link points to that event page, and title,
                // description and image stay null and become empty below. The large description
                // then starts with an empty line, followed by time, location and link.
                if (show.getFbEventId() != null)
                {
                    String facebookStr = "http://www.facebook.com/events/";
                    shareLinkShow = facebookStr + show.getFbEventId();
                } else {
                    shareLinkShow = UI.GLOBALS.getShareLink();

                    titleShow = show.getName();
                    descriptionShow = show.getInfo();
                    imageUrlShow = show.getImageUrl();
                }

                String beginningShow = show.getTime();
                if (beginningShow == null)
                    beginningShow = "";

                if (titleShow == null)
                    titleShow = "";

                if (descriptionShow == null)
                    descriptionShow = "";

                if (imageUrlShow == null)
                    imageUrlShow = "";

                String showLocation = "";
                if (show.getLocation() != null)
                    showLocation = show.getLocation();

                String descShow = descriptionShow;
                if (descriptionShow.length() >= 147)
                    descShow = descriptionShow.substring(0, 146) + "...";

                String largeDescriptionShow = titleShow + "\n" +
                            beginningShow + "\n" +
                            showLocation + "\n" +
                            descShow + "\n" +
                            shareLinkShow;

                // Shows pass an empty string where locations pass their Facebook id.
                socialBar = SocialBarFragment.newInstance(show.getId(), objectType.name().toLowerCase(Locale.getDefault()), "",
                        titleShow, descriptionShow, shareLinkShow, imageUrlShow, largeDescriptionShow, backgroundUrl);
                break;
            // Training plans get no social bar. An "id" extra takes precedence over an "exercise"
            // extra. With neither, details stays null and the activity finishes.
            case TRAININGPLAN:
                if (getIntent().hasExtra("id"))
                {
                    int id =  getIntent().getIntExtra("id", 0);
                    details = TrainingDetails.newInstance(id, backgroundUrl);
                } else if (getIntent().hasExtra("exercise"))
                {
                    TrainingExercise exercise = getIntent().getParcelableExtra("exercise");
                    boolean addButton = getIntent().getBooleanExtra("addButton", false);
                    details = ExerciseDetails.newInstance(exercise, addButton, backgroundUrl);
                }
                break;
            default:
                break;
        }

        // Reached for a training plan with neither extra and for any other type. The activity
        // closes before any fragment transaction.
        if (details == null) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The social bar is added only when one was built, so training plans have only the content
        // fragment.
        ft.add(R.id.content, details, FRAGMENT_CONTENT_TAG);
        if (socialBar != null)
            ft.add(R.id.social_bar, socialBar, FRAGMENT_SOCIALBAR_TAG);
        ft.commit();

        // commit() is asynchronous, so a message handled before the transaction runs finds no
        // fragments and only logs that.
        setHandler(new IncomingHandler(this));
    }

    /**
     * Static, holding only a WeakReference, so queued messages do not keep a finished activity
     * alive. Messages arriving after it is collected are ignored.
     */
    private static class IncomingHandler extends Handler
    {
        WeakReference<DetailsActivity> activity;

        public IncomingHandler(DetailsActivity activity)
        {
            this.activity = new WeakReference<DetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            DetailsActivity activity = this.activity.get();
            if (activity != null)
            {
                Log.d(TAG, "Receive message: " + msg.what);
                // Only codes 3 and 59 get feedback at activity level. Every code, these included,
                // is still forwarded to the fragments below.
                switch (msg.what)
                {
                    case 3:
                        Toast.makeText(activity, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
                        break;
                    case 59:
                        // Code 59 expects msg.obj to be a net.bravatec.apis.Message. Any other
                        // object throws ClassCastException.
                        net.bravatec.apis.Message notificationMessage = (net.bravatec.apis.Message) msg.obj;
                        activity.showAlert(AppData.TITLE, notificationMessage);
                        break;
                }

                // The same message goes first to the content fragment, then to the social bar.
                // Each is skipped with a log line if it is absent or does not implement
                // MessageListener.
                FragmentManager fm = activity.getSupportFragmentManager();
                Fragment fragment = (Fragment) fm.findFragmentByTag(FRAGMENT_CONTENT_TAG);
                if (fragment != null)
                {
                    if (fragment instanceof MessageListener)
                        ((MessageListener) fragment).onReceiveMessage(msg.what, msg.obj);
                    else
                        Log.d(TAG, "Content fragment doesn't implement MessageListener");
                }
                else
                    Log.d(TAG, "Activity doesn't attach content fragment");

                Fragment socialBar = (Fragment) fm.findFragmentByTag(FRAGMENT_SOCIALBAR_TAG);
                if (socialBar != null)
                {
                    if (socialBar instanceof MessageListener)
                        ((MessageListener) socialBar).onReceiveMessage(msg.what, msg.obj);
                    else
                        Log.d(TAG, "Social bar fragment doesn't implement MessageListener");
                }
                else
                    Log.d(TAG, "Activity doesn't attach social bar fragment");
            }
        }
    }

    /**
     * Only the container view is hidden. The social bar fragment stays attached and keeps
     * receiving forwarded messages.
     */
    public void hideSocialBar()
    {
        findViewById(R.id.social_bar).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // data is dereferenced without a check, so this path relies on a result Intent being set.
        // A missing "id" extra yields 0.
        if (requestCode == TrainingDetails.TRAINING_CONFIGURATOR && resultCode == Activity.RESULT_OK)
        {
            int id = data.getIntExtra("id", 0);
            Log.d(TAG, "Receive " + id);
            clearActionBar();

            Fragment details = TrainingDetails.newInstance(id, backgroundUrl);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace() removes the current content fragment and keeps the same tag. The social
            // bar is left as it is.
            ft.replace(R.id.content, details, FRAGMENT_CONTENT_TAG);
            ft.commit();
        }
    }
}
