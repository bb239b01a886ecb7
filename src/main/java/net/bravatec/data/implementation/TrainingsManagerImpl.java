/*
 * Stores training data in the local ORMLite database through DAOs taken from DatabaseHelper.
 * saveTrainingPlans stores server plan payloads: exercises first, then categories, then plans with
 * their exercises and sets. saveExercises stores exercise categories with their exercises, and
 * saveTraining writes a single plan as a user plan. All write methods run under one shared lock,
 * so saves on the same instance run one at a time. SQL failures are logged or printed and never
 * rethrown.
 */
package net.bravatec.data.implementation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import net.bravatec.apis.training.Exercise;
import net.bravatec.apis.training.ExerciseCategories;
import net.bravatec.apis.training.ExerciseCategory;
import net.bravatec.apis.training.Plans;
import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingCategory;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.apis.training.TrainingExerciseSet;
import net.bravatec.data.TrainingsManager;
import net.bravatec.utils.Log;
import net.bravatec.utils.db.DatabaseHelper;

public class TrainingsManagerImpl implements TrainingsManager {
    private final static String TAG = TrainingsManager.class.getSimpleName();

    /**
     * Every write method holds this lock, so their multi-step inserts and deletes don't
     * interleave.
     */
    private Object lockObject;
    private DatabaseHelper dbHelper;
    /**
     * These DAOs are cached at construction and used by saveTraining, the delete methods and
     * getTrainingIdByName. A SQLException in the constructor leaves them null.
     */
    Dao<Training, Integer> traningDao;
    Dao<TrainingExercise, Integer> traningExerciseDao;
    Dao<TrainingExerciseSet, Integer> traningExerciseSetDao;
    Dao<Exercise, Integer> exerciseDao;

