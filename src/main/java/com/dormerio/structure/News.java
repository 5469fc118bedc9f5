/*
 * A news item as parsed from the server's JSON; DBManager.saveNews stores lists of these as JSON.
 */
package com.dormerio.structure;

public class News {
    public int id;
    public String title;
    public String text;
}
