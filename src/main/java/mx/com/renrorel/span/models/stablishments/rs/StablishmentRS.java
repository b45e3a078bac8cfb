/*
 * Holds a single Stablishment read by Gson from the "stablishment" key of a response body,
 * alongside whatever BaseResponse supplies.
 */
package mx.com.renrorel.span.models.stablishments.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.stablishments.Stablishment;

public class StablishmentRS extends BaseResponse {

    @SerializedName("stablishment")
    private Stablishment Stablishment;

    public Stablishment getStablishment() {
        return Stablishment;
    }

    public void setStablishment(Stablishment stablishment) {
        // Here the bare name resolves to the field, not to the Stablishment type.
        Stablishment = stablishment;
    }

}
