/*
 * Declares Retrofit endpoints for login, password change and the two company catalogs, each sent
 * with the same fixed Authorization header.
 */
package mx.com.renrorel.span.api.basic;

import mx.com.renrorel.span.models.basic.rs.CompaniesRS;
import mx.com.renrorel.span.models.users.rs.UserRS;
import mx.com.renrorel.span.models.users.rs.UsersRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface IBasicAPI {

    /**
     * Credentials go as the form fields email and pwd, and the reply is a users response rather
     * than a single user.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/login")
    Call<UsersRS> login(@Field("email") String email,
                        @Field("pwd") String password);

    /**
     * The user to change is chosen by the id field.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @PUT("v1/password")
    Call<UserRS> updatePwd(@Field("pwd") String password,
                           @Field("id") int id);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/cellphone_companies")
    Call<CompaniesRS> cellphoneCompanies();

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/service_companies")
    Call<CompaniesRS> serviceCompanies();

}
