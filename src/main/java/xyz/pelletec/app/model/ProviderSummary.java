/*
 * Gson target for a service category: id, display name, an image path that ServicePickerAdapter
 * appends to its media host, and a waiting count.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service category with its picture path and, per state, how many businesses serve it.
 */
public class ProviderSummary {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Boxed, so it is null rather than 0 when the JSON has no waiting key.
     */
    @SerializedName("waiting")
    @Expose
    private Integer waiting;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Integer getWaiting() {
        return waiting;
    }
}
