/*
 * Declares Retrofit endpoints for raw materials. They list by establishment, optionally narrowed
 * to a category, fetch one by id, and create, update and delete. All requests share one fixed
 * Authorization header, and writes are form-encoded.
 */
package mx.com.renrorel.span.api.materials;

import mx.com.renrorel.span.models.materials.rs.MaterialRS;
import mx.com.renrorel.span.models.materials.rs.MaterialsRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IMaterialAPI {

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/raw_materials/{id}")
    Call<MaterialsRS> materials(@Path("id") int stablishId);

    /**
     * Both ids are path segments, establishment first and category second, so 3 and 7 request
     * v1/raw_materials/3/7.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/raw_materials/{id}/{categoryId}")
    Call<MaterialsRS> materialsByStablishAndCategory(@Path("id") int stablishId,
                                                     @Path("categoryId") int categoryId);

    /**
     * Takes the id as a String, unlike the int ids elsewhere in this interface, and URL-encodes it
     * into the path.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/raw_material/{id}")
    Call<MaterialRS> materialById(@Path("id") String id);

    /**
     * Cost and stock go as caller-formatted strings, and the material is tied to both an
     * establishment and a category.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/raw_material")
    Call<MaterialRS> create(@Field("name") String name,
                            @Field("description") String description,
                            @Field("sku") String sku,
                            @Field("cost") String cost,
                            @Field("stock") String stock,
                            @Field("image") String image,
                            @Field("measurement") String measurement,
                            @Field("stablishment_id") int stablishmentId,
                            @Field("category_id") int categoryId);

    /**
     * Update can move a material to another category through category_id, but it sends no
     * establishment id.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @PUT("v1/raw_material")
    Call<MaterialRS> update(@Field("name") String name,
                            @Field("description") String description,
                            @Field("sku") String sku,
                            @Field("cost") String cost,
                            @Field("stock") String stock,
                            @Field("image") String image,
                            @Field("measurement") String measurement,
                            @Field("category_id") int categoryId,
                            @Field("id") int id);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/raw_material", hasBody = true)
    Call<MaterialRS> delete(@Field("id") int id);

}
