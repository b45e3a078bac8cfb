/*
 * Gson model of one sellable amount and its label. Each field takes either the capitalised key or
 * the lower-case one, and a missing Amount stays 0.0 because a primitive double defaults to zero.
 */
package mx.com.renrorel.span.models.basic;

import com.google.gson.annotations.SerializedName;

/**
 * An amount of air time that a cellphone company sells.
 */
public class Denomination {

    @SerializedName(value = "Amount", alternate = "amount")
    private double Amount;
    @SerializedName(value = "Description", alternate = "description")
    private String Description;

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
