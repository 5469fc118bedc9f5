/*
 * Gson fills it from the sync response. A missing list stays null, which sync takes as no change
 * for that table.
 */
package com.dormerio.response;

import com.dormerio.structure.Course;
import com.dormerio.structure.Level;

import java.util.List;

public class SyncModel {
    public int revId;
    public int lastVersion;
    public List<Level> levels;
    public List<Course> lessons;
}
