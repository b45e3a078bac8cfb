/*
 * Wraps one Purchase found under the "purchase" key of a response, next to what BaseResponse
 * carries; only that lowercase key is accepted.
 */
package mx.com.renrorel.span.models.suppliers.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.suppliers.Purchase;

public class PurchaseRS extends BaseResponse {

    @SerializedName("purchase")
    private Purchase Purchase;

    public Purchase getPurchase() {
        return Purchase;
    }

    public void setPurchase(Purchase purchase) {
        Purchase = purchase;
    }

}
