/*
 * Gson body wrapping state ids as {"states": [...]}, keeping the given list by reference.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class StateFilter {

    @SerializedName("states")
    @Expose
    private List<Integer> states;

    public StateFilter(List<Integer> states) {
        this.states = states;
    }
}
