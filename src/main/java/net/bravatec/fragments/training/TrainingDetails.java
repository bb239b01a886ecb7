/*
 * Shows one training plan loaded by id from the local database: a header image, a calendar
 * shortcut, suggested courses, the next plan, and a swipeable pager with one page of exercises per
 * category. onCreateView builds and styles the views and an empty pager; onActivityCreated then
 * loads the plan, groups its exercises into mCategories, fills the text boxes and adds an
 * action-bar button. That button opens the plan configurator, and onActivityResult passes a
 * successful result on to the hosting activity. The pager adapter reads mCategories on each call,
 * so the grouping must finish before it is notified.
 */
package net.bravatec.fragments.training;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.viewpagerindicator.TitlePageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.training.TrainingPlanConfiguratorActivity;
import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.utils.AppMakerViewBuilder;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.db.DatabaseHelper;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

public class TrainingDetails extends BaseFragment {

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int TRAINING_CONFIGURATOR = 2304;

    private ViewPager mViewPager;
    private TitlePageIndicator mPageIndicator;
    private View mLayout;
    private ExercisePagerAdapter mAdapter;
    private Training mTraining;
    /**
     * Pages of the pager in display order; replaced by loadTraining with the grouped exercises.
     */
    private List<ExerciseCategory> mCategories;
    private ImageView mHeaderImage;
    private LinearLayout mSuggestedCoursesBox;
    private LinearLayout mNextPlanBox;
    private View mImageProgress;

    /**
     * The id selects the training row; the background URL uses the key that the base class
     * setBackground reads.
     */
    public static TrainingDetails newInstance(int id, String backgroundUrl) {
        TrainingDetails fragment = new TrainingDetails();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayout = inflater.inflate(R.layout.fragment_training_details, null);
        // Starts empty so the pager, attached below, has zero pages until loadTraining fills it.
        mCategories = new ArrayList<ExerciseCategory>();

        mHeaderImage = (ImageView) mLayout.findViewById(R.id.top_banner);
        mImageProgress = mLayout.findViewById(R.id.progress);

        mNextPlanBox = (LinearLayout) mLayout.findViewById(R.id.next_plan_box);
        mSuggestedCoursesBox = (LinearLayout) mLayout.findViewById(R.id.suggested_courses_box);

        View calendar = mLayout.findViewById(R.id.training_add_to_calendar);
        Drawable background = BackgroundUtils.getTableActionBackground(getResources());
        // The calendar row gets the table-action background and uniform padding from the content
        // padding dimension.
        calendar.setBackgroundDrawable(background);

        int padding = getResources().getDimensionPixelSize(R.dimen.fragment_details_content_padding);
        calendar.setPadding(padding, padding, padding, padding);

        ImageView calendarIcon = (ImageView) mLayout.findViewById(R.id.icon);
        calendarIcon.setImageResource(R.drawable.glyphicons_045_calendar);
        // MULTIPLY tints the glyph with the table-action icon colour.
        calendarIcon.setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);

