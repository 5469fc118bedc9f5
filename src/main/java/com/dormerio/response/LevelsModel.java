/*
 * Wraps a list of level objects under the JSON field name result.
 */
package com.dormerio.response;

import com.dormerio.structure.Level;

import java.util.List;

public class LevelsModel {
    public List<Level> result;
}
