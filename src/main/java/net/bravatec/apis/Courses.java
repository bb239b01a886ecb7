/*
 * Carries a list of Course objects behind one getter, with no setter.
 */
package net.bravatec.apis;

import java.util.List;

public class Courses {
    private List<Course> courses;

    public List<Course> getCourses() {
        return courses;
    }
}
