/*
 * One page of chats; last_page is read into totalPages, so the page count equals the number of the
 * last page.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ConversationPage {

    @SerializedName("last_page")
    @Expose
    private Integer totalPages;
    @SerializedName("data")
    @Expose
    private List<Conversation> conversations;

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }
}
