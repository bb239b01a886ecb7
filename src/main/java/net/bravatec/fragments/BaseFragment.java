package net.bravatec.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import net.bravatec.AppMakerApp;
import net.bravatec.constants.UI;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.app.Fragment;

/**
 * Base of the tab screens: the background from the "AppMakerBase:backgroundUrl" argument, the
 * shared bitmap cache and the top banner.
 */
public class BaseFragment extends Fragment {

	protected ImageView topBanner;
	protected String mBackgroundUrl;
	protected BitmapCache mBitmapCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One cache serves the whole app and is taken from the Application.
		mBitmapCache = ((AppMakerApp) getActivity().getApplication()).getBitmapCache();
		// Without arguments the url stays null, and setBackground falls back to the global colour.
		if (getArguments() != null)
			mBackgroundUrl = getArguments().getString("AppMakerBase:backgroundUrl");
	}

	/**
	 * Shows the banner image from the external "Graphics" folder, opening its link on a tap, or
	 * hides it when the settings switch it off.
	 */
	public void initTopBanner() {
		// Needs topBanner set by the subclass and UI.GLOBALS filled before the call. The image is
		// read from the device file on each call.
		if (UI.GLOBALS.isTopBanerEnabled()) {
			File banner = new File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
			topBanner.setImageURI(Uri.fromFile(banner));
			topBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link is read at tap time, so a later change to the settings applies.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UI.GLOBALS.getTopBannerHref())));
				}
			});
		} else {
			topBanner.setVisibility(View.GONE);
		}
	}

	public void setBackground(View view) {
		// Null and "" both count as empty.
		if (StringUtils.isEmpty(mBackgroundUrl))
			view.setBackgroundColor(UI.COLORS.getGlobalBackground());
		else
			mBitmapCache.loadBackground(mBackgroundUrl, view);
	}

	public FragmentManager getSupportFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}
}
