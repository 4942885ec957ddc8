/*
 * Unwraps the chats object of a JSON reply into one ConversationPage, left null if the key is
 * missing.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import xyz.pelletec.app.model.ConversationPage;

public class ChatsResponse {

    @SerializedName("chats")
    @Expose
    private ConversationPage chats;

    public ConversationPage getChats() {
        return chats;
    }

}
