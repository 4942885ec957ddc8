/*
 * Holds an id, a name and a token under the JSON keys shown, so Gson can write it and read it
 * back; of the three, only the token can be read through a getter.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer as SessionStore keeps it.
 */
public class AuthUser {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("token")
    @Expose
    private String token;

    public AuthUser(Integer id, String name, String token) {
        this.id = id;
        this.name = name;
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
