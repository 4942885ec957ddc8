/*
 * Body for registering a business, written by Gson under the snake_case keys shown; it has no
 * getters, so every value goes in through the constructor.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BusinessRegisterRequest {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("fcm_token")
    @Expose
    private String fcmToken;
    @SerializedName("fcm_uid")
    @Expose
    private String fcmUid;
    /**
     * Ids rather than objects; Gson writes them as a JSON array of numbers, and an empty list as
     * [].
     */
    @SerializedName("states")
    @Expose
    private List<Integer> states;
    @SerializedName("categories")
    @Expose
    private List<Integer> categories;

    /**
     * Six of the eight arguments are Strings, so the order name, businessName, mobile, password,
     * fcmToken, fcmUid must be kept exactly, because the compiler cannot catch a swap.
     */
    public BusinessRegisterRequest(String name, String businessName, String mobile, String password, String fcmToken, String fcmUid, List<Integer> states, List<Integer> categories) {
        this.name = name;
        this.businessName = businessName;
        this.mobile = mobile;
        this.password = password;
        this.fcmToken = fcmToken;
        this.fcmUid = fcmUid;
        this.states = states;
        this.categories = categories;
    }
}
