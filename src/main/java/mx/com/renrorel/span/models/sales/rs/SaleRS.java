/*
 * Wraps one Sale read from or written to the "sale" JSON key, on top of whatever BaseResponse
 * carries.
 */
package mx.com.renrorel.span.models.sales.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.sales.Sale;

public class SaleRS extends BaseResponse {
    @SerializedName("sale")
    private Sale Sale;

    public Sale getSale() {
        return Sale;
    }

    public void setSale(Sale sale) {
        Sale = sale;
    }
}
