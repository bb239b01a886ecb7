/*
 * Detail page for a single exercise: it reads the exercise from the arguments, hides the image box
 * or loads the image, shows the description in the table text colour, and adds one table row
 * listing every set. The add button is wired only when the arguments ask for it, and the title
 * goes on the action bar once the activity is created.
 */
package net.bravatec.fragments.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.apis.training.TrainingExerciseSet;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.utils.AppMakerViewBuilder;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

/**
 * Shows one exercise with its sets. With addButton, the add button returns the exercise to the
 * caller of the host activity under "exercise".
 */
public class ExerciseDetails extends BaseFragment {

    /**
     * Set in onCreateView; the add button and onActivityCreated read it later.
     */
    private TrainingExercise mExercise;

    public static ExerciseDetails newInstance(TrainingExercise exercise, boolean addButton, String backgroundUrl) {
        ExerciseDetails fragment = new ExerciseDetails();
        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putBoolean("addButton", addButton);
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mExercise = getArguments().getParcelable("exercise");
        View layout = inflater.inflate(R.layout.fragment_exercise_details);

        // With no image path the whole box is hidden instead of a load being started.
        if (StringUtils.isEmpty(mExercise.getImagePath())) {
            layout.findViewById(R.id.image_box).setVisibility(View.GONE);
        } else {
            mBitmapCache.loadImage(mExercise.getImagePath(), (ImageView) layout.findViewById(R.id.image),
                    layout.findViewById(R.id.progress));
        }

        TextView description = (TextView) layout.findViewById(R.id.description);
        description.setTextColor(UI.COLORS.getTableText());
        description.setText(mExercise.getDescription());

        StringBuilder sets = new StringBuilder();
        for (TrainingExerciseSet set : mExercise.getSets()) {
            // A newline goes only between sets: two sets give the first set's line, a break, then
            // the second's, with no trailing break.
            sets.append(sets.length() > 0 ? "\n" : "")
                    .append(getString(R.string.exercise_set, set.getRepetitions(), set.getWeight()));
        }
        // An exercise with no sets gets no table row.
        if (sets.length() > 0) {
            ((LinearLayout) layout.findViewById(R.id.sets_box)).addView(AppMakerViewBuilder.getTableItem(inflater,
                    getString(R.string.exercise_sets_label), sets.toString(), null, R.drawable.glyphicons_054_clock));
        }

        View add = layout.findViewById(R.id.add);
        if (getArguments().getBoolean("addButton")) {
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exercise goes back to whichever activity started the host for a result,
                    // then the host closes.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("exercise", mExercise));
                    getActivity().finish();
                }
            });
        } else {
            // Without addButton the button is hidden, so the screen is view-only.
            add.setVisibility(View.GONE);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must be a BaseActivity for this cast.
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).setActionbarTitle(mExercise.getTitle());
    }
}
