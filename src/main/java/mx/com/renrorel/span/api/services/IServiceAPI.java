package mx.com.renrorel.span.api.services;

import mx.com.renrorel.span.models.services.rs.ServiceRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IServiceAPI {
    /**
     * amount, payment and commission are sent exactly as the caller formats them. A null String is
     * left out of the form, but the int ids are always sent, including 0.
     */
    @FormUrlEncoded
    @POST("v1/service/sell")
    @Headers("Authorization:YOUR_API_KEY")
    Call<ServiceRS> sell(
            @Field("user") String user,
            @Field("password") String password,
            @Field("payment_method") String payment_method,
            @Field("branch_office") String branch_office,
            @Field("membership") String membership,
            @Field("terminal") String terminal,
            @Field("amount") String amount,
            @Field("reference") String reference,
            @Field("sale_id") int sale_id,
            @Field("company") String company,
            @Field("stablishment_id") int stablishment_id,
            @Field("client_id") int client_id,
            @Field("account_id") int account_id,
            @Field("user_id") int user_id,
            @Field("payment") String payment,
            @Field("payment_type") String payment_type,
            @Field("transaction_type") String transaction_type,
            @Field("commission") String commission
    );
}
