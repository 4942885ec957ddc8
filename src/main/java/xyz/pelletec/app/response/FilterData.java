/*
 * Holds the two filter lists of one JSON reply, categories as Choice items and states as Option
 * items. Each list stays null, not empty, when its key is missing.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import xyz.pelletec.app.model.Choice;
import xyz.pelletec.app.model.Option;

public class FilterData {

    @SerializedName("categories")
    @Expose
    private List<Choice> categories = null;
    @SerializedName("states")
    @Expose
    private List<Option> states = null;

    public List<Choice> getCategories() {
        return categories;
    }

    public List<Option> getStates() {
        return states;
    }
}
