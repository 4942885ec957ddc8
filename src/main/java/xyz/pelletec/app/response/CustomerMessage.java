/*
 * Carries a message text and the customer who sent it, read by Gson from the message and customer
 * keys; either stays null when absent.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import xyz.pelletec.app.model.UserName;

public class CustomerMessage {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("customer")
    @Expose
    private UserName customer;

    public String getMessage() {
        return message;
    }

    public UserName getCustomer() {
        return customer;
    }
}
