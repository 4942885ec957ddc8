/*
 * Wraps the states array of a JSON reply as Selectable items; the getter hands back null rather
 * than an empty list when absent.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import xyz.pelletec.app.model.Selectable;

public class StatesResponse {

    @SerializedName("states")
    @Expose
    private List<Selectable> states = null;

    public List<Selectable> getStates() {
        return states;
    }

}
