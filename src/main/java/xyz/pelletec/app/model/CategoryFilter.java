/*
 * Gson body wrapping category ids as {"categories": [...]}; the constructor keeps the given list
 * by reference.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CategoryFilter {

    @SerializedName("categories")
    @Expose
    private List<Integer> categories;

    public CategoryFilter(List<Integer> categories) {
        this.categories = categories;
    }
}
