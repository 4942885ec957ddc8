/*
 * Wraps the categories array of a JSON reply as Selectable items; the getter returns null when
 * that key is absent.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import xyz.pelletec.app.model.Selectable;

public class CategoriesResponse {

    @SerializedName("categories")
    @Expose
    private List<Selectable> categories = null;

    public List<Selectable> getCategories() {
        return categories;
    }

}
