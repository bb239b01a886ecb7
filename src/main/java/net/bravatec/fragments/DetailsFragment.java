/*
 * Hosts the detail screen for one object as two child fragments, a content part and a social bar,
 * chosen by the "type" argument. onActivityCreated builds both from the parcelable "object"
 * argument and adds them under fixed tags; refreshData finds them again by those tags and forwards
 * every message to both. requestData asks the activity for the data the type needs. LOCATION is
 * the only type with a case.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.Location;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.fragments.location.LocationDetails;
import net.bravatec.interace.MessageListener;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class DetailsFragment extends Fragment implements OnRefreshListener {

    /**
     * These tags tie the adds in onActivityCreated to the lookups in refreshData; changing one
     * means changing both.
     */
    private static String FRAGMENT_CONTENT_TAG = "AppMaker:Content";
    private static String FRAGMENT_SOCIALBAR_TAG = "AppMaker:SocialBar";
    private Tab.TabType objectType;
    protected String backgroundUrl;

    public static DetailsFragment newInstance(String type, Parcelable object, String backgroundUrl) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelable("object", object);
        bundle.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_details);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String type = getArguments().getString("type");
        backgroundUrl = getArguments().getString("AppMakerBase:backgroundUrl");

        objectType = Tab.TabType.parseName(type);
        Parcelable object = getArguments().getParcelable("object");

        Fragment content = null;
        SocialBarFragment socialBar = null;
        switch (objectType) {
            case LOCATION:
                Location location = (Location) object;
                content = LocationDetails.newInstance(location, backgroundUrl);
                // Each null field becomes "" so the share text built below never contains "null".
                String title = location.getTitle() == null ? "" : location.getTitle();
                String description = location.getDescription() == null ? "" : location.getDescription();
                String imagePath = location.getImagePath() == null ? "" : location.getImagePath();
                String address = location.getAddress() == null ? "" : location.getAddress();
                String city = location.getCity() == null ? "" : location.getCity();
                String phone = location.getPhone() == null ? "" : location.getPhone();
                String hours = location.getHours() == null ? "" : location.getHours();
                String shareLink = UI.GLOBALS.getShareLink();
                // Example: a 147-character or longer description becomes its first 146 characters
                // plus "...", 149 in all; 146 or fewer are kept whole.
                String shortDescription = description.length() >= 147 ? description.substring(0, 146) + "..." : description;
                // Share text lines: title; address, city; phone; hours; short description; share
                // link.
                String extended_description = title + "\n" + address + ", " + city + "\n" + phone + "\n" + hours
                        + "\n" + shortDescription + "\n" + shareLink;
                // Locale.US keeps the lowercased type name the same on every device, for example
                // under a Turkish locale where "I" would lowercase to a dotless i.
                socialBar = SocialBarFragment.newInstance(location.getId(), objectType.name().toLowerCase(Locale.US),
                        location.getFbId(), title, description, shareLink, imagePath, extended_description,
                        backgroundUrl);
                break;
            default:
                break;
        }
        // The child fragment manager makes both parts children of this fragment, where refreshData
        // looks them up.
        FragmentTransaction tr = getChildFragmentManager().beginTransaction();
        tr.add(R.id.content, content, FRAGMENT_CONTENT_TAG);
        tr.add(R.id.social_bar, socialBar, FRAGMENT_SOCIALBAR_TAG);
        tr.commit();
    }

    @Override
    public void refreshData(int what, Object data) {
        // The content fragment must implement MessageListener for this cast to succeed.
        MessageListener content = (MessageListener) getChildFragmentManager().findFragmentByTag(FRAGMENT_CONTENT_TAG);
        content.onReceiveMessage(what, data);

        SocialBarFragment socialBar = (SocialBarFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_SOCIALBAR_TAG);
        socialBar.onReceiveMessage(what, data);
    }

    @Override
    public void requestData() {
        switch (objectType) {
            case LOCATION:
                ((BaseActivity) getActivity()).sendApiRequest(54);
                break;
            default:
                break;
        }
    }

    @Override
    public Tab.TabType getType() {
        return objectType;
    }
}
