/*
 * Uses the shared items list with request 11 and takes the rows from the Courses reply. A tap
 * starts CourseDetails with the tapped Course and the background url.
 */
package net.bravatec.fragments;

import android.content.Intent;

import java.util.List;

import net.bravatec.activity.CourseDetails;
import net.bravatec.apis.Course;
import net.bravatec.apis.Courses;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;
import net.bravatec.interace.DataProvider;

/**
 * Lists the courses (request 11) and opens CourseDetails for the tapped one at its first entry.
 */
public class CoursesFragment extends ItemsFragment {

	public CoursesFragment() {
		super(11, Tab.TabType.COURSES);
	}

	public static CoursesFragment newInstance(String backgroundUrl) {
		return init(new CoursesFragment(), backgroundUrl);
	}

	@Override
	protected List<? extends DataProvider> getItems(Object data) {
		// The reply is cast straight to Courses, so this screen relies on request 11 answering
		// with that type.
		return ((Courses) data).getCourses();
	}

	@Override
	protected void open(DataProvider item) {
		// The tapped row is the Course itself, because getItems returned the course list.
		startActivity(new Intent(getActivity(), CourseDetails.class).putExtra(CourseDetails.INTENT_COURSE, (Course) item)
				.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl));
	}
}
