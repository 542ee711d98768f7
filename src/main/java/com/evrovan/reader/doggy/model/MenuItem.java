package com.evrovan.reader.doggy.model;

/**
 * One row of the settings menu: its name, a second text (event title, or a description or avatar), the row
 * type (layout) and the route it opens.
 */
public class MenuItem {
    private String name;
    private String eventTitle;
    private int layoutType;
    private String activity;

    public MenuItem(String name, int layoutType, String activity) {
        this(name, "", layoutType, activity);
    }

    public MenuItem(String name, String eventTitle, int layoutType, String activity) {
        this.name = name;
        this.eventTitle = eventTitle;
        this.layoutType = layoutType;
        this.activity = activity;
    }

    public MenuItem(String name, String eventTitle, int layoutType) {
        this(name, eventTitle, layoutType, "");
    }

    public String getName() { return name; }
    public String getEventTitle() { return eventTitle; }
    public void setEventTitle(String eventTitle) { this.eventTitle = eventTitle; }
    public int getLayoutType() { return layoutType; }
    public String getActivity() { return activity; }
}
