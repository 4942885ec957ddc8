/*
 * Maps the same requests key as IncomingRequestsResponse, but onto a RequestsSummary, so the two
 * replies carry differently shaped objects.
 */
package xyz.pelletec.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import xyz.pelletec.app.model.RequestsSummary;

public class OutgoingRequestsResponse {

    @SerializedName("requests")
    @Expose
    private RequestsSummary requests;

    public RequestsSummary getRequests() {
        return requests;
    }
}
