/*
 * Unwraps the messages object of a JSON reply into one MessagePage, left null when the key is
 * absent.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import xyz.pelletec.app.model.MessagePage;

public class MessagesResponse {

    @SerializedName("messages")
    @Expose
    private MessagePage messages;

    public MessagePage getMessages() {
        return messages;
    }
}
