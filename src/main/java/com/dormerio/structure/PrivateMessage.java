/*
 * A private message as parsed from the server's JSON and stored as JSON by
 * DBManager.savePrivateMessages.
 */
package com.dormerio.structure;

public class PrivateMessage {
    public int id;
    public String title;
    public String text;
}
