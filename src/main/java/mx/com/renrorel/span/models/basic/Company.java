package mx.com.renrorel.span.models.basic;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A company whose services or air time can be sold. DvRequired ("si"/"no") tells whether its
 * payments take a check digit (ADT); Denominations are the amounts a cellphone company sells.
 */
public class Company {

    @SerializedName(value = "Code", alternate = "code")
    private String Code;
    @SerializedName(value = "Description", alternate = "description")
    private String Description;
    @SerializedName(value = "DvRequired", alternate = "dv_required")
    private String DvRequired;
    @SerializedName(value = "Denominations", alternate = "denominations")
    private ArrayList<Denomination> Denominations;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDvRequired() {
        return DvRequired;
    }

    public void setDvRequired(String dvRequired) {
        DvRequired = dvRequired;
    }

    public ArrayList<Denomination> getDenominations() {
        return Denominations;
    }

    public void setDenominations(ArrayList<Denomination> denominations) {
        Denominations = denominations;
    }
}
