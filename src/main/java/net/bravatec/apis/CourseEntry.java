/*
 * Models one course entry and carries it through a Parcel. The four strings travel as one array,
 * followed by the day as an int, and CREATOR reads them back in that same order. getDay turns the
 * stored index into a name from an array the caller supplies.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One weekly meeting of a course. day indexes R.array.days (0 = Sunday); the times use the
 * pattern yyyy-MM-dd'T'HH:mm:ssZ.
 */
public class CourseEntry implements Parcelable {
    private String location;
    private String startTime;
    private String endTime;
    private String time;
    private int day;

    public String getLocation() {
        return location;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTime() {
        return time;
    }

    /**
     * A plain array lookup: with day 2, dayNames[2] is returned. A day outside the array's bounds
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getDay(String[] dayNames) {
        return dayNames[day];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{location, startTime, endTime, time});
        dest.writeInt(day);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CourseEntry> CREATOR = new Parcelable.Creator<CourseEntry>() {
        @Override
        public CourseEntry createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            CourseEntry e = new CourseEntry();
            e.location = s[0];
            e.startTime = s[1];
            e.endTime = s[2];
            e.time = s[3];
            // The int follows the string array in the parcel, so it is read last.
            e.day = source.readInt();
            return e;
        }

        @Override
        public CourseEntry[] newArray(int size) {
            return new CourseEntry[size];
        }
    };
}
