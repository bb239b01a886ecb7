/*
 * Turns the Courses reply into one row per course entry. Each row keeps a reference to its course
 * and the index of its entry, and reads its texts through them. The tap handler passes that course
 * and index on to CourseDetails.
 */
package net.bravatec.fragments;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.CourseDetails;
import net.bravatec.apis.Course;
import net.bravatec.apis.Courses;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.ItemsFragment;
import net.bravatec.interace.DataProvider;

/**
 * Lists the entries of all courses (request 11) day by day through the week, and opens
 * CourseDetails at the tapped entry.
 */
public class CoursesWeekFragment extends ItemsFragment {

	/**
	 * A row for one entry of a course. It reads time and location from the course's entry list at
	 * position on each call, so that list must keep at least position + 1 entries while the row
	 * exists.
	 */
	private static class WeekEntry implements DataProvider {
		private final Course course;
		private final int position;
		private final String day;

		WeekEntry(Course course, int position, String day) {
			this.course = course;
			this.position = position;
			this.day = day;
		}

		@Override
		public String getTitle() {
			return course.getTitle();
		}

		@Override
		public String getSubTitle() {
			// For example, day "Monday" and time "18:00" give "Monday, 18:00".
			return day + ", " + course.getEntries().get(position).getTime();
		}

		@Override
		public String getDescription() {
			return course.getEntries().get(position).getLocation();
		}

		@Override
		public String getImagePath() {
			return course.getImagePath();
		}
	}

	public CoursesWeekFragment() {
		super(11, Tab.TabType.COURSES);
	}

	public static CoursesWeekFragment newInstance(String backgroundUrl) {
		return init(new CoursesWeekFragment(), backgroundUrl);
	}

	@Override
	protected List<? extends DataProvider> getItems(Object data) {
		List<WeekEntry> entries = new ArrayList<WeekEntry>();
		// The day names come from resources, so their order sets the order of the rows. An entry
		// is placed by comparing getDay(days) with each name.
		String[] days = getResources().getStringArray(R.array.days);
		// Days form the outer loop, so rows sort by day, then by course order, then by entry
		// order. An entry whose day equals none of the names gets no row.
		for (String day : days)
			for (Course course : ((Courses) data).getCourses())
				for (int i = 0; i < course.getEntries().size(); i++)
					if (day.equals(course.getEntries().get(i).getDay(days)))
						entries.add(new WeekEntry(course, i, day));
		return entries;
	}

	@Override
	protected void open(DataProvider item) {
		WeekEntry entry = (WeekEntry) item;
		// INTENT_POSITION tells CourseDetails which entry was tapped; CoursesFragment leaves this
		// extra out.
		startActivity(new Intent(getActivity(), CourseDetails.class).putExtra(CourseDetails.INTENT_COURSE, entry.course)
				.putExtra(CourseDetails.INTENT_POSITION, entry.position)
				.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl));
	}
}
