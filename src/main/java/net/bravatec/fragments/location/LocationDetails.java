/*
 * Detail screen for a single location: newInstance stores the location and background URL in the
 * arguments, onCreateView reads the location and fills the text fields and image through
 * showLocation, and onReceiveMessage swaps in a newer copy of the same location and draws it
 * again. The layout is kept in a field because both paths redraw into it.
 */
package net.bravatec.fragments.location;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.apis.Location;
import net.bravatec.apis.Locations;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.interace.MessageListener;

import org.holoeverywhere.LayoutInflater;

/**
 * Shows one location; a fresh location list (reply 54) updates it in place.
 */
public class LocationDetails extends BaseFragment implements MessageListener {
	private Location location;
	private View layout;

	public static LocationDetails newInstance(Location location, String backgroundUrl) {
		LocationDetails fragment = new LocationDetails();
		Bundle bundle = new Bundle();
		bundle.putParcelable("location", location);
		bundle.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_location_details);
		location = getArguments().getParcelable("location");
		showLocation();
		return layout;
	}

	private void showLocation() {
		((TextView) layout.findViewById(R.id.title)).setText(location.getName());
		((TextView) layout.findViewById(R.id.address)).setText(location.getAddress());
		((TextView) layout.findViewById(R.id.city)).setText(location.getCity());
		((TextView) layout.findViewById(R.id.phone)).setText(location.getPhone());
		((TextView) layout.findViewById(R.id.hours)).setText(location.getHours());
		((TextView) layout.findViewById(R.id.description)).setText(location.getDescription());
		// Same image call as the other detail screens: URL, target image view and its progress
		// view.
		mBitmapCache.loadImage(location.getImagePath(), (ImageView) layout.findViewById(R.id.image), layout.findViewById(R.id.progress));
	}

	@Override
	public void onReceiveMessage(int what, Object obj) {
		// Any other message type is ignored, whatever its code.
		if (obj instanceof Locations) {
			for (Location fresh : ((Locations) obj).getLocations()) {
				// Matched by id: for a reply with ids 3, 7 and 9 and this location's id 7, only
				// the second entry replaces the field and redraws.
				if (fresh.getId().equals(location.getId())) {
					location = fresh;
					showLocation();
				}
			}
		}
	}
}
