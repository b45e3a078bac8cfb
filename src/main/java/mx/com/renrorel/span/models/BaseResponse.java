/*
 * Base Gson model holding the error flag and message that the response classes inherit.
 */
package mx.com.renrorel.span.models;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    /**
     * A missing error key leaves false, so an absent flag reads as success.
     */
    @SerializedName(value = "error")
    private boolean Error;
    @SerializedName(value = "message")
    private String Message;

    public boolean isError() {
        return Error;
    }

    public void setError(boolean error) {
        Error = error;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
