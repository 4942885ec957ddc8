/*
 * Chat-list row data as Gson reads it: the chat id, the id of the request it belongs to, a title,
 * the category as plain text rather than an object, and an unread count.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A chat in the business's chat list; users holds the requester first.
 */
public class Conversation {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("request_id")
    @Expose
    private Integer requestId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("category")
    @Expose
    private String category;
    /**
     * Boxed Integer, so a missing key gives null rather than 0, and unboxing it directly would
     * throw.
     */
    @SerializedName("unread_count")
    @Expose
    private Integer unreadCount;
    /**
     * Kept in the order of the JSON array; Gson gives an empty list for [] and null when the key
     * is absent.
     */
    @SerializedName("users")
    @Expose
    private List<Customer> users;

    public Integer getId() {
        return id;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public List<Customer> getUsers() {
        return users;
    }
}