        TextView calendarText = (TextView)mLayout.findViewById(R.id.training_add_to_calendar).findViewById(R.id.title);
        calendarText.setTextColor(UI.COLORS.getTableActionLabel());
        calendarText.setText(R.string.add_to_calendar);

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The event starts at the current time; only a begin time and the plan title are
                // passed.
                Calendar calendarBegin = Calendar.getInstance();

                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", calendarBegin.getTimeInMillis());
                intent.putExtra("title", mTraining.getTitle());
                // Devices with no app for calendar-event editing throw ActivityNotFoundException,
                // which is swallowed, so the tap does nothing.
                try{
                    startActivity(intent);
                } catch (ActivityNotFoundException e) { //ignore
                }
            }
        });

        mViewPager = (ViewPager) mLayout.findViewById(R.id.shows_pager);
        // The child fragment manager is used because the exercise pages live inside this fragment.
        mAdapter = new ExercisePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mPageIndicator = (TitlePageIndicator) mLayout.findViewById(R.id.shows_indicator);

        mPageIndicator.setBackgroundColor(UI.COLORS.getCellCategoryBackground());
        mPageIndicator.setFooterColor(UI.COLORS.getCellCategoryLabel());
        mPageIndicator.setTextColor(UI.COLORS.getCellText());
        mPageIndicator.setSelectedColor(UI.COLORS.getCellCategoryLabel());

        // Linked after the adapter is set, so the indicator reads page titles from getPageTitle.
        mPageIndicator.setViewPager(mViewPager);

        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBackground(mLayout);

        // Order matters: loadTraining sets mTraining, which the content boxes, title and menu item
        // below all read.
        int id = getArguments().getInt("id");
        try {
            loadTraining(id);

            loadContentValues();

            ((BaseActivity)getActivity()).setActionbarTitle(mTraining.getTitle());
            ((DetailsActivity)getActivity()).hideSocialBar();

            addRequiredMenuItem();

        } catch (SQLException e) {
            // Any database error is only logged, and the remaining steps of the try block are
            // skipped.
            Log.e("Appmaker", e.getLocalizedMessage());
        }
    }

    @Override
    public void onStart() {

        // Scroll back to the top of the details
        final ScrollView scroll = (ScrollView) mLayout.findViewById(R.id.scroll_view);
        // Posted so the scroll runs after the layout pass, when the content height is known.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        super.onStart();
    }

    private void loadTraining(int id) throws SQLException {

        DatabaseHelper dbHelper = ((AppMakerApp)getActivity().getApplication()).getDbHelper();
        Dao<Training,Integer> trainingDao = dbHelper.getTrainingDao();
        // Takes the first row matching the id, so at least one row must exist.
        mTraining = trainingDao.queryForEq("id", id).get(0);

        // A plan with no image path hides the whole image box, although the load below is still
        // started.
        if(StringUtils.isEmpty(mTraining.getImagePath())){
            mLayout.findViewById(R.id.image_box).setVisibility(View.GONE);
        }

        mBitmapCache.loadImage(mTraining.getImagePath(), mHeaderImage, mImageProgress);

        // A sorted copy is made so the plan's own exercise collection keeps its order.
        List<TrainingExercise> exercises = new ArrayList<TrainingExercise>(mTraining.getExercises());
        Collections.sort(exercises, new TrainingPlanConfigurator.TrainingExcerciseComparator());

        // Groups exercises by category title in order of first appearance: sorted categories Legs,
        // Legs, Arms give two pages, Legs with 2 exercises and Arms with 1.
        mCategories = new ArrayList<ExerciseCategory>();
        for(TrainingExercise exercise : exercises){
            if(mCategories.isEmpty()){
                ExerciseCategory category = new ExerciseCategory();
                category.title = exercise.getCategory();
                category.excercises.add(exercise);
                mCategories.add(category);
            } else {
                ExerciseCategory category = null;
                for(ExerciseCategory cat : mCategories){
                    // Groups with null or empty titles are never matched, so each exercise without
                    // a category opens its own page, except that the very first exercise always
                    // starts one through the empty-list branch.
                    if(!StringUtils.isEmpty(cat.title)){
                        if(cat.title.equals(exercise.getCategory())) {
                            category = cat;
                            break;
                        }
                    }
                }

                if(category == null){
                    category = new ExerciseCategory();
                    category.title = exercise.getCategory();
                    category.excercises.add(exercise);
                    mCategories.add(category);
                } else {
                    category.excercises.add(exercise);
                }
            }
        }

        // The adapter reads the mCategories field on each call, so notifying it is enough to pick
        // up the new list.
        mAdapter.notifyDataSetChanged();
    }

    private void addRequiredMenuItem(){
        ImageView icon = (ImageView) getLayoutInflater().inflate(R.layout.action_bar_item);
        // USER plans get an edit icon, others a plus icon; both open the same configurator.
        if (mTraining.getType()==Training.Type.USER) {
            icon.setImageResource(R.drawable.glyphicons_150_edit);
        } else {
            icon.setImageResource(R.drawable.glyphicons_190_circle_plus);
        }
        icon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        icon.setBackgroundColor(UI.COLORS.getNavigationBackground());

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TrainingPlanConfiguratorActivity.class);
                // The whole plan object is passed to the configurator as an extra, along with the
                // background URL.
                intent.putExtra("plan", mTraining);
                intent.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl);
                // Started from the activity, so the result is delivered to the activity first.
                getActivity().startActivityForResult(intent, TRAINING_CONFIGURATOR);
            }
        });

        ((BaseActivity)getActivity()).addMenuItem(icon, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On a successful configurator result the hosting activity is marked RESULT_OK, so
        // whatever started it also sees success; other results change nothing.
        if(requestCode==TRAINING_CONFIGURATOR){
            if(resultCode==Activity.RESULT_OK){
                getActivity().setResult(Activity.RESULT_OK);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadContentValues(){
        // A null or empty course list hides the box.
        if(mTraining.getSuggestedCourses()==null || mTraining.getSuggestedCourses().size()<=0){
            mSuggestedCoursesBox.setVisibility(View.GONE);
        } else {
            mSuggestedCoursesBox.setVisibility(View.VISIBLE);

            StringBuffer buffer = new StringBuffer();
            // Joins the courses with newlines but none after the last: ["A", "B"] becomes "A\nB".
            for(int i=0; i<mTraining.getSuggestedCourses().size(); i++){
                buffer.append(mTraining.getSuggestedCourses().get(i));
                if(i!=mTraining.getSuggestedCourses().size()-1){
                    buffer.append("\n");
                }
            }

            View view = AppMakerViewBuilder.getTableItem(
                    getLayoutInflater(), getString(R.string.training_details_suggested_courses_label),
                    buffer.toString(), null, R.drawable.glyphicons_064_lightbulb
            );

            mSuggestedCoursesBox.addView(view);
        }

        // A null or empty next plan hides its box.
        if(StringUtils.isEmpty(mTraining.getNextPlan())){
            mNextPlanBox.setVisibility(View.GONE);
        } else {
            mNextPlanBox.setVisibility(View.VISIBLE);

            View view = AppMakerViewBuilder.getTableItem(
                    getLayoutInflater(), getString(R.string.training_details_next_plan_label),
                    mTraining.getNextPlan(), null, R.drawable.glyphicons_054_clock
            );

            mNextPlanBox.addView(view);
        }

    }

    /**
     * One page per category; every method reads mCategories at call time.
     */
    private class ExercisePagerAdapter extends FragmentPagerAdapter {

        public ExercisePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Each page gets only the exercises of its category, plus the background URL.
            return TrainingExercisesFragment.newInstance(mCategories.get(i).excercises, mBackgroundUrl);
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategories.get(position).title;
        }
    }

    /**
     * Groups exercises under one title for a single pager page.
     */
    private class ExerciseCategory {
        /**
         * May be null or empty when the exercise has no category.
         */
        String title;
        List<TrainingExercise> excercises = new ArrayList<TrainingExercise>();
    }
}
