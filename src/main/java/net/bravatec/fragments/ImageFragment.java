/*
 * Shows one picture by handing its url, the image view and a progress view to the app-wide bitmap
 * cache. The scale type and the scroll flag are taken from the fragment arguments.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bravatec.AppMakerApp;
import net.bravatec.R;

/**
 * One gallery page: a picture loaded from its url.
 */
public class ImageFragment extends Fragment {

	public static ImageFragment newInstance(String url, ImageView.ScaleType scaleType, boolean scrollable) {
		ImageFragment f = new ImageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		// ScaleType is an enum, so it can go into the bundle as a Serializable and is cast back
		// when the view is built.
		args.putSerializable("scaleType", scaleType);
		args.putBoolean("scrollable", scrollable);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false leaves attaching the view to the container to the fragment manager.
		View layout = inflater.inflate(R.layout.fragment_image, container, false);
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setScaleType((ImageView.ScaleType) getArguments().getSerializable("scaleType"));
		((AppMakerApp) getActivity().getApplication()).getBitmapCache().loadImage(getArguments().getString("url"), image,
				layout.findViewById(R.id.progress));
		return layout;
	}

	/**
	 * Reports the flag given to newInstance; this fragment itself does nothing else with it.
	 */
	public boolean canScroll() {
		return getArguments().getBoolean("scrollable");
	}
}
