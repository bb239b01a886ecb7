/*
 * Robolectric tests of the training screens: the category list, the pager that groups plans by
 * type, plan and exercise details, and the flow of the plan configurator and exercise picker, all
 * checked against the ORMLite database. setUp clears the shared open helper so each test gets a
 * new database, opens the trainingplan tab and waits for its two top categories. Activities are
 * started from captured intents that are round-tripped through a Parcel. Results are handed back
 * with result(), so each calling screen handles them as it would on a device.
 */
package net.bravatec.fragments.training;

import static net.bravatec.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.TestServer;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.training.ExercisePickerActivity;
import net.bravatec.activity.training.TrainingPlanConfiguratorActivity;
import net.bravatec.apis.training.Training;
import net.bravatec.utils.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	/**
	 * Kept so tests can drive the main screen's lifecycle.
	 */
	private ActivityController<MainContentActivity> controller;
	private MainContentActivity main;
	/**
	 * The app's own helper, so the tests read the same rows the screens write.
	 */
	private DatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		OpenHelperManager.setHelper(null); // a new database for each test
		controller = mainScreen(settings(), "{type:trainingplan}");
		main = controller.get();
		db = ((AppMakerApp) main.getApplication()).getDbHelper();
		// Waits for the two top categories, Strength and Cardio, before any test starts.
		await(() -> list(content(main)).getCount() == 2);
	}

	private static ListView list(Fragment fragment) {
		return list(fragment.getView());
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, or null if there is none;
	 * the loop stops once one is found.
	 */
	private static ListView list(View view) {
		ListView list = view instanceof ListView ? (ListView) view : null;
		for (int i = 0; list == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			list = list(((ViewGroup) view).getChildAt(i));
		return list;
	}

	private static String title(ListView list, int position) {
		// Builds a fresh row through the adapter and reads its title, so it does not depend on
		// which rows are laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	/** The started intent, parcelled as Android does between activities. */
	private static Intent next(Activity activity, Class<?> target) {
		// The parcel must be rewound to position 0 before the intent is read back; extras that
		// cannot be parcelled fail here.
		Parcel parcel = Parcel.obtain();
		TestServer.next(activity, target).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	/**
	 * Delivers the result intent of `from` to `to` as RESULT_OK for the request `started`, then
	 * idles the looper so its handlers run.
	 */
	private static void result(Activity from, Activity to, Intent started) {
		shadowOf(to).receiveResult(started, Activity.RESULT_OK, shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View menuItem(BaseActivity activity) throws Exception {
		// Reads the private mMenuItems map by reflection and returns the first key of its key set.
		Field field = BaseActivity.class.getDeclaredField("mMenuItems");
		field.setAccessible(true);
		return ((Map<View, Integer>) field.get(activity)).keySet().iterator().next();
	}

	private static List<String> pageTitles(ViewPager pager) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		return titles;
	}

	private static Fragment page(ViewPager pager, int position) {
		// instantiateItem returns the page's fragment and creates it if it does not exist yet.
		return (Fragment) pager.getAdapter().instantiateItem(pager, position);
	}

	private ViewPager plans() {
		// The first click opens Strength's subcategories and the second opens the first leaf,
		// which shows the plans pager.
		list(content(main)).performItemClick(null, 0, 0);
		list(content(main)).performItemClick(null, 0, 0);
		return (ViewPager) content(main).getView().findViewById(R.id.viewPager);
	}

	private DetailsActivity details(int position) {
		ViewPager plans = plans();
		// Clicks the first plan on the given page and starts the details from the captured intent;
		// page 1 holds the general "Plans".
		list(page(plans, position)).performItemClick(null, 0, 0);
		return start(DetailsActivity.class, next(main, DetailsActivity.class));
	}

	private int countExercises(int trainingId) throws Exception {
		// Counts the exercise rows whose TRAINING column holds the plan's database id.
		return (int) db.getTrainingExerciseDao().queryBuilder().where().eq("TRAINING", trainingId).countOf();
	}

	@Test
	public void downloadAgainUpdatesStoredPlansInPlace() throws Exception {
		// Keeps t1's database id from the first load to compare after the second.
		int id = db.getTrainingDao().queryForEq("TRAINING_ID", "t1").get(0).getDbId();
		assertEquals(62, reply(62).what);
		// After the second download the counts are as listed, and t1 keeps its id, so stored plans
		// are updated rather than re-inserted.
		assertEquals(4, db.getTrainingDao().countOf());
		assertEquals(6, db.getTrainingExerciseDao().countOf());
		assertEquals(3, db.getExerciseCategoryDao().countOf());
		assertEquals(id, db.getTrainingDao().queryForEq("TRAINING_ID", "t1").get(0).getDbId());
	}

	@Test
	public void categoryWithSubcategoriesOpensThemAndLeafOpensPlans() {
		ListView top = list(content(main));
		assertEquals("Strength", title(top, 0));
		assertEquals("Cardio", title(top, 1));
		// Strength has subcategories, so its click shows a second list of two, the second being
		// Advanced.
		top.performItemClick(null, 0, 0);
		ListView sub = list(content(main));
		assertEquals(2, sub.getCount());
		assertEquals("Advanced", title(sub, 1));
		// A leaf opens the plans instead of another list.
		sub.performItemClick(null, 0, 0);
		assertTrue(content(main) instanceof TrainingPlansFragment);
	}

	@Test
	public void plansArePagedByTypeSkippingMissingTypes() {
		ViewPager pager = plans();
		// There are no user plans yet, so "My plans" has no page and only the two types that exist
		// show.
		assertEquals(Arrays.asList("Member plans", "Plans"), pageTitles(pager));
		assertEquals("Members' strength", title(list(page(pager, 0)), 0));
		assertEquals("Full body A", title(list(page(pager, 1)), 0));
	}

	@Test
	public void universalPlansShowInATurkishLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals(Arrays.asList("Member plans", "Plans"), pageTitles(plans()));
		} finally {
			// Restores the default locale so later tests run in the usual one.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void plansReloadedWhenNoneAreLeftShowNoPages() throws Exception {
		ViewPager pager = plans();
		// Removes every plan row before the lifecycle cycle reloads the screen.
		db.getTrainingDao().delete(db.getTrainingDao().queryForAll());
		controller.pause().stop().restart().start().resume();
		pager.requestLayout();
		content(main);
		// With no plans the pager has no pages and the empty view shows.
		assertEquals(0, pager.getChildCount());
		assertEquals(View.VISIBLE, content(main).getView().findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void detailsWithoutPlanOrExerciseFinish() {
		// Carries a type but no plan or exercise, so the activity finishes at once.
		Intent intent = new Intent().putExtra(DetailsActivity.INTENT_DETAILS_TYPE, "TRAININGPLAN");
		assertTrue(start(DetailsActivity.class, intent).isFinishing());
	}

	@Test
	public void planDetailsGroupExercisesByCategoryAndAddToCalendar() {
		DetailsActivity details = details(1);
		View view = content(details).getView();
		ViewPager exercises = (ViewPager) view.findViewById(R.id.shows_pager);
		// Full body A's exercises are grouped into two pages by category, Legs and then Chest.
		assertEquals(Arrays.asList("Legs", "Chest"), pageTitles(exercises));
		assertEquals("Lunge", title(list(page(exercises, 0)), 1));
		assertEquals(1, list(page(exercises, 1)).getCount());
		assertEquals(View.VISIBLE, view.findViewById(R.id.next_plan_box).getVisibility());
		// The calendar button starts an ACTION_EDIT intent that carries the plan's title.
		view.findViewById(R.id.training_add_to_calendar).performClick();
		Intent calendar = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Full body A", calendar.getStringExtra("title"));
	}

	@Test
	public void exerciseOpensItsDetailsWithSets() {
		DetailsActivity plan = details(1);
		ViewPager exercises = (ViewPager) content(plan).getView().findViewById(R.id.shows_pager);
		list(page(exercises, 0)).performItemClick(null, 0, 0);
		DetailsActivity details = start(DetailsActivity.class, next(plan, DetailsActivity.class));
		View view = content(details).getView();
		assertTrue(content(details) instanceof ExerciseDetails);
		assertEquals("Feet shoulder-wide, go down to 90 degrees.", ((TextView) view.findViewById(R.id.description)).getText());
		// Each set is shown as repetitions × weight, one set per line.
		assertEquals("12 × 40 kg\n10 × 50 kg", ((TextView) view.findViewById(R.id.sets_box).findViewById(R.id.description)).getText());
		// The add button is hidden when the details open from a plan; in the picker flow it is
		// shown and clicked.
		assertEquals(View.GONE, view.findViewById(R.id.add).getVisibility());
	}

	@Test
	public void newPlanTakesPickedExerciseAndShowsUnderUserPlans() throws Exception {
		plans();
		menuItem(main).performClick();
		Intent started = next(main, TrainingPlanConfiguratorActivity.class);
		TrainingPlanConfiguratorActivity configurator = start(TrainingPlanConfiguratorActivity.class, started);
		configurator.findViewById(R.id.add).performClick();
		Intent pick = next(configurator, ExercisePickerActivity.class);
		ExercisePickerActivity picker = start(ExercisePickerActivity.class, pick);
		ListView list = list(picker.getWindow().getDecorView());
		// Position 1 opens a category of exercises, whose first entry is Bench press.
		list.performItemClick(null, 1, 0);
		assertEquals("Bench press", title(list, 0));
		list.performItemClick(null, 0, 0);
		Intent add = next(picker, DetailsActivity.class);
		DetailsActivity exercise = start(DetailsActivity.class, add);
		content(exercise).getView().findViewById(R.id.add).performClick();
		// Results pass back in order: exercise details to picker, then picker to configurator.
		result(exercise, picker, add);
		result(picker, configurator, pick);
		((EditText) configurator.findViewById(R.id.name)).setText("My plan");
		configurator.findViewById(R.id.save).performClick();
		// The configurator returns the saved plan's database id in its result.
		int id = shadowOf(configurator).getResultIntent().getIntExtra("id", 0);
		Training saved = db.getTrainingDao().queryForId(id);
		assertEquals(Training.Type.USER, saved.getType());
		// The new plan is a user plan filed under category id 3, holding the one picked exercise.
		assertEquals(3, saved.getCategoryId());
		assertEquals(1, countExercises(id));
		result(configurator, main, started);
		ViewPager pager = (ViewPager) content(main).getView().findViewById(R.id.viewPager);
		// Once a user plan exists, "My plans" becomes the first page.
		assertEquals(Arrays.asList("My plans", "Member plans", "Plans"), pageTitles(pager));
		assertEquals("My plan", title(list(page(pager, 0)), 0));
	}

	@Test
	public void copyOfUniversalPlanIsSavedAsUserPlanThenEditedInPlace() throws Exception {
		DetailsActivity details = details(1);
		int original = content(details).getArguments().getInt("id");
		int copy = 0;
		// The first pass edits the universal plan and saves it as a new user plan with 2 of its 3
		// exercises. The second pass edits that copy in place, leaving 1.
		for (int rows : new int[] {2, 1}) {
			menuItem(details).performClick();
			Intent started = next(details, TrainingPlanConfiguratorActivity.class);
			TrainingPlanConfiguratorActivity configurator = start(TrainingPlanConfiguratorActivity.class, started);
			((ViewGroup) configurator.findViewById(R.id.exercises)).getChildAt(0).findViewById(R.id.remove).performClick();
			configurator.findViewById(R.id.save).performClick();
			int id = shadowOf(configurator).getResultIntent().getIntExtra("id", 0);
			// The first save must give a new id; the later one must reuse the copy's id.
			assertTrue(copy == 0 ? id != original : id == copy);
			copy = id;
			assertEquals(rows, countExercises(id));
			assertEquals(Training.Type.USER, db.getTrainingDao().queryForId(id).getType());
			result(configurator, details, started);
			// After the result, the details screen shows the saved plan.
			assertEquals(id, content(details).getArguments().getInt("id"));
		}
		// The universal plan keeps its 3 exercises, and only one plan row was added.
		assertEquals(3, countExercises(original));
		assertEquals(5, db.getTrainingDao().countOf());
		assertEquals(8, db.getTrainingExerciseSetDao().countOf());
	}
}
