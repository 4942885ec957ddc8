/*
 * Splits requests into category_open and category_closed lists; RequestedOffersFragment copies
 * each into the list behind its own adapter.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RequestsByStatus {

    @SerializedName("category_open")
    @Expose
    private List<OpenRequest> categoryOpen;
    @SerializedName("category_closed")
    @Expose
    private List<ClosedRequest> categoryClosed;

    public List<OpenRequest> getCategoryOpen() {
        return categoryOpen;
    }

    public List<ClosedRequest> getCategoryClosed() {
        return categoryClosed;
    }
}
