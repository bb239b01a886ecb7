/*
 * Opens the trainings.db SQLite file through ORMLite. When the file is first created, onCreate
 * makes a table for each entity class. The DAO getters hand out ORMLite DAOs for the same six
 * entities, each with an Integer id type.
 */
package net.bravatec.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.bravatec.apis.training.Exercise;
import net.bravatec.apis.training.ExerciseCategory;
import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingCategory;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.apis.training.TrainingExerciseSet;

/**
 * The training database (version 1).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * onCreate creates the tables in this order, and SQLiteOpenHelper calls onCreate only when the
     * database file is first made, so an existing file does not gain tables added here.
     */
    private static final Class<?>[] TABLES = { Training.class, TrainingExercise.class, TrainingExerciseSet.class,
            Exercise.class, ExerciseCategory.class, TrainingCategory.class };

    public DatabaseHelper(Context context) {
        super(context, "trainings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so it is rethrown unchecked and
            // opening the database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * getDao looks the DAO up through ORMLite's DaoManager, which caches one DAO per class, so
     * repeated calls are cheap.
     */
    public Dao<Training, Integer> getTrainingDao() throws SQLException {
        return getDao(Training.class);
    }

    public Dao<TrainingExercise, Integer> getTrainingExerciseDao() throws SQLException {
        return getDao(TrainingExercise.class);
    }

    public Dao<TrainingExerciseSet, Integer> getTrainingExerciseSetDao() throws SQLException {
        return getDao(TrainingExerciseSet.class);
    }

    public Dao<Exercise, Integer> getExerciseDao() throws SQLException {
        return getDao(Exercise.class);
    }

    public Dao<TrainingCategory, Integer> getTrainingCategoryDao() throws SQLException {
        return getDao(TrainingCategory.class);
    }

    public Dao<ExerciseCategory, Integer> getExerciseCategoryDao() throws SQLException {
        return getDao(ExerciseCategory.class);
    }
}
