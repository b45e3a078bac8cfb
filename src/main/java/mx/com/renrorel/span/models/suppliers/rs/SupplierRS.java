/*
 * Wraps one Supplier found under the "supplier" key of a response, next to the BaseResponse data;
 * the field is null if the key is missing.
 */
package mx.com.renrorel.span.models.suppliers.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.suppliers.Supplier;

public class SupplierRS extends BaseResponse {

    @SerializedName("supplier")
    private Supplier Supplier;

    public Supplier getSupplier() {
        return Supplier;
    }

    public void setSupplier(Supplier supplier) {
        Supplier = supplier;
    }

}
