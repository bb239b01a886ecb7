package net.bravatec.data;

import java.util.List;

import net.bravatec.apis.training.ExerciseCategories;
import net.bravatec.apis.training.Plans;
import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.apis.training.TrainingExerciseSet;

public interface TrainingsManager {
    void saveTrainingPlans(Plans data);

    Integer saveTraining(Training training);

    void saveExercises(ExerciseCategories data);

    void deleteExercises(List<TrainingExercise> exercisesToDelete);

    void deleteExerciseSets(List<TrainingExerciseSet> exerciseSetsToDelete);

    int getTrainingIdByName(String name);
}
