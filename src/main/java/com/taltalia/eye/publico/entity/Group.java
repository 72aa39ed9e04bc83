package com.taltalia.eye.publico.entity;

import java.util.ArrayList;
import java.util.List;

public class Group {
    private final Device device;
    private final Favorites favorites;
    private final List<Child> childList = new ArrayList<>();
    private int selectedChildCount;

    public Group(Device device) {
        this.device = device;
        this.favorites = null;
    }

    public Group(Favorites favorites) {
        this.device = null;
        this.favorites = favorites;
    }

    public Device getDevice() {
        return device;
    }

    public Favorites getFavorites() {
        return favorites;
    }

    public String getName() {
        return device != null ? device.getName() : favorites.getName();
    }

    public List<Child> getChildList() {
        return childList;
    }

    public int getChildCount() {
        return childList.size();
    }

    public void addChildItem(Child child) {
        childList.add(child);
    }

    public int getSelectedChildCount() {
        return selectedChildCount;
    }

    public void addSelectedChildCount() {
        selectedChildCount++;
    }

    public void reduceSelectedChildCount() {
        selectedChildCount--;
    }
}
