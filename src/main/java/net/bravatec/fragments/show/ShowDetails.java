/*
 * newInstance parcels the show into the arguments, and onCreateView reads it back, binds it to
 * fragment_show_details and hands the image URL to the bitmap cache.
 */
package net.bravatec.fragments.show;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.apis.Show;
import net.bravatec.fragments.BaseFragment;

import org.holoeverywhere.LayoutInflater;

/**
 * Shows one show: name, time, location, info and image.
 */
public class ShowDetails extends BaseFragment {

	public static ShowDetails newInstance(Show show) {
		ShowDetails fragment = new ShowDetails();
		Bundle bundle = new Bundle();
		bundle.putParcelable("show", show);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_show_details);
		// No background URL is stored for this screen, unlike the other detail fragments'
		// newInstance methods.
		Show show = getArguments().getParcelable("show");
		((TextView) layout.findViewById(R.id.title)).setText(show.getName());
		((TextView) layout.findViewById(R.id.time)).setText(show.getTime());
		((TextView) layout.findViewById(R.id.location)).setText(show.getLocation());
		((TextView) layout.findViewById(R.id.info)).setText(show.getInfo());
		// Same image call as LocationDetails: URL, target image view and its progress view.
		mBitmapCache.loadImage(show.getImageUrl(), (ImageView) layout.findViewById(R.id.image), layout.findViewById(R.id.progress));
		return layout;
	}
}
