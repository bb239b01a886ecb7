/*
 * One ListView shows either the categories read from the local database or the exercises of one
 * category, and mCategoryNumber records which. Back from the exercises returns to the categories.
 * Choosing an exercise starts DetailsActivity for a result, and an OK result is passed on to this
 * screen's caller before it finishes.
 */
package net.bravatec.activity.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Tab;
import net.bravatec.apis.training.Exercise;
import net.bravatec.apis.training.ExerciseCategory;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.interace.DataProvider;
import net.bravatec.utils.Log;

/**
 * Lists the exercise categories, then the exercises of the chosen one. An exercise opens its
 * ExerciseDetails with the add button; the exercise added there is returned with the position of
 * its category under "Exercises:categoryNumber".
 */
public class ExercisePickerActivity extends BaseActivity {
	/**
	 * This request code is matched in onActivityResult.
	 */
	private static final int ADD_EXERCISE = 1;

	private ListView mList;
	/**
	 * Starts as an empty list, so a failed database query still leaves a usable empty list.
	 */
	private List<ExerciseCategory> mCategories = new ArrayList<ExerciseCategory>();
	/**
	 * -1 while the categories are shown, otherwise the index of the category whose exercises are
	 * listed.
	 */
	private int mCategoryNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ListView(this);
		setContentView(mList);
		setBackground(mList);

		try {
			// On SQLException the error is logged and the category list stays empty.
			mCategories = ((AppMakerApp) getApplication()).getDbHelper().getExerciseCategoryDao().queryForAll();
		} catch (SQLException e) {
			Log.e("AppMaker", e.getLocalizedMessage());
		}

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In category mode a tap opens that category instead of an exercise.
				if (mCategoryNumber < 0) {
					show(position);
					return;
				}
				ExerciseCategory category = mCategories.get(mCategoryNumber);
				Intent intent = new Intent(ExercisePickerActivity.this, DetailsActivity.class);
				intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.TRAININGPLAN.name());
				// The tapped exercise is wrapped with its category's title into a TrainingExercise
				// for the details screen.
				intent.putExtra("exercise",
						new TrainingExercise((Exercise) parent.getItemAtPosition(position), category.getTitle()));
				intent.putExtra("addButton", true);
				// Passes this screen's background on under the key that BaseActivity reads.
				intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
				startActivityForResult(intent, ADD_EXERCISE);
			}
		});
		show(-1);
	}

	/**
	 * -1 shows the categories, any other number the exercises of that category.
	 */
	private void show(int categoryNumber) {
		mCategoryNumber = categoryNumber;
		// The exercises are copied into a new list, and a fresh adapter is set on every switch, so
		// the scroll position starts over.
		List<? extends DataProvider> items = categoryNumber < 0 ? mCategories : new ArrayList<Exercise>(mCategories
				.get(categoryNumber).getExercises());
		mList.setAdapter(new ListAdapter(ListAdapter.AdapterType.TITLE, getLayoutInflater(), mBitmapCache, items));
	}

	@Override
	public void onBackPressed() {
		// Back from the exercise list stays on this screen and shows the categories again.
		if (mCategoryNumber < 0) {
			super.onBackPressed();
		} else {
			show(-1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_EXERCISE && resultCode == Activity.RESULT_OK) {
			// The category index is added to the details screen's result intent, so the caller
			// gets the category along with the added exercise.
			setResult(Activity.RESULT_OK, data.putExtra("Exercises:categoryNumber", mCategoryNumber));
			finish();
		}
	}
}
