/*
 * An offered-on request as Gson reads it. It carries the request's own fields, its requester both
 * as user_id and as a nested RequestUser, its category and images, and the chat linked to it
 * through chat_id together with chat_unread.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A request the business has offered on, with its chat.
 */
public class Request {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The requester's id sits here beside the nested user object, because RequestUser has no id
     * field of its own.
     */
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("chat_id")
    @Expose
    private Integer chatId;
    /**
     * Boxed Integer, so a missing key yields null rather than 0.
     */
    @SerializedName("chat_unread")
    @Expose
    private Integer chatUnread;
    @SerializedName("user")
    @Expose
    private RequestUser user;
    @SerializedName("category")
    @Expose
    private ProviderSummary category;
    @SerializedName("images")
    @Expose
    private List<RequestImage> images;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getChatId() {
        return chatId;
    }

    public Integer getChatUnread() {
        return chatUnread;
    }

    public RequestUser getUser() {
        return user;
    }

    public ProviderSummary getCategory() {
        return category;
    }

    public List<RequestImage> getImages() {
        return images;
    }
}
