/*
 * Bundles the training plans, the exercise catalogue and the training categories from one
 * response, so they can be stored together or passed through a Parcel.
 * TrainingsManagerImpl.saveTrainingPlans reads all three lists and resolves each plan's exercises
 * against this object's exercise list.
 */
package net.bravatec.apis.training;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Plans implements Parcelable {
    private List<Training> trainings;
    private List<Exercise> exercises;
    private List<TrainingCategory> categories;

    public Plans() {

    }

    /**
     * Creates the list on first access, so callers such as saveTrainingPlans can iterate without
     * null checks even when the JSON omitted the key.
     */
    public List<Training> getTrainings() {
        if (trainings == null) {
            trainings = new ArrayList<>();
        }
        return trainings;
    }

    public List<Exercise> getExercises() {
        if (exercises == null) {
            exercises = new ArrayList<>();
        }
        return exercises;
    }

    public List<TrainingCategory> getTrainingCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, not the getters. The Parcel constructor must read the three lists
        // in this same order.
        dest.writeTypedList(trainings);
        dest.writeTypedList(exercises);
        dest.writeTypedList(categories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Plans> CREATOR = new Creator<Plans>() {
        @Override
        public Plans createFromParcel(Parcel source) {
            return new Plans(source);
        }

        @Override
        public Plans[] newArray(int size) {
            return new Plans[size];
        }
    };

    protected Plans(Parcel in) {
        trainings = new ArrayList<>();
        in.readTypedList(trainings, Training.CREATOR);
        exercises = new ArrayList<>();
        in.readTypedList(exercises, Exercise.CREATOR);
        categories = new ArrayList<>();
        in.readTypedList(categories, TrainingCategory.CREATOR);
    }
}
