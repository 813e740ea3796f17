/*
 * Data part of a removal response listing institution ids; the list starts empty, so it is
 * non-null until setInstList receives null.
 */
package com.sellavel.android.pdv.api.model.response;

import java.util.ArrayList;
import java.util.List;

public class RemoveInstitutionData {

    private List<String> instList = new ArrayList<>();

    public RemoveInstitutionData() {
    }

    public List<String> getInstList() {
        return instList;
    }

    public void setInstList(List<String> instList) {
        this.instList = instList;
    }
}
