/*
 * Holds one chat entry that Gson reads from JSON, mapping snake_case keys such as user_id and
 * chat_unread onto read-only fields. Each Integer wrapper stays null when its key is absent.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatInfo {

    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("chat_id")
    @Expose
    private Integer chatId;
    @SerializedName("chat_unread")
    @Expose
    private Integer chatUnread;
    @SerializedName("user")
    @Expose
    private RequestUser user;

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
}
