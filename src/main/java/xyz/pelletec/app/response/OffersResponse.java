/*
 * Reads the offers array of a JSON reply into ChatInfo items, each holding user and chat ids, an
 * unread count and a user.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import xyz.pelletec.app.model.ChatInfo;

public class OffersResponse {

    @SerializedName("offers")
    @Expose
    private List<ChatInfo> offers = null;

    public List<ChatInfo> getOffers() {
        return offers;
    }

}
