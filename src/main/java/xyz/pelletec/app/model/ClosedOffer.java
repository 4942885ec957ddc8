package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClosedOffer {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("closed_at")
    @Expose
    private String closedAt;
    @SerializedName("category")
    @Expose
    private ProviderSummary category;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getClosedAt() {
        return closedAt;
    }

    public ProviderSummary getCategory() {
        return category;
    }
}
