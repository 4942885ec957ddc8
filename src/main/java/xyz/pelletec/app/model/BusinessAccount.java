/*
 * Read-only Gson target for a business profile: id, owner name, business name, mobile and an image
 * path. With no constructor or setters, only Gson fills it, and any key missing from the JSON
 * leaves its field null.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessAccount {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("image")
    @Expose
    private String image;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }
}
