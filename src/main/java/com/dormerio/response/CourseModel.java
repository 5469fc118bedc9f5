/*
 * Wraps a list of course objects under the JSON field name result.
 */
package com.dormerio.response;

import com.dormerio.structure.Course;

import java.util.List;

public class CourseModel {
    public List<Course> result;
}
