package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.bravatec.R;
import net.bravatec.constants.UI;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

/**
 * Shows the app's copyright text.
 */
public class CopyrightFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		// getDimensionPixelSize converts the dimension resource to whole pixels for this screen's
		// density.
		int padding = getResources().getDimensionPixelSize(R.dimen.body_padding);
		text.setPadding(padding, padding, padding, padding);
		text.setTextColor(UI.COLORS.getTableText());
		text.setBackgroundColor(UI.COLORS.getGlobalBackground());
		text.setText(R.string.copyright);
		return text;
	}
}
