/*
 * Wraps a bare name so JSON shaped {"name": ...} maps to an object.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserName {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
