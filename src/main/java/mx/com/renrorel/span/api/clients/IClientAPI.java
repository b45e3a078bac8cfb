/*
 * Declares Retrofit endpoints for an establishment's clients: listing, creating, updating and
 * deleting. Create and update send the full client record as form fields, covering tax data,
 * address, contact details, website and an image value. Every request carries the same fixed
 * Authorization header. Each method yields a Call that does nothing until it is executed or
 * enqueued.
 */
package mx.com.renrorel.span.api.clients;

import mx.com.renrorel.span.models.clients.rs.ClientRS;
import mx.com.renrorel.span.models.clients.rs.ClientsRS;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IClientAPI {

    /**
     * The establishment id goes into the URL path, not into a form field.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @GET("v1/clients/{id}")
    Call<ClientsRS> clients(@Path("id") int stablishId);

    /**
     * The many String parameters share one type, so the compiler cannot catch arguments passed in
     * the wrong order; each value lands under the form key of the slot it fills.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @POST("v1/client")
    Call<ClientRS> create(@Field("name") String name,
                          @Field("rfc") String rfc,
                          @Field("fiscal_regime") String fiscalRegime,
                          @Field("zip_code") String zipCode,
                          @Field("municipality") String municipality,
                          @Field("state") String state,
                          @Field("suburb") String suburb,
                          @Field("address") String address,
                          @Field("contact_name") String contactName,
                          @Field("contact_lastname") String contactLastname,
                          @Field("contact_phone") String contactPhone,
                          @Field("contact_email") String contactEmail,
                          @Field("website") String website,
                          @Field("image") String image,
                          @Field("stablishment_id") int stablishmentId);

    /**
     * Unlike the other update endpoints, this one sends stablishment_id as well as the client id,
     * so the caller must supply both.
     */
    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @PUT("v1/client")
    Call<ClientRS> update(@Field("name") String name,
                          @Field("rfc") String rfc,
                          @Field("fiscal_regime") String fiscalRegime,
                          @Field("zip_code") String zipCode,
                          @Field("municipality") String municipality,
                          @Field("state") String state,
                          @Field("suburb") String suburb,
                          @Field("address") String address,
                          @Field("contact_name") String contactName,
                          @Field("contact_lastname") String contactLastname,
                          @Field("contact_phone") String contactPhone,
                          @Field("contact_email") String contactEmail,
                          @Field("website") String website,
                          @Field("image") String image,
                          @Field("stablishment_id") int stablishmentId,
                          @Field("id") int id);

    @Headers("Authorization:API_KEY_PLACEHOLDER")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "v1/client", hasBody = true)
    Call<ClientRS> delete(@Field("id") int id);
}
