/*
 * Maps an exercise category to an ORMLite table with an int primary key and a title. As a
 * DataProvider it supplies only the title and returns null for the rest.
 */
package net.bravatec.apis.training;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

import net.bravatec.interace.DataProvider;

/**
 * A category of the exercise catalogue with its exercises.
 */
public class ExerciseCategory implements DataProvider {
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String title;

    /**
     * ORMLite fills this from the Exercise rows whose foreign category field refers to this id.
     */
    @ForeignCollectionField
    private Collection<Exercise> exercises;

    public Collection<Exercise> getExercises() {
        return exercises;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getImagePath() {
        return null;
    }
}
