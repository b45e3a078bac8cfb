/*
 * Declares the Retrofit calls for sales: a form POST records a sale, a DELETE carrying a form body
 * removes one by id, and a GET lists sales for an id between start and end. Each Call does nothing
 * until it is executed or enqueued.
 */
package mx.com.renrorel.span.api.sales;

import java.util.Map;

import mx.com.renrorel.span.models.sales.rs.SaleRS;
import mx.com.renrorel.span.models.sales.rs.SalesRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ISaleAPI {
    /**
     * payment is sent as its toString, so 150 goes out as 150.0; each products entry becomes its
     * own form field, and Retrofit throws on a null map, key or value.
     */
    @FormUrlEncoded
    @POST("v1/sale")
    @Headers("Authorization:YOUR_API_KEY")
    Call<SaleRS> sale(
            @Field("payment") double payment,
            @Field("payment_type") String payment_type,
            @Field("client_id") int client_id,
            @Field("account_id") int account_id,
            @Field("user_id") int user_id,
            @FieldMap Map<String, String> products,
            @Field("stablishment_id") int stablishment_id
    );

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/sale", hasBody = true)
    @Headers("Authorization:YOUR_API_KEY")
    Call<SaleRS> delete(
            @Field("id") int id
    );

    /**
     * start and end are percent-encoded into the path, so a slash inside them doesn't add a
     * segment.
     */
    @GET("v1/sales/{id}/{start}/{end}")
    @Headers("Authorization:YOUR_API_KEY")
    Call<SalesRS> sales(
            @Path("id") int id,
            @Path("start") String start,
            @Path("end") String end
    );
}
