/*
 * A lesson with its quiz id and video URL. DBManager stores the id as the course table's id column
 * and the whole object as JSON in its data column.
 */
package com.dormerio.structure;

public class Course {
    public int id;
    public String title;
    public int quizId;
    public String video;

    public Course(int id, int quizId) {
        this.id = id;
        this.quizId = quizId;
    }

    public int getTheId() {
        return id;
    }
}
