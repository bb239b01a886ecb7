/*
 * Builds one page of the grid menu. newInstance copies a slice of the settings' tabs, the column
 * count and the grid configuration into the fragment arguments. onCreateView reads them back and
 * lays the tabs into a table, starting a new row every columns items. Each item gets a fixed size,
 * a background chosen by its type, a tinted icon and a label. A click opens GridContentActivity.
 * The settings object lives in a static field, so every instance shares whatever the most recent
 * newInstance call stored there.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.apis.Init;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class GridTabFragment extends Fragment{

	private static final String TABS_ARRAY = "GridTabFragment:TabsArray";
	/**
	 * These sizes are in dp; GridTabActivity uses the same constants to work out the pager height.
	 */
	public static final int TAB_MENU_ROW_SIZE = 68;
	public static final int TAB_MENU_BOTTOM_MARGIN = 12;
	public static final int TAB_MENU_ITEMS_MARGIN = 2;

	private List<Tab> tabs;
	private int columns;
	/**
	 * Static and set by each newInstance call, so every page's click handler sends the settings
	 * from the latest call rather than from its own arguments.
	 */
	private static Init settings;
    private Tab gridTabConfiguration;
	private BitmapCache mBitmapCache;

	/**
	 * Copies tabs from index min up to, but not including, max, cut off at the list end. For
	 * example, min 8 and max 16 with 10 tabs yields tabs 8 and 9, and a min of 10 or more yields
	 * an empty page.
	 */
	public static GridTabFragment newInstance(int min, int max, int columns, Init settings, Tab gridTabConfiguration) {
		GridTabFragment f = new GridTabFragment();

		Bundle args = new Bundle();
		args.putInt("columns", columns);
        args.putParcelable("gridTab",gridTabConfiguration);
		List<Tab> tabs = new ArrayList<Tab>();
		GridTabFragment.settings = settings;
		List<Tab> settingsTabs = settings.getTabs();
		for (int i = min; i < max && i < settingsTabs.size(); i++)
			tabs.add(settingsTabs.get(i));
		// The cast holds because tabs is built as an ArrayList just above.
		args.putParcelableArrayList("tabs", (ArrayList<? extends Parcelable>) tabs);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBitmapCache = ((AppMakerApp) getActivity().getApplication()).getBitmapCache();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// newInstance always sets arguments, so the saved-state branch applies only to a fragment
		// created some other way.
		if (getArguments() != null) {
			columns = getArguments().getInt("columns");
            gridTabConfiguration = getArguments().getParcelable("gridTab");
			tabs = new ArrayList<Tab>();
			List<Parcelable> tabParcels = getArguments().getParcelableArrayList("tabs");
			for (int x = 0; x < tabParcels.size(); x++) {
				tabs.add((Tab) tabParcels.get(x));
			}
		} else if (savedInstanceState != null) {
			tabs = savedInstanceState.getParcelableArrayList(TABS_ARRAY);
			columns = savedInstanceState.getInt("columns");
			gridTabConfiguration = savedInstanceState.getParcelable("gridTab");
		}

		View v = inflater.inflate(R.layout.fragment_grid_tab,null);

		TableLayout table = (TableLayout) v.findViewById(R.id.grid_menu_table);
		// This placeholder row is never added to the table. It is replaced at i = 0, because 0 %
		// columns is 0. columns must be above zero, since the loop divides by it.
		TableRow row = new TableRow(getActivity());

		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			// With 3 columns and 7 tabs, new rows start at items 0, 3 and 6, giving rows of 3, 3
			// and 1.
			if(i % columns == 0){
				row = addNewRow(table);
			}
			addMenuElement(inflater, row, tab);
		}
		return v;
	}

	private LinearLayout addMenuElement(LayoutInflater inflater, TableRow row, final Tab tab) {
		LinearLayout gridTabItemLayout = (LinearLayout) inflater.inflate(R.layout.tab_item_grid);
		row.addView(gridTabItemLayout);
		// The params are read after addView so that they are the ones the row gave the item.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridTabItemLayout.getLayoutParams();
		// With weight 1 against a row weightSum of columns, each item takes 1/columns of the row
		// width. A short last row therefore leaves empty space on the right.
		params.weight = 1;
		params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_MENU_ROW_SIZE, getResources().getDisplayMetrics());
		params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_MENU_ROW_SIZE, getResources().getDisplayMetrics());
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_MENU_ITEMS_MARGIN, getResources().getDisplayMetrics());
		params.setMargins(margin, margin, margin, margin);
		gridTabItemLayout.setLayoutParams(params);


		setBackground(tab, gridTabItemLayout);

        TextView title = (TextView) gridTabItemLayout.findViewById(R.id.tab_text);
		ImageView icon = (ImageView) gridTabItemLayout.findViewById(R.id.tab_icon);

		// Image backgrounds hide the icon; INVISIBLE keeps its space, so the label stays in place.
		if(tab.getGridTabItemBackgroundType() == Tab.GridTabBackgroundType.IMAGE)
			icon.setVisibility(View.INVISIBLE);
		else
			icon.setImageResource(tab.getIconResource());

		title.setText(tab.getTitle());

		title.setTextColor(UI.COLORS.getTabLabel());
		title.setSelected(false);
		title.setEnabled(false);
		if (UI.GLOBALS.hasTabLabel())
			title.setVisibility(View.VISIBLE);
		else
			title.setVisibility(View.GONE);

		// MULTIPLY tints the icon by scaling its colors with the chosen color.
		if(tab.isSelected())
			icon.setColorFilter(UI.COLORS.getTabIconSelected(),PorterDuff.Mode.MULTIPLY);
		else
			icon.setColorFilter(UI.COLORS.getTabIcon(),PorterDuff.Mode.MULTIPLY);

        // The click listener sends this tab and the shared static settings to GridContentActivity.
		gridTabItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GridContentActivity.class);
				intent.putExtra("GridContentTab",tab);
				intent.putExtra(GridTabActivity.INTENT_SETTINGS,settings);
				startActivity(intent);
			}
		});
		return gridTabItemLayout;
	}

	private TableRow addNewRow(TableLayout parent) {
		TableRow row = new TableRow(getActivity());
		parent.addView(row);
		// Pairs with the weight of 1 per item so that columns items fill one row.
		row.setWeightSum(columns);
		TableLayout.LayoutParams params = (TableLayout.LayoutParams) row.getLayoutParams();
		params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_MENU_ROW_SIZE, getResources().getDisplayMetrics());
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.LEFT;
		row.setLayoutParams(params);
		return row;
	}

    /**
     * For COLOR, the plain color set first is then replaced by the rounded shape in the same
     * color. IMAGE passes the corner radius rounded to whole pixels, so the loaded image gets
     * rounded corners as well.
     */
    private void setBackground(Tab tab, View gridTabItemLayout) {

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new RoundRectShape(getCornersRadius(), null, null));

        switch (tab.getGridTabItemBackgroundType()) {
            case TRANSPARENT:
                gridTabItemLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
            case IMAGE:
                mBitmapCache.loadBackground(tab.getGridItemBackgroundImageUrl(), gridTabItemLayout,Math.round(getResources().getDimension(R.dimen.corner_radius)));
                break;
            case COLOR:
                gridTabItemLayout.setBackgroundColor(UI.COLORS.getTabBar());

                shapeDrawable.getPaint().setColor(UI.COLORS.getTabBar());
                gridTabItemLayout.setBackgroundDrawable(shapeDrawable);

                break;
        }
    }

    /**
     * RoundRectShape takes eight values, an x and y radius for each of the four corners, and all
     * eight get the same dimension.
     */
    private float[] getCornersRadius() {
        float[] radii = new float[8];
        float rad = getResources().getDimension(R.dimen.corner_radius);
        radii[0]=radii[1]=radii[2]=radii[3]=radii[4]=radii[5]=radii[6]=radii[7]=rad;
        return radii;
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The cast holds because onCreateView always builds tabs as an ArrayList.
		outState.putParcelableArrayList(TABS_ARRAY, (ArrayList<? extends Parcelable>) tabs);
		outState.putInt("columns", columns);
        outState.putParcelable("gridTab",gridTabConfiguration);

		super.onSaveInstanceState(outState);
	}
}
