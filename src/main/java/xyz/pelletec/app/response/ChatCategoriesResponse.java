/*
 * Reads the same categories key as CategoriesResponse, but into ProviderSummary items, so the two
 * replies differ in element shape.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import xyz.pelletec.app.model.ProviderSummary;

public class ChatCategoriesResponse {

    @SerializedName("categories")
    @Expose
    private List<ProviderSummary> categories = null;

    public List<ProviderSummary> getCategories() {
        return categories;
    }

}
