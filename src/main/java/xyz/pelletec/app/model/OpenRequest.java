/*
 * A still-open request with its id, title, category and offered_count, read by Gson;
 * RequestedOffersFragment fills its open list with these.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenRequest {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("offered_count")
    @Expose
    private Integer offeredCount;
    @SerializedName("category")
    @Expose
    private ProviderSummary category;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getOfferedCount() {
        return offeredCount;
    }

    public ProviderSummary getCategory() {
        return category;
    }
}
