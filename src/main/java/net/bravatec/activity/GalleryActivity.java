/*
 * Shows a swipeable full-screen pager of images, one ImageFragment per URL passed in the intent,
 * opening at the requested position. The page-change listener keeps mPosition on the page now
 * shown. The custom pager's scroll listener asks the fragment at mPosition whether paging may go
 * ahead. The URL list and position are saved and restored when the activity is recreated, and the
 * restored position is applied to the pager.
 */
package net.bravatec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.constants.UI;
import net.bravatec.fragments.ImageFragment;
import net.bravatec.utils.CustomViewPager;

public class GalleryActivity extends BaseActivity {

	public static final String INTENT_URLS = "Gallery:Urls";
	public static final String INTENT_POSITION = "Gallery:Position";
	public static final String INTENT_TITLE = "Gallery:Title";
	/**
	 * Backing list for the adapter; getCount and getItem read it directly, so its size is the page
	 * count.
	 */
	private ArrayList<String> urls = new ArrayList<String>();

	private CustomViewPager pager;
	private GalleryAdapter adapter;
	private int mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra(INTENT_TITLE);
		setActionbarTitle(title);
		
		mPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
		urls.addAll(getIntent().getStringArrayListExtra(INTENT_URLS));

		pager = new CustomViewPager(this);
		// getCurrentFragment builds its lookup tag from this id, so the pager needs a fixed id for
		// that lookup.
		pager.setId(R.id.photo_pager);
		setContentView(pager);
		pager.setBackgroundColor(UI.COLORS.getGlobalBackground());

		adapter = new GalleryAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);
		pager.setCurrentItem(mPosition);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		pager.setScrollListener(new CustomViewPager.CanScrollListener() {
			@Override
			public boolean canScroll() {
				// After a swipe to page 3, for example, this looks up the fragment tagged with the
				// pager id and ":3"; paging is blocked while no such fragment is found.
				ImageFragment fragment = adapter.getCurrentFragment(mPosition);
				return fragment != null ? fragment.canScroll() : false;
			}
		});
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("urls", urls);
		outState.putInt("position", mPosition);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		mPosition = savedInstanceState.getInt("position");
		// onCreate has already filled the list from the intent, so without the clear each URL
		// would appear twice.
		urls.clear();
		urls.addAll(savedInstanceState.getStringArrayList("urls"));
		
		pager.setCurrentItem(mPosition);
	}

	private class GalleryAdapter extends FragmentPagerAdapter {

		public GalleryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return ImageFragment.newInstance(urls.get(position), ImageView.ScaleType.FIT_CENTER, true);
		}

		@Override
		public int getCount() {
			return urls.size();
		}
		
		/**
		 * Returns null when the page at that position has not been created yet or is not held
		 * under this tag.
		 */
		public ImageFragment getCurrentFragment(int position) {
			return (ImageFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":"  + position);
		}
		
	}
}
