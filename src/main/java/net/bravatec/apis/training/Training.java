/*
 * Represents one training plan that Gson parses from JSON and that ORMLite also stores as a row,
 * with its TrainingExercise children held in a foreign collection. The type string says whether
 * the plan is universal, belongs to a member or was made by the user. It is stored in lowercase
 * and getType maps it back. TrainingsManagerImpl finds stored plans by trainingId and saves them
 * by the generated id.
 */
package net.bravatec.apis.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.bravatec.interace.DataProvider;

public class Training implements Parcelable, DataProvider {
    /**
     * ORMLite generates this local primary key on insert. It is separate from the server's
     * trainingId.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * TrainingsManagerImpl queries this column as "TRAINING_ID", so renaming it breaks plan
     * lookups.
     */
    @DatabaseField(columnName = "TRAINING_ID")
    @SerializedName("training_id")
    private String trainingId;

    @DatabaseField
    private String name;

    @SerializedName("next_plan")
    @DatabaseField
    private String nextPlan;

    /**
     * Stored as one serialized value, which needs a Serializable type such as ArrayList rather
     * than List.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @SerializedName("suggested_courses")
    private ArrayList<String> suggestedCourses;

    @SerializedName("image")
    @DatabaseField
    private String icon;

    @DatabaseField
    private String type;

    @SerializedName("category_id")
    @DatabaseField
    private int categoryId;

    /**
     * When a Training is read from the database, ORMLite fills this from the TrainingExercise rows
     * that point at this plan.
     */
    @ForeignCollectionField
    @SerializedName("training_exercises")
    private Collection<TrainingExercise> exercises;

    public Training() {
        // The type is stored as the lowercase enum name, such as "universal". exercises starts
        // empty so that add and clear work before any database load.
        type = Type.UNIVERSAL.name().toLowerCase(Locale.US);
        exercises = new ArrayList<>();
    }

    public Training(Type type) {
        this.type = type.name().toLowerCase(Locale.US);
        exercises = new ArrayList<>();
    }

    public String getId() {
        return trainingId;
    }

    public void setId(String id) {
        this.trainingId = id;
    }

    public int getDbId() {
        return id;
    }

    public void setDbId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        // Joins the courses with ", ". For ["Legs", "Core"] the builder holds "Legs, Core, " and
        // cutting the last two characters gives "Legs, Core". A null or empty list gives "".
        StringBuilder builder = new StringBuilder();

        if (suggestedCourses != null) {
            for (String course : suggestedCourses) {
                builder.append(course).append(", ");
            }
        }

        return builder.length() > 2 ? builder.substring(0, builder.length() - 2) : "";
    }

    @Override
    public String getDescription() {
        return nextPlan;
    }

    @Override
    public String getImagePath() {
        return icon;
    }

    public Collection<TrainingExercise> getExercises() {
        return exercises;
    }

    public void clearExercises() {
        exercises.clear();
    }

    public void addExercise(TrainingExercise exercise) {
        this.exercises.add(exercise);
    }

    public void setType(Type type) {
        this.type = type.name().toLowerCase(Locale.US);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExercises(Collection<TrainingExercise> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<String> getSuggestedCourses() {
        return suggestedCourses;
    }

    public void setSuggestedCourses(ArrayList<String> suggestedCourses) {
        this.suggestedCourses = suggestedCourses;
    }

    public String getNextPlan() {
        return nextPlan;
    }

    public void setNextPlan(String nextPlan) {
        this.nextPlan = nextPlan;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor field by field. The exercises are copied
        // into a List because writeTypedList takes a List, not a Collection.
        dest.writeString(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.trainingId);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.nextPlan);
        List<TrainingExercise> exercisesList = new ArrayList<>(exercises);
        dest.writeTypedList(exercisesList);
        dest.writeStringList(suggestedCourses);
        dest.writeString(this.nextPlan);
        dest.writeInt(this.categoryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Training> CREATOR = new Parcelable.Creator<Training>() {
        @Override
        public Training createFromParcel(Parcel source) {
            return new Training(source);
        }

        @Override
        public Training[] newArray(int size) {
            return new Training[size];
        }
    };

    protected Training(Parcel in) {
        this.type = in.readString();
        this.id = in.readInt();
        this.trainingId = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.nextPlan = in.readString();
        this.exercises = new ArrayList<>();
        // The raw cast lets readTypedList fill the Collection field, which was just set to an
        // ArrayList.
        in.readTypedList((ArrayList) this.exercises, TrainingExercise.CREATOR);

        this.suggestedCourses = new ArrayList<>();
        in.readStringList(suggestedCourses);

        // nextPlan appears twice in the parcel. This second read replaces the first with the same
        // written value, and both positions must stay in step with writeToParcel.
        this.nextPlan = in.readString();

        this.categoryId = in.readInt();
    }

    public enum Type {
        UNIVERSAL,
        MEMBER,
        USER
    }

    public Type getType() {
        // Matches the stored string without regard to case. Any other value, including null, maps
        // to UNIVERSAL.
        return Type.USER.name().equalsIgnoreCase(type) ? Type.USER : Type.MEMBER.name()
                .equalsIgnoreCase(type) ? Type.MEMBER : Type.UNIVERSAL;
    }
}
