/*
 * Links one exercise to a training in ORMLite and holds the ordered sets done for it. It keeps
 * both the exercise id string and a foreign Exercise reference that ORMLite refreshes on load, and
 * the title, description and image come from that exercise. Parceling writes id, exerciseId, the
 * nested exercise, category, categoryNumber and the sets, and the Parcel constructor reads them in
 * that order. The training link is not parceled.
 */
package net.bravatec.apis.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.bravatec.interace.DataProvider;

/**
 * One exercise of a training with its sets. category is the exercise category's title and
 * categoryNumber its position in the catalogue, which orders the exercises.
 */
public class TrainingExercise implements Parcelable, DataProvider {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, columnName = "TRAINING")
    private Training training;

    @DatabaseField
    private String exerciseId;

    /**
     * foreignAutoRefresh loads the full Exercise when this row is read, so getTitle and the other
     * delegating getters have data.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Exercise exercise;

    @DatabaseField
    private String category;

    @DatabaseField
    private int categoryNumber;

    /**
     * ORMLite orders the sets by the sortOrder column of TrainingExerciseSet.
     */
    @ForeignCollectionField(orderColumnName = "sortOrder")
    private Collection<TrainingExerciseSet> sets;

    public TrainingExercise() {
        // Starts with an empty list, so sets can be added through getSets before the exercise is
        // saved.
        sets = new ArrayList<>();
    }

    public TrainingExercise(Exercise exercise, String category) {
        this();
        setExercise(exercise);
        // The exercise must not be null. Its id is copied so that exerciseId is set alongside the
        // foreign reference.
        exerciseId = exercise.getId();
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setTraining(Training training) {
        this.training = training;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(int categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public Collection<TrainingExerciseSet> getSets() {
        return sets;
    }

    @Override
    public String getTitle() {
        // Delegates to the exercise, so a null exercise throws here.
        return exercise.getTitle();
    }

    @Override
    public String getSubTitle() {
        return category;
    }

    @Override
    public String getDescription() {
        return exercise.getDescription();
    }

    @Override
    public String getImagePath() {
        return exercise.getImagePath();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(exerciseId);
        // The exercise goes in as a nested parcelable, so readParcelable must take it back at this
        // same position.
        dest.writeParcelable(exercise, flags);
        dest.writeString(category);
        dest.writeInt(categoryNumber);
        // writeTypedList takes a List, so the Collection is copied into an ArrayList first.
        dest.writeTypedList(new ArrayList<>(sets));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrainingExercise> CREATOR = new Creator<TrainingExercise>() {
        @Override
        public TrainingExercise createFromParcel(Parcel source) {
            return new TrainingExercise(source);
        }

        @Override
        public TrainingExercise[] newArray(int size) {
            return new TrainingExercise[size];
        }
    };

    protected TrainingExercise(Parcel in) {
        id = in.readInt();
        exerciseId = in.readString();
        // The Exercise class loader lets readParcelable find Exercise.CREATOR.
        exercise = in.readParcelable(Exercise.class.getClassLoader());
        category = in.readString();
        categoryNumber = in.readInt();
        // After unparceling, sets is a plain ArrayList filled by TrainingExerciseSet.CREATOR.
        List<TrainingExerciseSet> list = new ArrayList<>();
        in.readTypedList(list, TrainingExerciseSet.CREATOR);
        sets = list;
    }
}
