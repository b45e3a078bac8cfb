/*
 * Holds one ServiceReturn under the JSON key "return", which Java does not allow as a field name,
 * so the annotation supplies it.
 */
package mx.com.renrorel.span.models.services;

import com.google.gson.annotations.SerializedName;

public class Authorization {
    @SerializedName("return")
    private ServiceReturn Return;

    public ServiceReturn getReturn() {
        return Return;
    }

    public void setReturn(ServiceReturn aReturn) {
        Return = aReturn;
    }
}
