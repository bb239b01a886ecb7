/*
 * Declares the storage operations for trainings: saving a whole training, which yields an Integer,
 * and deleting given lists of exercises and of exercise sets.
 */
package net.bravatec.data;

import java.util.List;

import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.apis.training.TrainingExerciseSet;

public interface TrainingsManager {
    Integer saveTraining(Training training);

    void deleteExercises(List<TrainingExercise> exercisesToDelete);

    void deleteExerciseSets(List<TrainingExerciseSet> exerciseSetsToDelete);
}
