/*
 * Gson target pairing a list of ChatMessage items with last_page, the number of the final page.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a chat, newest message first.
 */
public class MessagePage {

    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    @SerializedName("data")
    @Expose
    private List<ChatMessage> data;

    public Integer getLastPage() {
        return lastPage;
    }

    public List<ChatMessage> getData() {
        return data;
    }
}
