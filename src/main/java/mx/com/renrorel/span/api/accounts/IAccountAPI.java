/*
 * Declares the Retrofit endpoints for accounts: listing by establishment, create, update, delete,
 * and deposits and withdrawals. ServiceGenerator.createService turns the interface into a client,
 * and each method returns a Call that sends nothing until it is executed or enqueued. Every
 * request carries the same fixed Authorization header, and writes go out as form-encoded bodies.
 */
package mx.com.renrorel.span.api.accounts;

import mx.com.renrorel.span.models.accounts.rs.AccountRS;
import mx.com.renrorel.span.models.accounts.rs.AccountsRS;
import mx.com.renrorel.span.models.services.rs.ServiceRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IAccountAPI {

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/accounts/{id}")
    Call<AccountsRS> accounts(@Path("id") int stablishId);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/account")
    Call<AccountRS> create(@Field("name") String name,
                           @Field("description") String description,
                           @Field("balance") String balance,
                           @Field("stablishment_id") int stablishmentId);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @PUT("v1/account")
    Call<AccountRS> update(@Field("name") String name,
                           @Field("description") String description,
                           @Field("balance") String balance,
                           @Field("id") int id);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/account", hasBody = true)
    Call<AccountRS> delete(@Field("id") int id);

    /**
     * The amount goes out as the caller's string unchanged, so its formatting and validation are
     * up to the caller.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/account/deposit")
    Call<ServiceRS> deposit(@Field("account_id") int accountId,
                            @Field("amount") String amount);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/account/withdraw")
    Call<ServiceRS> withdraw(@Field("account_id") int accountId,
                             @Field("amount") String amount);
}
