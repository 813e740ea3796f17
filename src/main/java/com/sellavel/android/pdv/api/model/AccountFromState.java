/*
 * Account subtype that keeps its data as a raw Jackson JsonNode and ignores unknown JSON
 * properties when deserialized.
 */
package com.sellavel.android.pdv.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountFromState extends Account {
    private JsonNode data;

    public void setData(JsonNode data) {
        this.data = data;
    }

    public String getData() {
        // Returns the node's JSON text, or the literal "{}" when no data was set.
        return this.data!=null? data.toString():"{}";
    }
}
