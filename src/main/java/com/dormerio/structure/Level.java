/*
 * A level with its video, sample and feedback audio URLs. DBManager stores it as JSON keyed by its
 * id. The feedback URL may be null or empty, in which case MainPagerAdapter shows a notice instead
 * of playing.
 */
package com.dormerio.structure;

public class Level {
    public int id;
    public String title;
    public int courseId;
    public int quizId;
    public String video;
    public String sample;
    public String feedback;

    public Level(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getTheId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }
}
