/*
 * Stores one set of a training exercise as an ORMLite row and lets it cross Android component
 * boundaries as a Parcel. Two setters attach the set to its exercise and give it a place in the
 * order; two getters read back its repetitions and weight. The parcel carries id, sortOrder,
 * repetitions and weight in that order. writeToParcel and the Parcel constructor must keep that
 * order identical.
 */
package net.bravatec.apis.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * One set of a training exercise: repetitions and the weight as the server writes it.
 */
public class TrainingExerciseSet implements Parcelable {
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * ORMLite stores this reference as the exercise's id in the named column. A foreign field that
     * is not refreshed comes back holding only that id.
     */
    @DatabaseField(foreign = true, columnName = "trainingExcerciseId")
    private TrainingExercise trainingExercise;

    @DatabaseField
    private int sortOrder;

    @DatabaseField
    private int repetitions;

    @DatabaseField
    private String weight;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads from the table.
     */
    public TrainingExerciseSet() {
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTrainingExercise(TrainingExercise trainingExercise) {
        this.trainingExercise = trainingExercise;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public String getWeight() {
        return weight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(sortOrder);
        dest.writeInt(repetitions);
        dest.writeString(weight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrainingExerciseSet> CREATOR = new Creator<TrainingExerciseSet>() {
        @Override
        public TrainingExerciseSet createFromParcel(Parcel source) {
            return new TrainingExerciseSet(source);
        }

        @Override
        public TrainingExerciseSet[] newArray(int size) {
            return new TrainingExerciseSet[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them; changing one side without the
     * other shifts every later value. trainingExercise is not in the parcel, so it stays null on
     * the copy.
     */
    protected TrainingExerciseSet(Parcel in) {
        id = in.readInt();
        sortOrder = in.readInt();
        repetitions = in.readInt();
        weight = in.readString();
    }
}