    public TrainingsManagerImpl(DatabaseHelper dbHelper) {
        lockObject = new Object();
        this.dbHelper = dbHelper;
        try {
            traningDao = dbHelper.getTrainingDao();
            traningExerciseDao = dbHelper.getTrainingExerciseDao();
            traningExerciseSetDao = dbHelper.getTrainingExerciseSetDao();
            exerciseDao = dbHelper.getExerciseDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveTrainingPlans(Plans data) {
        synchronized (lockObject) {
            try {
                List<Training> trainings = data.getTrainings();
                Dao<Training, Integer> traningDao = dbHelper.getTrainingDao();
                Dao<TrainingCategory, Integer> traningCategoriesDao = dbHelper.getTrainingCategoryDao();
                Dao<TrainingExercise, Integer> traningExerciseDao = dbHelper.getTrainingExerciseDao();
                Dao<TrainingExerciseSet, Integer> traningExerciseSetDao = dbHelper.getTrainingExerciseSetDao();
                Dao<Exercise, Integer> exerciseDao = dbHelper.getExerciseDao();

                // Exercises and categories are stored before the plans, so the rows that training
                // exercises point to already exist.
                for (Exercise exercise : data.getExercises()) {
                    exerciseDao.createOrUpdate(exercise);
                }

                for (TrainingCategory category : data.getTrainingCategories()) {
                    traningCategoriesDao.createOrUpdate(category);
                }

                for (Training training : trainings) {
                    // Looks up the server id in TRAINING_ID to decide between updating an existing
                    // row and inserting a new one.
                    Training trainingDb = traningDao.queryBuilder().where()
                            .eq("TRAINING_ID", training.getId()).queryForFirst();
                    if (trainingDb != null) {
                        // Copying the stored generated id makes update write to the existing row
                        // rather than to the parsed object's default id.
                        training.setDbId(trainingDb.getDbId());
                        traningDao.update(training);
                        // The plan's old exercise rows are deleted so that exercises dropped on
                        // the server don't remain. The loop below recreates the current ones.
                        DeleteBuilder<TrainingExercise, Integer> deleteBuilder = traningExerciseDao.deleteBuilder();
                        deleteBuilder.where().eq("TRAINING", trainingDb.getDbId());
                        deleteBuilder.delete();
                    } else {
                        // create puts the generated id into training, and the exercise rows below
                        // reference it.
                        traningDao.create(training);
                    }

                    for (TrainingExercise trainingExercise : training.getExercises()) {
                        // A training exercise whose exercise id isn't in this payload's exercise
                        // list is skipped entirely, sets included.
                        Exercise exercise = getExercise(trainingExercise.getExerciseId(), data.getExercises());
                        if (exercise != null) {
                            trainingExercise.setTraining(training);
                            trainingExercise.setExercise(exercise);
                            traningExerciseDao.createOrUpdate(trainingExercise);
                            // The exercise's existing sets are removed and rewritten, so the
                            // stored sets match the payload.
                            DeleteBuilder<TrainingExerciseSet, Integer> deleteBuilder = traningExerciseSetDao
                                    .deleteBuilder();
                            deleteBuilder.where().eq("trainingExcerciseId", trainingExercise.getId());
                            deleteBuilder.delete();
                            Iterator<TrainingExerciseSet> setsItearator = trainingExercise.getSets().iterator();
                            // The sort order follows the payload order, so three sets get 0, 1 and
                            // 2.
                            for (int i = 0; setsItearator.hasNext(); i++) {
                                TrainingExerciseSet set = setsItearator.next();
                                set.setSortOrder(i);
                                set.setTrainingExercise(trainingExercise);
                                traningExerciseSetDao.create(set);
                            }
                        }
                    }
                }

            } catch (SQLException e) {
                // Any SQL error stops the import, and the remaining plans, exercises and sets are
                // not processed.
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    public Integer saveTraining(Training training) {
        Integer itemId = null;

        synchronized (lockObject) {
            try {
                Dao<Training, Integer> trainingDao = dbHelper.getTrainingDao();
                Dao<TrainingExercise, Integer> traningExerciseDao = dbHelper.getTrainingExerciseDao();
                // A USER plan already belongs to the user, so its rows are created or updated in
                // place.
                if (training.getType() == Training.Type.USER) {
                    trainingDao.createOrUpdate(training);
                    for (TrainingExercise trainingExercise : training.getExercises()) {
                        traningExerciseDao.createOrUpdate(trainingExercise);
                        Iterator<TrainingExerciseSet> setsItearator = trainingExercise.getSets().iterator();
                        while (setsItearator.hasNext()) {
                            TrainingExerciseSet set = setsItearator.next();
                            set.setTrainingExercise(trainingExercise);
                            // Uses the DAO cached in the constructor rather than one fetched in
                            // this method.
                            traningExerciseSetDao.createOrUpdate(set);
                        }
                    }
                } else {
                    // A plan of any other type is switched to USER and inserted with create, along
                    // with its exercises and sets.
                    training.setType(Training.Type.USER);
                    trainingDao.create(training);
                    for (TrainingExercise trainingExercise : training.getExercises()) {
                        traningExerciseDao.create(trainingExercise);
                        Iterator<TrainingExerciseSet> setsItearator = trainingExercise.getSets().iterator();
                        while (setsItearator.hasNext()) {
                            TrainingExerciseSet set = setsItearator.next();
                            set.setTrainingExercise(trainingExercise);
                            traningExerciseSetDao.create(set);
                        }
                    }
                }

                Log.i(TAG, "Save training plan " + training.getDbId());
                // This is the generated database id, or null if any SQL call above failed.
                itemId = training.getDbId();
            } catch (SQLException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        return itemId;
    }

    public void saveExercises(ExerciseCategories data) {
        synchronized (lockObject) {
            try {
                Dao<ExerciseCategory, Integer> exerciseCategoryDao = dbHelper.getExerciseCategoryDao();
                Dao<Exercise, Integer> exerciseDao = dbHelper.getExerciseDao();

                for (ExerciseCategory category : data.getCategories()) {
                    // Linking each exercise to its enclosing category sets the foreign key stored
                    // with the exercise row.
                    exerciseCategoryDao.createOrUpdate(category);
                    for (Exercise exercise : category.getExercises()) {
                        exercise.setCategory(category);
                        exerciseDao.createOrUpdate(exercise);
                    }
                }

            } catch (SQLException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    public void deleteExercises(List<TrainingExercise> exercisesToDelete) {
        synchronized (lockObject) {
            try {
                // Deletes the given rows in one DAO call. Errors are only printed.
                traningExerciseDao.delete(exercisesToDelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteExerciseSets(List<TrainingExerciseSet> exerciseSetsToDelete) {
        synchronized (lockObject) {
            try {
                traningExerciseSetDao.delete(exerciseSetsToDelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs outside the lock. It selects only the id column of the first plan whose name matches
     * exactly, and returns -1 when nothing matches or the query fails.
     */
    public int getTrainingIdByName(String name) {
        try {
            Training training = traningDao.queryBuilder().selectColumns("id").where().eq("name", name)
                    .queryForFirst();
            if (training != null) {
                return training.getDbId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Searches the list in order for the first exercise with the given id and returns null if none
     * matches. id must not be null, since equals is called on it. For id "7" in a list with ids
     * "3" and "7", the second element is returned.
     */
    private Exercise getExercise(String id, List<Exercise> exercises) {
        Exercise result = null;
        Iterator<Exercise> iterator = exercises.iterator();

        while (iterator.hasNext()) {
            Exercise exercise = iterator.next();
            if (id.equals(exercise.getId())) {
                result = exercise;
                break;
            }
        }

        return result;
    }
}
