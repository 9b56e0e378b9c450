/*
 * Pairs a name with a list of video items. Both are null until setName and setItems set them.
 * getItems returns the same list instance it was given, so changes to that list show through the
 * group.
 */
package com.lanvolin.sportslive.datamodel;

import java.util.ArrayList;

public class ContentGroup {
    private String name;
    private ArrayList<VideoItem> items;

    public String getName() {
        return name;
    }

    public ArrayList<VideoItem> getItems() {
        return items;
    }

    public void setSubtitle(String subtitle) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
    }

    public void setItems(ArrayList<VideoItem> items) {
        this.items = items;
    }
}
