/*
 * Wraps the Purchase list found under the "purchases" key of a response extending BaseResponse;
 * the list is null when the key is absent.
 */
package mx.com.renrorel.span.models.suppliers.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.suppliers.Purchase;

public class PurchasesRS extends BaseResponse {

    @SerializedName("purchases")
    private ArrayList<Purchase> Purchases;

    public ArrayList<Purchase> getPurchases() {
        return Purchases;
    }

    public void setPurchases(ArrayList<Purchase> purchases) {
        Purchases = purchases;
    }
}
