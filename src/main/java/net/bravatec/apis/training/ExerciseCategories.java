package net.bravatec.apis.training;

import java.util.List;

/**
 * The exercise catalogue as the server sends it.
 */
public class ExerciseCategories {
    /**
     * The whole catalogue in one reply, with the categories in the order sent.
     */
    private List<ExerciseCategory> categories;

    public List<ExerciseCategory> getCategories() {
        return categories;
    }
}
