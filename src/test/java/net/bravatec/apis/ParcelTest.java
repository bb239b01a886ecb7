/*
 * Checks that model classes survive a Parcel write and read. Each test builds an object from JSON
 * with Gson, passes it through its CREATOR and compares what comes back. This covers fields the
 * parcel format drops and lists that come back empty instead of null.
 */
package net.bravatec.apis;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Arrays;

import net.bravatec.apis.training.Plans;
import net.bravatec.apis.training.Training;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    private static <T> T json(String json, Class<T> type) {
        // Single quotes keep the JSON readable inside Java strings, and they are swapped for
        // double quotes before parsing.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /**
     * Writes the object, rewinds, and rebuilds it with the given creator.
     */
    private static <T extends Parcelable> T roundTrip(T in, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        in.writeToParcel(parcel, 0);
        // Without rewinding to 0, reading would start after the written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void newsKeepsAllButCategoryId() {
        News news = roundTrip(json("{'news_id':'7','title':'T','created':'2026-12-12 10:00:00','category_id':'3',"
                + "'fb_post_id':'9','gallery':['a.png']}", News.class), News.CREATOR);
        assertEquals(Arrays.asList("7", "T", "2026-12-12 10:00:00", "9", "a.png"),
                Arrays.asList(news.getId(), news.getTitle(), news.getCreated(), news.getFbPostId(), news.getGallery().get(0)));
        // category_id is read from JSON but does not survive the parcel, so it comes back null.
        assertNull(news.getCategoryId());
        // Even an empty News returns a non-null, empty gallery.
        assertTrue(roundTrip(new News(), News.CREATOR).getGallery().isEmpty());
    }

    @Test
    public void trainingKeepsExercisesAndListsAreNeverNull() {
        Training training = roundTrip(json("{'training_id':'t1','name':'Legs','type':'member','category_id':4,"
                + "'next_plan':'Arms','training_exercises':[{'exerciseId':'e1','category':'Squats'}]}", Training.class), Training.CREATOR);
        assertEquals(Arrays.asList("t1", "Legs", "Arms", "e1", "Squats"), Arrays.asList(training.getId(), training.getTitle(),
                training.getNextPlan(), training.getExercises().iterator().next().getExerciseId(), training.getExercises().iterator().next().getCategory()));
        // The lower-case JSON value member maps to the MEMBER constant.
        assertEquals(Training.Type.MEMBER, training.getType());
        assertEquals(4, training.getCategoryId());
        assertEquals(1, training.getExercises().size());
        // The JSON had no suggested courses, yet the list comes back empty, not null.
        assertTrue(training.getSuggestedCourses().isEmpty());
    }

    @Test
    public void plansKeepTheirListsInOrder() {
        Plans plans = roundTrip(json("{'trainings':[{'training_id':'t1'}],'categories':[{'categoryId':2,'title':'Cardio'}]}",
                Plans.class), Plans.CREATOR);
        assertEquals("t1", plans.getTrainings().get(0).getId());
        // The JSON had no exercises, and the list still comes back empty.
        assertTrue(plans.getExercises().isEmpty());
        assertEquals("Cardio", plans.getTrainingCategories().get(0).getTitle());
    }
}
