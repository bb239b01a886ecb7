/*
 * Shows the training plans of one category as swipeable pages, one page per group of plans (user,
 * member and universal types) that has at least one plan, each page rendered by a
 * TrainingPlanFragment. newInstance stores the background URL and category id as arguments.
 * onActivityCreated reads the category id, sets up the top banner, adds a plus button to the
 * host's menu and loads the data. requestData queries the Training DAO and rebuilds
 * mTrainingPlans, which the pager adapter reads by position. That reload runs again from onStart,
 * from refreshData and when the configurator activity returns RESULT_OK, and the selected page
 * index is carried across each reload.
 */
package net.bravatec.fragments.training;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.training.TrainingPlanConfiguratorActivity;
import net.bravatec.apis.Tab;
import net.bravatec.apis.training.Training;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;

public class TrainingPlansFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * Key under which newInstance stores the category id that onActivityCreated reads back.
	 */
	private static final String CATEGORY_ID_KEY = "TrainingPlansFragment:CategoryId";
	private TitlePageIndicator indicator;
	private ViewPager pager;
	private TrainingPlansPagerAdapter adapter;
	private View layout;
	private ImageView topBanner;
	private int mCategoryId;
	private View empty;
	
	/**
	 * Groups in display order; the pager adapter reads this list by position, so it must be
	 * rebuilt before a new adapter is set.
	 */
	private List<TrainingPlanGroup> mTrainingPlans;
	private final static int ADD_NEW_PLAN_REQUEST_CODE = 5621;
	private View mAddTrainingActionBarButton;
	/**
	 * Last page chosen in the indicator, reapplied after each reload so the same tab stays open.
	 */
	private int mSelectedPlanPage = 0;
	
	
	public static TrainingPlansFragment newInstance(String backgroundUrl, int categoryId){
		TrainingPlansFragment fragment = new TrainingPlansFragment();
		Bundle args = new Bundle();
		args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		args.putInt(CATEGORY_ID_KEY, categoryId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is created here, so requestData can only run once the view has been created.
		mTrainingPlans = new ArrayList<TrainingPlansFragment.TrainingPlanGroup>();
		layout = inflater.inflate(R.layout.fragments_trainings);
		topBanner = (ImageView) layout.findViewById(R.id.top_banner);
		empty = layout.findViewById(R.id.empty);
		
		pager = (ViewPager) layout.findViewById(R.id.viewPager);
		adapter = new TrainingPlansPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);

		indicator = (TitlePageIndicator) layout.findViewById(R.id.indicator);
		indicator.setBackgroundColor(UI.COLORS.getCellCategoryBackground());
		indicator.setFooterColor(UI.COLORS.getCellCategoryLabel());
		indicator.setTextColor(UI.COLORS.getCellText());
		indicator.setSelectedColor(UI.COLORS.getCellCategoryLabel());
		indicator.setViewPager(pager);
		// The indicator takes over the pager's page listener, so page selections are recorded here
		// for requestData to restore.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mSelectedPlanPage = position;
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		return layout;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (UI.GLOBALS.isTopBanerEnabled()) {
			// The banner image is read from the app's external "Graphics" folder, and a tap opens
			// the configured link with ACTION_VIEW.
			File image = new File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
			topBanner.setImageURI(Uri.fromFile(image));
			topBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browser = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(UI.GLOBALS.getTopBannerHref()));
					startActivity(browser);
				}
			});
		} else {
			topBanner.setVisibility(View.GONE);
		}
		
		// Must be read before requestData, whose queries filter on it.
		mCategoryId = getArguments().getInt(CATEGORY_ID_KEY);
		setBackground(layout);
		addRequiredMenuItem();
		requestData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// refreshData ignores both arguments, so this simply reloads the plans each time the
		// fragment starts.
		refreshData(62, null);
	}
	
	@Override
	public void refreshData(int what, Object obj) {
		requestData();
	}
	
	@Override
	public void requestData() {
		try {
			// Cleared first so that a reload replaces the groups instead of appending to them.
			mTrainingPlans.clear();
			Dao<Training, Integer> dao = ((AppMakerApp)getActivity().getApplication()).getDbHelper().getTrainingDao();
			
			// Each of the three queries matches the lowercased type name (Type.USER gives "user",
			// using Locale.US so the result does not depend on the device language) together with
			// the category id.
			List<Training> myTrainings = dao
			.queryBuilder()
			.where()
			.eq("type", Training.Type.USER.name().toLowerCase(Locale.US)).and()
			.eq("categoryId", mCategoryId)
			.query();
			
			List<Training> membersTrainings = dao
			.queryBuilder()
			.where()
			.eq("type", Training.Type.MEMBER.name().toLowerCase(Locale.US)).and()
			.eq("categoryId", mCategoryId)
			.query();
			
			List<Training> AppMakeresTrainings = dao
			.queryBuilder()
			.where()
			.eq("type", Training.Type.UNIVERSAL.name().toLowerCase(Locale.US)).and()
			.eq("categoryId", mCategoryId)
			.query();
			// Titles are indexed by group type, not by page position: with no user plans, the
			// member group becomes page 0 but still takes titles[1].
			String[] titles = getResources().getStringArray(R.array.training_plans);
			if (myTrainings!=null && myTrainings.size() > 0) {
				TrainingPlanGroup userTrainings = new TrainingPlanGroup();
				userTrainings.title = titles[0];
				userTrainings.trainings.addAll(myTrainings);
				mTrainingPlans.add(userTrainings);
			}
			if (membersTrainings != null && membersTrainings.size() > 0){
				TrainingPlanGroup memberTrainings = new TrainingPlanGroup();
				memberTrainings.title = titles[1];
				memberTrainings.trainings.addAll(membersTrainings);
				mTrainingPlans.add(memberTrainings);
			}
			if (AppMakeresTrainings!=null && AppMakeresTrainings.size() > 0) {
				TrainingPlanGroup AppMakerTrainings = new TrainingPlanGroup();
				AppMakerTrainings.title = titles[2];
				AppMakerTrainings.trainings.addAll(AppMakeresTrainings);
				mTrainingPlans.add(AppMakerTrainings);
			}
		} catch (SQLException e) {
			// All three queries run before any group is built, so a failed query leaves the list
			// empty and the empty view is shown.
			Log.e("AppMaker", e.getLocalizedMessage());
		}
		
		// When no group has plans, the empty view shows again and an empty adapter drops the old
		// pages.
		if(mTrainingPlans!=null && mTrainingPlans.size() > 0){
			empty.setVisibility(View.GONE);
			// A fresh adapter, rather than a change notification, makes the pager drop the old
			// page fragments; the indicator is then rebound and moved back to the saved page.
			adapter = new TrainingPlansPagerAdapter(getChildFragmentManager());
			int selectedPage = mSelectedPlanPage;
			pager.setAdapter(adapter);
			Log.d("AppMaker", "Page "+ selectedPage);
			indicator.setViewPager(pager);
			indicator.notifyDataSetChanged();
			indicator.setCurrentItem(mSelectedPlanPage);
		} else {
			empty.setVisibility(View.VISIBLE);
			adapter = new TrainingPlansPagerAdapter(getChildFragmentManager());
			pager.setAdapter(adapter);
			indicator.notifyDataSetChanged();
		}
	}
	
	@Override
	public Tab.TabType getType() {
		return Tab.TabType.TRAININGPLAN;
	}
	
	/**
	 * Builds a tinted plus icon and adds it at position 2 of the host's menu; the host must be a
	 * MainContentActivity or the cast fails.
	 */
	private void addRequiredMenuItem() {		 
		ImageView addButton = (ImageView) getLayoutInflater().inflate(R.layout.action_bar_item);
		addButton.setImageResource(R.drawable.glyphicons_190_circle_plus);
		addButton.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);

		addButton.setBackgroundColor(UI.COLORS.getNavigationBackground());

        addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// The configurator gets the same background and category, and its result comes
		    	// back to onActivityResult under ADD_NEW_PLAN_REQUEST_CODE.
		    	Intent intent = TrainingPlanConfiguratorActivity.getIntent(getActivity(), mBackgroundUrl, mCategoryId);
				startActivityForResult(intent, ADD_NEW_PLAN_REQUEST_CODE);
			}
		});
		 
		 mAddTrainingActionBarButton = addButton;
		 ((MainContentActivity)getActivity()).addMenuItem(addButton, 2);
	}
	
    @Override
    public void onDetach() {
    	// Runs before super.onDetach so the button is removed from the host while getActivity
    	// still returns it.
    	if (mAddTrainingActionBarButton != null) {
    		((BaseActivity)getActivity()).removeMenuItem(mAddTrainingActionBarButton);
    	}
    	super.onDetach();
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
    	case ADD_NEW_PLAN_REQUEST_CODE:
    		// Only a confirmed result reloads; a cancelled configurator leaves the pages as they
    		// were.
    		if(resultCode == Activity.RESULT_OK){
    			requestData();
    		}

    		break;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Builds page fragments on demand from mTrainingPlans, so its count and titles always reflect
	 * the list's current contents.
	 */
	private class TrainingPlansPagerAdapter extends FragmentStatePagerAdapter{

		public TrainingPlansPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page receives its group's plan list and the fragment's background URL.
			return TrainingPlanFragment.newInstance(mTrainingPlans.get(position).trainings, mBackgroundUrl);
		}

		@Override
		public int getCount() {
			return mTrainingPlans.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return mTrainingPlans.get(position).title;
		}
		
	}
	
	/**
	 * One page's data: its tab title and its plans, both filled in by requestData.
	 */
	public class TrainingPlanGroup{
		String title;
		List<Training> trainings = new ArrayList<Training>();
	}
	
}
