/*
 * Gson target for a reply carrying a message, a token and a Customer; it has no constructor or
 * setters, so Gson alone fills it, and a missing key leaves that field null.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("customer")
    @Expose
    private Customer customer;

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public Customer getCustomer() {
        return customer;
    }
}
