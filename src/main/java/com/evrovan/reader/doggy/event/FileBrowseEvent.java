package com.evrovan.reader.doggy.event;

/**
 * A step of the file browser: its action and the path it acts on.
 */
public class FileBrowseEvent {
    public int action;
    public String path;

    public FileBrowseEvent(int action, String path) {
        this.action = action;
        this.path = path;
    }
}
