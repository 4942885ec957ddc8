/*
 * A request as Gson reads it: id, title and description, its category as a ProviderSummary, the
 * requester's name wrapped in UserName, and any attached images.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class NewRequest {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("category")
    @Expose
    private ProviderSummary category;
    @SerializedName("user")
    @Expose
    private UserName user;
    /**
     * Each RequestImage holds only an image path; [] gives an empty list and a missing key gives
     * null.
     */
    @SerializedName("images")
    @Expose
    private List<RequestImage> images;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ProviderSummary getCategory() {
        return category;
    }

    public UserName getUser() {
        return user;
    }

    public List<RequestImage> getImages() {
        return images;
    }
}
