/*
 * Wraps one image path, matching JSON items shaped {"image": ...}.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestImage {

    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }
}
