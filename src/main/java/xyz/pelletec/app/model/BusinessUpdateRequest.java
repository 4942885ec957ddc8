/*
 * Holds a token together with the business profile fields in one object, under JSON keys, so Gson
 * can write it out and read it back; once built, only the token can be read.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in business as SessionStore keeps it.
 */
public class BusinessUpdateRequest {

    @SerializedName("token")
    @Expose
    private String token;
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

    /**
     * Unlike the field order of BusinessAccount, the token comes first here; getToken returns
     * whatever was passed, null included.
     */
    public BusinessUpdateRequest(String token, Integer id, String name, String businessName, String mobile, String image) {
        this.token = token;
        this.id = id;
        this.name = name;
        this.businessName = businessName;
        this.mobile = mobile;
        this.image = image;
    }

    public String getToken() {
        return token;
    }
}
