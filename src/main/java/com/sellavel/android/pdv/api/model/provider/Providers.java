package com.sellavel.android.pdv.api.model.provider;

import com.sellavel.android.pdv.api.model.Aca;

import java.util.List;
import java.util.Map;

/**
 * The institutions by group name; their Aca entries carry no script.
 */
public class Providers {
    /**
     * Null until set; the map is kept by reference.
     */
    private Map<String, List<Aca>> groups;

    public Providers() {
    }

    public Map<String, List<Aca>> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, List<Aca>> groups) {
        this.groups = groups;
    }
}
