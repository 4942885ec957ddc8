/*
 * Groups requests into new, active and closed lists. The JSON key new is a Java keyword, so the
 * field is named newRequests and SerializedName maps the key to it.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RequestsSummary {

    @SerializedName("new")
    @Expose
    private List<NewRequest> newRequests;
    @SerializedName("active")
    @Expose
    private List<Request> activeRequests;
    @SerializedName("closed")
    @Expose
    private List<ClosedOffer> closedRequests;

    public List<NewRequest> getNewRequests() {
        return newRequests;
    }

    public List<Request> getActiveRequests() {
        return activeRequests;
    }

    public List<ClosedOffer> getClosedRequests() {
        return closedRequests;
    }
}
