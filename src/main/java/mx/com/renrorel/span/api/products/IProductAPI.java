/*
 * Declares Retrofit endpoints for products. They list by establishment or by establishment plus
 * category, fetch one by id, and create, update and delete, all with the same fixed Authorization
 * header. Create also sends a map of material entries alongside the product fields; update does
 * not.
 */
package mx.com.renrorel.span.api.products;

import java.util.Map;

import mx.com.renrorel.span.models.products.rs.ProductRS;
import mx.com.renrorel.span.models.products.rs.ProductsRS;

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

public interface IProductAPI {

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/products/{id}")
    Call<ProductsRS> products(@Path("id") int stablishId);

    /**
     * Path order is establishment then category, so ids 2 and 5 request v1/products/2/5.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/products/{id}/{categoryId}")
    Call<ProductsRS> productsByStablishAndCategory(@Path("id") int stablishId,
                                                   @Path("categoryId") int categoryId);

    /**
     * The id is a String here and is URL-encoded into the path.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/product/{id}")
    Call<ProductRS> productById(@Path("id") String id);

    /**
     * Price before taxes, taxes and price are sent as three separate strings, and nothing here
     * derives one from the others. Each materials map entry becomes one extra form field named by
     * its key, and Retrofit rejects a null map or a null key or value.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/product")
    Call<ProductRS> create(@Field("name") String name,
                           @Field("description") String description,
                           @Field("sku") String sku,
                           @Field("price_before_taxes") String priceB4Taxes,
                           @Field("taxes") String taxes,
                           @Field("price") String price,
                           @Field("stock") String stock,
                           @Field("image") String image,
                           @Field("measurement") String measurement,
                           @Field("stablishment_id") int stablishmentId,
                           @Field("category_id") int categoryId,
                           @FieldMap Map<String, String> materials,
                           @Field("produced") String produced);

    /**
     * Update carries no materials map, so editing a product sends no materials; the product is
     * found by id.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @PUT("v1/product")
    Call<ProductRS> update(@Field("name") String name,
                           @Field("description") String description,
                           @Field("sku") String sku,
                           @Field("price_before_taxes") String priceB4Taxes,
                           @Field("taxes") String taxes,
                           @Field("price") String price,
                           @Field("stock") String stock,
                           @Field("image") String image,
                           @Field("measurement") String measurement,
                           @Field("category_id") int categoryId,
                           @Field("id") int id,
                           @Field("produced") String produced);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/product", hasBody = true)
    Call<ProductRS> delete(@Field("id") int id);

}
