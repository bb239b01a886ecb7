/*
 * Grid menu screen: it hides the action bar, reads a grid configuration, and shows the grid pages
 * in a pager sized to the configured row count, with a dot indicator and a loaded background
 * image. The configuration is read before super.onCreate so that finish() can run first, and setup
 * stops right after super.onCreate when the activity is finishing. The configuration is written
 * into the saved state so that a recreated activity whose intent lacks it can still find it.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.viewpagerindicator.CirclePageIndicator;

import net.bravatec.R;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;

public class GridTabActivity extends MainContentActivity{

    private static final String TAG = "GridTabActivity";
    public static final String INTENT_SETTINGS = "Settings";
    public static final String INTENT_GRID_TAB_CONFIG = "GridTabConfig";

	private ViewPager tabs;
	private TabAdapter tabAdapter;
	private CirclePageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		getSupportActionBar().hide();

        // The configuration comes from the intent first and falls back to the saved state; without
        // either the activity finishes and stops after super.onCreate.
        mGridMenuConfiguration = getIntent().getParcelableExtra(INTENT_GRID_TAB_CONFIG);
        if (mGridMenuConfiguration == null && savedInstanceState != null) mGridMenuConfiguration = savedInstanceState.getParcelable(INTENT_GRID_TAB_CONFIG);
        if (mGridMenuConfiguration == null) finish();

		// When finishIfEmptyUiConst returns true, the splash screen is started; the isFinishing
		// check below then decides whether setup goes on.
		if(finishIfEmptyUiConst()){
			Intent intent = new Intent(this, SplashScreen.class);
			startActivity(intent);
		}
		
		super.onCreate(savedInstanceState);
		// Stops before any later line reads a null configuration or an unset screen.
		if (isFinishing()) return;

        setActionbarTitle(mGridMenuConfiguration.getTitle());

		setContentView(R.layout.activity_grid_tab);

		tabs = (ViewPager) findViewById(R.id.tab_pager);


        // Only the pager height depends on this value; the grid pages lay out their own rows.
        int rows = mGridMenuConfiguration.getRowsCount();

		tabAdapter = new GridTabAdapter(getSupportFragmentManager(),mSettings,mGridMenuConfiguration);

        // rows of items plus their margins, the bottom margin and room for the page indicator
        ViewGroup.LayoutParams params = tabs.getLayoutParams();
        // In dp: 68 per row, 12 bottom margin, 2 per row of item margin, 24 for the indicator;
        // e.g. 2 rows give 136 + 12 + 4 + 24 = 176 dp.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (GridTabFragment.TAB_MENU_ROW_SIZE * rows)
                        + GridTabFragment.TAB_MENU_BOTTOM_MARGIN
                        + (GridTabFragment.TAB_MENU_ITEMS_MARGIN * rows)
                        +24,
                getResources().getDisplayMetrics());
        // The changed height only takes effect once the params are set back on the pager.
        params.height = height;
        tabs.setLayoutParams(params);

		tabs.setBackgroundColor(Color.TRANSPARENT);
		tabs.setAdapter(tabAdapter);

		indicator = (CirclePageIndicator) findViewById(R.id.tab_pager_indicator);
		indicator.setViewPager(tabs);
		
		// With one page or none the dots add nothing, so the indicator is removed from the layout.
		if(tabAdapter.getCount() <= 1)
			indicator.setVisibility(View.GONE);

		content = (FrameLayout) findViewById(R.id.content);
		content.setBackgroundColor(UI.COLORS.getGlobalBackground());

		initGridTabContent();
	}

	private void initGridTabContent() {
		mBitmapCache.loadBackground(mGridMenuConfiguration.getBackground(), content);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this entry back only when the intent carries no configuration.
        outState.putParcelable(INTENT_GRID_TAB_CONFIG, mGridMenuConfiguration);
        super.onSaveInstanceState(outState);
    }
}
