/*
 * Write-only Gson body pairing a request id with the interested flag; both are boxed, so either
 * may be null.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterestRequest {

    @SerializedName("request_id")
    @Expose
    private Integer requestId;
    @SerializedName("interested")
    @Expose
    private Boolean interested;

    public InterestRequest(Integer requestId, Boolean interested) {
        this.requestId = requestId;
        this.interested = interested;
    }
}
