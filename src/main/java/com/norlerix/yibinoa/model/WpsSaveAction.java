/*
 * Pairs a file path with an action code, and the action code defaults to ACTION_FILE_SAVE.
 */
package com.norlerix.yibinoa.model;

public class WpsSaveAction {

    public static final int ACTION_FILE_SAVE = 1001;

    public String filePath;
    public int action;

    /**
     * Delegates to the two-argument constructor with ACTION_FILE_SAVE as the action.
     */
    public WpsSaveAction(String filePath) {
        this(filePath, ACTION_FILE_SAVE);
    }

    public WpsSaveAction(String filePath, int action) {
        this.filePath = filePath;
        this.action = action;
    }
}
