/*
 * One page of exercises: newInstance copies the list into the arguments, and onCreateView builds a
 * plain ListView with themed dividers and a title-only ListAdapter. A tap sends DetailsActivity
 * the TRAININGPLAN type, the tapped exercise and the background URL taken from the arguments.
 */
package net.bravatec.fragments.training;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Tab;
import net.bravatec.apis.training.TrainingExercise;
import net.bravatec.constants.UI;

import org.holoeverywhere.LayoutInflater;

/**
 * One page of TrainingDetails: the exercises of one category. An exercise opens its ExerciseDetails
 * in DetailsActivity.
 */
public class TrainingExercisesFragment extends Fragment {

    private static final String EXERCISES_KEY = "TrainingExercisesFragment:Exercises";

    public static TrainingExercisesFragment newInstance(List<TrainingExercise> exercises, String backgroundUrl) {
        TrainingExercisesFragment fragment = new TrainingExercisesFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes only that type.
        args.putParcelableArrayList(EXERCISES_KEY, new ArrayList<TrainingExercise>(exercises));
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the click listener can index into it.
        final List<TrainingExercise> exercises = getArguments().getParcelableArrayList(EXERCISES_KEY);

        // Built in code with no layout file; the container and the given inflater go unused.
        ListView list = new ListView(getActivity());
        list.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        list.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
        // ListAdapter takes the holoeverywhere inflater, so one is made from the activity instead
        // of using the android one passed in.
        list.setAdapter(new ListAdapter(ListAdapter.AdapterType.TITLE, LayoutInflater.from(getActivity()),
                ((AppMakerApp) getActivity().getApplication()).getBitmapCache(), exercises));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.TRAININGPLAN.name());
                // The position indexes the list directly because this ListView has no header.
                intent.putExtra("exercise", exercises.get(position));
                // The background URL is read from the arguments again at tap time.
                intent.putExtra("AppMakerBase:backgroundUrl", getArguments().getString("AppMakerBase:backgroundUrl"));
                startActivity(intent);
            }
        });
        return list;
    }
}
