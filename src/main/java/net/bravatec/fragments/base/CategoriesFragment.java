/*
 * Base for list screens: after a subclass sets layout, initView binds the top banner, list and
 * empty view, and styles the list dividers from the shared colour and dimension values.
 */
package net.bravatec.fragments.base;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import net.bravatec.R;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;

public abstract class CategoriesFragment extends BaseFragment {

	protected View layout;
	protected View empty;
	protected ListView listView;
	protected BaseAdapter adapter;

	/**
	 * Requires layout to be inflated first, because every view here is looked up inside it; the
	 * empty view is shown automatically whenever the adapter has no rows.
	 */
	protected void initView(){

		topBanner = (ImageView)layout.findViewById(R.id.top_banner);
		empty = layout.findViewById(R.id.empty);
		listView = (ListView)layout.findViewById(R.id.list);
		listView.setEmptyView(empty);
		listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
	}

}
