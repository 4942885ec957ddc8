/*
 * An id and a name read by Gson; Choice and Option extend it without adding fields, so both share
 * this JSON shape and these getters.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A state or a category, as the lists and pickers show it.
 */
public class Selectable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
