/*
 * Hosts the training plan configurator fragment. It builds the fragment from an optional "plan"
 * extra, the background URL and a category id, all taken from the intent. When a PICK_EXERCISE
 * result comes back, it hands the picked exercise to that fragment, which it finds by tag.
 */
package net.bravatec.activity.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.fragments.training.TrainingPlanConfigurator;

public class TrainingPlanConfiguratorActivity extends BaseActivity {
	private static final String CATEGORY_ID_KEY = "TrainingPlanConfiguratorActivity:CategoryId";
	public static final int PICK_EXERCISE = 2502;

	private int mCategoryId;

	/**
	 * The intent carries no "plan" extra, so onCreate gets a null Training unless the caller adds
	 * one.
	 */
	public static Intent getIntent(Context context, String backgroundUrl, int categoryId) {
		Intent i = new Intent(context, TrainingPlanConfiguratorActivity.class);
		i.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
		i.putExtra(CATEGORY_ID_KEY, categoryId);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_training_plan_configurator);

		// getExtras() must be non-null; if the key is missing, the category id reads as 0.
		mCategoryId = getIntent().getExtras().getInt(CATEGORY_ID_KEY);

		setBackground(findViewById(R.id.content));
		setActionbarTitle(getString(R.string.training_plan_configurator_title));

		Training training = getIntent().getParcelableExtra("plan");

		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		// replace, not add, so a recreated activity swaps any restored configurator for a fresh
		// one built from the intent.
		transaction.replace(R.id.content, TrainingPlanConfigurator.newInstance(training, backgroundUrl, mCategoryId),
				TrainingPlanConfigurator.TAG);
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_EXERCISE && resultCode == Activity.RESULT_OK) {
			TrainingExercise exercise = data.getParcelableExtra("exercise");

			// A missing category position reads as 0, the first category.
			int categoryPosition = data.getIntExtra("Exercises:categoryNumber", 0);

			// The lookup uses the same tag the fragment was added with; the fragment must be
			// attached, or the cast yields null and addExercise throws.
			TrainingPlanConfigurator fragment = (TrainingPlanConfigurator) getSupportFragmentManager()
					.findFragmentByTag(TrainingPlanConfigurator.TAG);

			fragment.addExercise(exercise, categoryPosition);
		}
	}
}
