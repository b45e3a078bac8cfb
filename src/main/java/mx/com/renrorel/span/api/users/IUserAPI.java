/*
 * Declares the Retrofit calls for users: a form POST to create, a form PUT to update, a DELETE
 * with a form body to remove, and a GET listing users for an id.
 */
package mx.com.renrorel.span.api.users;

import mx.com.renrorel.span.models.users.rs.UserRS;
import mx.com.renrorel.span.models.users.rs.UsersRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IUserAPI {
    /**
     * These paths end in a slash, so the request URL keeps it; pwd is sent only by create.
     */
    @FormUrlEncoded
    @POST("v1/user/")
    @Headers("Authorization:YOUR_API_KEY")
    Call<UserRS> create(
            @Field("name") String name,
            @Field("lastname") String lastname,
            @Field("email") String email,
            @Field("pwd") String pwd,
            @Field("type") String type,
            @Field("stablishment_id") int stablishment_id);

    /**
     * Update sends no pwd or stablishment_id, so those can't be changed through this call.
     */
    @FormUrlEncoded
    @PUT("v1/user/")
    @Headers("Authorization:YOUR_API_KEY")
    Call<UserRS> update(
            @Field("name") String name,
            @Field("lastname") String lastname,
            @Field("email") String email,
            @Field("type") String type,
            @Field("id") int id
    );

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/user/", hasBody = true)
    @Headers("Authorization:YOUR_API_KEY")
    Call<UserRS> delete(
            @Field("id") int id
    );

    @GET("v1/users/{id}")
    @Headers("Authorization:YOUR_API_KEY")
    Call<UsersRS> users(
            @Path("id") int id
    );
}
