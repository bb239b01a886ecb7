/*
 * Plan editor: onCreate takes the plan from the arguments or starts a new USER plan in the given
 * category, and onCreateView shows its name and sorted exercise rows. Add opens
 * ExercisePickerActivity through the host activity, and addExercise is the entry point for putting
 * a picked exercise in. Remove drops a row from the plan and remembers it, and save writes the
 * name, links exercises to the plan, deletes removed rows when the plan type allows and stores the
 * plan through TrainingsManagerImpl. All edits stay in memory until save.
 */
package net.bravatec.fragments.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.training.ExercisePickerActivity;
import net.bravatec.activity.training.TrainingPlanConfiguratorActivity;
import net.bravatec.apis.training.Training;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.apis.training.TrainingExerciseSet;
import net.bravatec.data.TrainingsManager;
import net.bravatec.data.implementation.TrainingsManagerImpl;

/**
 * Edits a user plan, or a user copy of any other plan, or a new user plan in the given category
 * when plan is null. Save stores it and returns RESULT_OK with its local "id".
 */
public class TrainingPlanConfigurator extends Fragment {

    public static final String TAG = "TrainingPlanConfigurator";

    /**
     * Edited in memory; nothing reaches the database until save.
     */
    private Training mTraining;
    /**
     * Exercises removed this session, for save to delete.
     */
    private List<TrainingExercise> mRemoved = new ArrayList<TrainingExercise>();
    private EditText mName;
    private LinearLayout mExercisesBox;
    /**
     * Kept from onCreateView so showExercises can inflate rows on later redraws.
     */
    private LayoutInflater mInflater;

    public static TrainingPlanConfigurator newInstance(Training plan, String backgroundUrl, int categoryId) {
        TrainingPlanConfigurator fragment = new TrainingPlanConfigurator();
        Bundle args = new Bundle();
        args.putParcelable("plan", plan);
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate, so a later view re-creation keeps the edits held in mTraining.
        mTraining = getArguments().getParcelable("plan");
        if (mTraining == null) {
            mTraining = new Training(Training.Type.USER);
            mTraining.setCategoryId(getArguments().getInt("categoryId"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View layout = inflater.inflate(R.layout.fragment_training_plan_configurator, container, false);
        mName = (EditText) layout.findViewById(R.id.name);
        mName.setText(mTraining.getTitle());
        mExercisesBox = (LinearLayout) layout.findViewById(R.id.exercises);

        layout.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ExercisePickerActivity.class);
                intent.putExtra("AppMakerBase:backgroundUrl", getArguments().getString("AppMakerBase:backgroundUrl"));
                // Started through the activity, so the result returns to its onActivityResult
                // under PICK_EXERCISE, not to this fragment.
                getActivity().startActivityForResult(intent, TrainingPlanConfiguratorActivity.PICK_EXERCISE);
            }
        });
        layout.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        showExercises();
        return layout;
    }

    /**
     * The category position is stored on the exercise and decides where showExercises places it.
     */
    public void addExercise(TrainingExercise exercise, int categoryPosition) {
        exercise.setCategoryNumber(categoryPosition);
        mTraining.addExercise(exercise);
        showExercises();
    }

    private void showExercises() {
        // Redrawn from scratch on every change, so rows never duplicate.
        mExercisesBox.removeAllViews();
        List<TrainingExercise> exercises = new ArrayList<TrainingExercise>(mTraining.getExercises());
        // Sorts a copy, so the plan's own list keeps insertion order; the sort is stable, so
        // category numbers 2, 0, 2 come out 0, 2, 2 with the two 2s in their added order.
        Collections.sort(exercises, new TrainingExcerciseComparator());
        for (final TrainingExercise exercise : exercises) {
            View row = mInflater.inflate(R.layout.list_item_configurator, mExercisesBox, false);
            ((TextView) row.findViewById(R.id.title)).setText(exercise.getTitle());
            row.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removed from the plan's own list, not the sorted copy, and remembered for
                    // save.
                    mTraining.getExercises().remove(exercise);
                    mRemoved.add(exercise);
                    showExercises();
                }
            });
            mExercisesBox.addView(row);
        }
    }

    /**
     * Rows of removed exercises and their sets are deleted only for a user plan; any other plan is
     * saved as a new copy and keeps its own rows.
     */
    private void save() {
        // The name field is read only here; typing changes nothing until save.
        mTraining.setName(mName.getText().toString());
        for (TrainingExercise exercise : mTraining.getExercises()) {
            // Every remaining exercise is pointed back at this plan before it is stored.
            exercise.setTraining(mTraining);
        }
        TrainingsManager manager = new TrainingsManagerImpl(((AppMakerApp) getActivity().getApplication()).getDbHelper());
        if (mTraining.getType() == Training.Type.USER) {
            List<TrainingExerciseSet> sets = new ArrayList<TrainingExerciseSet>();
            for (TrainingExercise exercise : mRemoved) {
                // Sets of the removed exercises are gathered and deleted before the exercises
                // themselves.
                sets.addAll(exercise.getSets());
            }
            manager.deleteExerciseSets(sets);
            manager.deleteExercises(mRemoved);
        }
        int id = manager.saveTraining(mTraining);
        // The result carries the id of the stored plan, after which the host finishes.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("id", id));
        getActivity().finish();
    }

    /**
     * Orders exercises by the position of their category in the exercise catalogue.
     */
    public static class TrainingExcerciseComparator implements Comparator<TrainingExercise> {
        @Override
        public int compare(TrainingExercise lhs, TrainingExercise rhs) {
            // Ascending by category number: 1 and 4 give -3, so category 1 comes first.
            return lhs.getCategoryNumber() - rhs.getCategoryNumber();
        }
    }
}
