/*
 * Track tab on the ItemsFragment cycle: onResume sends request 12, the Tracks reply fills the list
 * through getItems, and a tap hands the track and the background URL to the track details screen.
 */
package net.bravatec.fragments;

import android.content.Intent;

import java.util.List;

import net.bravatec.activity.MusicTrackDetailsActivity;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Track;
import net.bravatec.apis.Tracks;
import net.bravatec.fragments.base.ItemsFragment;
import net.bravatec.interace.DataProvider;

/**
 * Lists the music tracks (request 12) and opens MusicTrackDetailsActivity for the tapped one.
 */
public class MusicFragment extends ItemsFragment {

	public MusicFragment() {
		super(12, Tab.TabType.TRACK);
	}

	public static MusicFragment newInstance(String backgroundUrl) {
		return init(new MusicFragment(), backgroundUrl);
	}

	@Override
	protected List<? extends DataProvider> getItems(Object data) {
		// The cast holds as long as reply 12 carries a Tracks object.
		return ((Tracks) data).getTracks();
	}

	@Override
	protected void open(DataProvider item) {
		// The background URL goes on under the same key init stored it with, so the details screen
		// gets the same background.
		startActivity(new Intent(getActivity(), MusicTrackDetailsActivity.class)
				.putExtra(MusicTrackDetailsActivity.INTENT_TRACK, (Track) item)
				.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl));
	}
}
