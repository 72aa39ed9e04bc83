/*
 * A list header backed by either a device or a favorites entry, holding its channels and a running
 * selected count. Child.setChecked updates that count through addSelectedChildCount and
 * reduceSelectedChildCount, and it is never recomputed from childList.
 */
package com.taltalia.eye.publico.entity;

import java.util.ArrayList;
import java.util.List;

public class Group {
    public final Device device;
    public final Favorites favorites;
    public final List<Child> childList = new ArrayList<>();
    public int selectedChildCount;

    public Group(Device device) {
        this.device = device;
        // Exactly one of device and favorites is set, and getName relies on that.
        this.favorites = null;
    }

    public Group(Favorites favorites) {
        this.device = null;
        this.favorites = favorites;
    }

    public String getName() {
        return device != null ? device.getName() : favorites.getName();
    }

    public int getChildCount() {
        return childList.size();
    }

    public void addChildItem(Child child) {
        // This does not register the group on the child; Child.addParent must also be called, or
        // selection counts miss this group.
        childList.add(child);
    }

    public void addSelectedChildCount() {
        selectedChildCount++;
    }

    public void reduceSelectedChildCount() {
        // There is no floor; the Child state checks keep it from going below zero.
        selectedChildCount--;
    }
}
