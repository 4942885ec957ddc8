/*
 * Unwraps the requests object of a JSON reply into a RequestsByStatus; the getter returns null if
 * the key is absent.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import xyz.pelletec.app.model.RequestsByStatus;

public class IncomingRequestsResponse {

    @SerializedName("requests")
    @Expose
    private RequestsByStatus requests;

    public RequestsByStatus getRequests() {
        return requests;
    }
}
