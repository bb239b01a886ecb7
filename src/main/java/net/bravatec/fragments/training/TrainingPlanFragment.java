/*
 * One page of plans: newInstance copies the plans into the arguments, and onCreateView builds a
 * ListView with themed dividers and a title-and-subtitle ListAdapter. A tap opens DetailsActivity
 * with the TRAININGPLAN type, the tapped plan's database id and the background URL from the
 * arguments.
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
import net.bravatec.apis.training.Training;
import net.bravatec.constants.UI;

import org.holoeverywhere.LayoutInflater;

/**
 * One page of TrainingPlansFragment: the plans of one type. A plan opens in DetailsActivity.
 */
public class TrainingPlanFragment extends Fragment {

    private static final String TRAININGS_KEY = "TrainingPlanFragment:Trainings";

    public static TrainingPlanFragment newInstance(List<Training> trainings, String backgroundUrl) {
        TrainingPlanFragment fragment = new TrainingPlanFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes only that type.
        args.putParcelableArrayList(TRAININGS_KEY, new ArrayList<Training>(trainings));
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the click listener can index into it.
        final List<Training> trainings = getArguments().getParcelableArrayList(TRAININGS_KEY);

        // Built in code; the container and the given inflater go unused.
        ListView list = new ListView(getActivity());
        list.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        list.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
        // ListAdapter takes the holoeverywhere inflater, so one is made from the activity.
        list.setAdapter(new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE, LayoutInflater.from(getActivity()),
                ((AppMakerApp) getActivity().getApplication()).getBitmapCache(), trainings));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.TRAININGPLAN.name());
                // Only the plan's local database id is sent, not the parcelled plan; the position
                // indexes the list directly because there is no header.
                intent.putExtra("id", trainings.get(position).getDbId());
                intent.putExtra("AppMakerBase:backgroundUrl", getArguments().getString("AppMakerBase:backgroundUrl"));
                startActivity(intent);
            }
        });
        return list;
    }
}
