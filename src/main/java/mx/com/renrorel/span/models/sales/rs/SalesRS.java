/*
 * Carries a list of Sale objects under the "sales" JSON key on top of BaseResponse; the list stays
 * null when the key is absent from the parsed JSON.
 */
package mx.com.renrorel.span.models.sales.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.sales.Sale;

public class SalesRS extends BaseResponse {
    @SerializedName("sales")
    private ArrayList<Sale> Sales;

    public ArrayList<Sale> getSales() {
        return Sales;
    }

    public void setSales(ArrayList<Sale> sales) {
        Sales = sales;
    }
}
