/*
 * Gson target for the business sign-in reply: a message, a token and the BusinessAccount, read
 * through getters; a key missing from the reply makes its getter return null.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessLoginResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("business")
    @Expose
    private BusinessAccount business;

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public BusinessAccount getBusiness() {
        return business;
    }
}
