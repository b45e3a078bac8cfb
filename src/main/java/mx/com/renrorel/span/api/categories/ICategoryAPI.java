/*
 * Declares Retrofit endpoints to list one establishment's categories and to create, update and
 * delete a single category, all with the same fixed Authorization header and form-encoded write
 * bodies.
 */
package mx.com.renrorel.span.api.categories;

import mx.com.renrorel.span.models.categories.rs.CategoriesRS;
import mx.com.renrorel.span.models.categories.rs.CategoryRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ICategoryAPI {

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/categories/{id}")
    Call<CategoriesRS> categories(@Path("id") int stablishId);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/category")
    Call<CategoryRS> create(@Field("name") String name,
                            @Field("description") String description,
                            @Field("stablishment_id") int stablishmentId);

    /**
     * Update sends only name, description and id, and does not resend the category's
     * establishment.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @PUT("v1/category")
    Call<CategoryRS> update(@Field("name") String name,
                            @Field("description") String description,
                            @Field("id") int id);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/category", hasBody = true)
    Call<CategoryRS> delete(@Field("id") int id);
}
