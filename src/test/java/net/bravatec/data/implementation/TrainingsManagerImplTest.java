/*
 * Tests how TrainingsManagerImpl stores training plans in the app's ORMLite database. It covers
 * downloading a batch of plans twice, and saving a plan that has been parcelled the way an editor
 * receives it. Each test loads plans with download(), then inspects the training, exercise and set
 * tables through the helper's DAOs.
 */
package net.bravatec.data.implementation;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.apis.training.Plans;
import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.utils.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainingsManagerImplTest {
	private DatabaseHelper db;
	private TrainingsManagerImpl manager;

	@Before
	public void setUp() {
		OpenHelperManager.setHelper(null); // a new database for each test
		// The manager and the assertions share this helper, so both read and write the same
		// tables.
		db = ((AppMakerApp) RuntimeEnvironment.getApplication()).getDbHelper();
		manager = new TrainingsManagerImpl(db);
	}

	/**
	 * Saves one universal plan named A in a batch that lists exercises e1 and e2, with the given
	 * training_exercises JSON spliced in.
	 */
	private void download(String exercises) {
		manager.saveTrainingPlans(new Gson().fromJson("{exercises:[{id:e1},{id:e2}],trainings:[{training_id:t1,name:A,"
				+ "type:universal,training_exercises:[" + exercises + "]}]}", Plans.class));
	}

	/** The plan as the configurator gets it, parcelled, with its exercises tied to it before saving. */
	private Training edited(int id) throws Exception {
		Parcel parcel = Parcel.obtain();
		// Loading through the DAO and then parcelling yields a detached copy of the stored plan.
		db.getTrainingDao().queryForId(id).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Training training = Training.CREATOR.createFromParcel(parcel);
		for (TrainingExercise exercise : training.getExercises())
			exercise.setTraining(training);
		return training;
	}

	@Test
	public void downloadReplacesKnownPlansExercisesAndSkipsExercisesNotInBatch() throws Exception {
		download("{exerciseId:e1,sets:[{repetitions:1},{repetitions:2}]}");
		// The id is kept so the second download can be shown to update plan A rather than insert a
		// new row.
		int id = manager.getTrainingIdByName("A");
		// The second batch replaces e1 with e2 and adds x, which is not among the batch's
		// exercises e1 and e2.
		download("{exerciseId:e2,sets:[{repetitions:3}]},{exerciseId:x,sets:[{repetitions:4}]}");
		assertEquals(id, manager.getTrainingIdByName("A"));
		assertEquals(1, db.getTrainingDao().countOf());
		List<TrainingExercise> stored = db.getTrainingExerciseDao().queryForAll();
		// Only e2 remains, because the old e1 entry was removed and x was skipped.
		assertEquals(1, stored.size());
		assertEquals("e2", stored.get(0).getExerciseId());
		assertEquals(3, stored.get(0).getSets().iterator().next().getRepetitions());
		// A name with no plan gives -1.
		assertEquals(-1, manager.getTrainingIdByName("B"));
	}

	@Test
	public void saveTrainingCopiesOtherTypesAsUserPlanAndUpdatesUserPlanInPlace() throws Exception {
		download("{exerciseId:e1,sets:[{repetitions:1}]}");
		int universal = manager.getTrainingIdByName("A");
		Training copy = edited(universal);
		copy.setName("B");
		// Saving a universal plan stores a USER copy under a new id and leaves the original
		// untouched.
		int id = manager.saveTraining(copy);
		assertNotEquals(universal, id);
		Dao<Training, Integer> trainings = db.getTrainingDao();
		assertEquals(Training.Type.UNIVERSAL, trainings.queryForId(universal).getType());
		assertEquals(Training.Type.USER, trainings.queryForId(id).getType());
		// Each plan has one exercise with one set, so the copy brings the set count to 2.
		assertEquals(2, db.getTrainingExerciseSetDao().countOf());

		Training user = edited(id);
		user.setName("C");
		// A USER plan is saved in place and keeps its id.
		assertEquals(id, (int) manager.saveTraining(user));
		assertEquals(2, trainings.countOf());
		assertEquals("C", trainings.queryForId(id).getTitle());
		assertEquals(1, trainings.queryForId(id).getExercises().size());
		// The counts stay at 2 exercises and 2 sets, so the update did not add rows to the copy.
		assertEquals(2, db.getTrainingExerciseDao().countOf());
		assertEquals(2, db.getTrainingExerciseSetDao().countOf());
	}
}
