/*
 * Wraps the Supplier list read from the "suppliers" key of a response that extends BaseResponse;
 * getSuppliers returns that same list, not a copy.
 */
package mx.com.renrorel.span.models.suppliers.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.suppliers.Supplier;

public class SuppliersRS extends BaseResponse {

    @SerializedName("suppliers")
    private ArrayList<Supplier> Suppliers;

    public ArrayList<Supplier> getSuppliers() {
        return Suppliers;
    }

    public void setSuppliers(ArrayList<Supplier> suppliers) {
        Suppliers = suppliers;
    }
}
