/*
 * Show tab: the ItemsFragment cycle with request 10 and a Shows reply, opening through the base
 * details helper.
 */
package net.bravatec.fragments.show;

import java.util.List;

import net.bravatec.apis.Show;
import net.bravatec.apis.Shows;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;
import net.bravatec.interace.DataProvider;

/**
 * Lists the shows (request 10) and opens DetailsActivity for the tapped one.
 */
public class ShowsFragment extends ItemsFragment {

	public ShowsFragment() {
		super(10, Tab.TabType.SHOW);
	}

	public static ShowsFragment newInstance(String backgroundUrl) {
		return init(new ShowsFragment(), backgroundUrl);
	}

	@Override
	protected List<? extends DataProvider> getItems(Object data) {
		// The cast holds as long as reply 10 carries a Shows object.
		return ((Shows) data).getShows();
	}

	@Override
	protected void open(DataProvider item) {
		// details adds the SHOW type name and the background URL.
		startActivity(details(Tab.TabType.SHOW, (Show) item));
	}
}
