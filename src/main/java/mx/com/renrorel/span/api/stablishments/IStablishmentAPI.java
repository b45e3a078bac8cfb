/*
 * Declares one Retrofit call that updates an establishment record with a form-encoded PUT, sending
 * its fiscal, address, contact, account and payment-terminal details together with the record id.
 */
package mx.com.renrorel.span.api.stablishments;

import mx.com.renrorel.span.models.stablishments.rs.StablishmentRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public interface IStablishmentAPI {
    /**
     * A null String argument is dropped from the form rather than sent empty, so the server only
     * sees the fields the caller filled; id is a primitive and is always sent, even as 0, and the
     * Authorization header is fixed by the annotation rather than passed per call.
     */
    @FormUrlEncoded
    @Headers("Authorization:YOUR_API_KEY")
    @PUT("v1/stablishment")
    Call<StablishmentRS> update(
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
            @Field("website") String website,
            @Field("logo") String logo,
            @Field("status") String status,
            @Field("account_type") String account_type,
            @Field("dnu_user") String dnu_user,
            @Field("dnu_password") String dnu_password,
            @Field("payment_method") String payment_method,
            @Field("branch_office") String branch_office,
            @Field("membership") String membership,
            @Field("terminal") String terminal,
            @Field("id") int id
    );
}
