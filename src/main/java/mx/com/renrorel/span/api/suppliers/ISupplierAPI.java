/*
 * Declares the Retrofit calls for suppliers and their purchases: form-encoded create, update and
 * delete of a supplier, a GET listing suppliers for an id, and the matching record, delete and
 * date-range listing of purchases. Each returns a Call bound to its response model, and all send
 * the same fixed Authorization header.
 */
package mx.com.renrorel.span.api.suppliers;

import java.util.Map;

import mx.com.renrorel.span.models.suppliers.rs.PurchaseRS;
import mx.com.renrorel.span.models.suppliers.rs.PurchasesRS;
import mx.com.renrorel.span.models.suppliers.rs.SupplierRS;
import mx.com.renrorel.span.models.suppliers.rs.SuppliersRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ISupplierAPI {

    /**
     * Null String arguments are left out of the form, while stablishment_id is always sent, so 0
     * reaches the server as 0.
     */
    @FormUrlEncoded
    @POST("v1/supplier")
    @Headers("Authorization:YOUR_API_KEY")
    Call<SupplierRS> create(
            @Field("name") String name,
            @Field("rfc") String rfc,
            @Field("fiscal_regime") String fiscal_regime,
            @Field("zip_code") String zip_code,
            @Field("municipality") String municipality,
            @Field("state") String state,
            @Field("suburb") String suburb,
            @Field("address") String address,
            @Field("contact_name") String contact_name,
            @Field("contact_lastname") String contact_lastname,
            @Field("contact_phone") String contact_phone,
            @Field("contact_email") String contact_email,
            @Field("website") String website,
            @Field("image") String image,
            @Field("stablishment_id") int stablishment_id
    );

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/supplier", hasBody = true)
    @Headers("Authorization:YOUR_API_KEY")
    Call<SupplierRS> delete(
            @Field("id") int id
    );

    /**
     * Takes the same fields as create plus id, which picks the record to change; null fields are
     * simply not sent.
     */
    @FormUrlEncoded
    @PUT("v1/supplier")
    @Headers("Authorization:YOUR_API_KEY")
    Call<SupplierRS> update(
            @Field("name") String name,
            @Field("rfc") String rfc,
            @Field("fiscal_regime") String fiscal_regime,
            @Field("zip_code") String zip_code,
            @Field("municipality") String municipality,
            @Field("state") String state,
            @Field("suburb") String suburb,
            @Field("address") String address,
            @Field("contact_name") String contact_name,
            @Field("contact_lastname") String contact_lastname,
            @Field("contact_phone") String contact_phone,
            @Field("contact_email") String contact_email,
            @Field("website") String website,
            @Field("image") String image,
            @Field("stablishment_id") int stablishment_id,
            @Field("id") int id
    );

    /**
     * id fills the path, so id 7 requests v1/suppliers/7 relative to the base URL.
     */
    @GET("v1/suppliers/{id}")
    @Headers("Authorization:YOUR_API_KEY")
    Call<SuppliersRS> suppliers(
            @Path("id") int id
    );

    /**
     * Each products entry is appended as its own form field after user_id; a key repeating a named
     * field, such as supplier_id, is sent twice rather than replacing it, and a null map, key or
     * value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("v1/supplier/purchase")
    @Headers("Authorization:YOUR_API_KEY")
    Call<PurchaseRS> purchase(
            @Field("description") String description,
            @Field("supplier_id") int supplier_id,
            @Field("account_id") int account_id,
            @Field("user_id") int user_id,
            @FieldMap Map<String, String> products,
            @Field("stablishment_id") int stablishment_id
    );

    /**
     * Same body-on-DELETE pattern as delete, aimed at the purchase path.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/supplier/purchase", hasBody = true)
    @Headers("Authorization:YOUR_API_KEY")
    Call<PurchaseRS> deletePurchase(
            @Field("id") int id
    );

    /**
     * start and end are inserted as given after percent-encoding, so the caller controls their
     * format; a null value throws before any request is made.
     */
    @GET("v1/suppliers/{id}/purchases/{start}/{end}")
    @Headers("Authorization:YOUR_API_KEY")
    Call<PurchasesRS> purchases(
            @Path("id") int id,
            @Path("start") String start,
            @Path("end") String end
    );


}
