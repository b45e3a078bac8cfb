/*
 * Gson model of an account as exchanged with the API, holding plain get/set fields with no logic;
 * AccountRS and AccountsRS wrap it.
 */
package mx.com.renrorel.span.models.accounts;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Account {

    /**
     * Each field reads either its capitalized name or the listed alternate, but writing JSON uses
     * only the capitalized value, so Id serializes as "Id"; if both keys appear, the one read last
     * wins.
     */
    @SerializedName(value="Id", alternate = "id")
    private int Id;
    @SerializedName(value="Name",alternate = "name")
    private String Name;
    @SerializedName(value="Description",alternate = "description")
    private String Description;
    @SerializedName(value="Balance",alternate = "balance")
    private double Balance;
    /**
     * Dates are parsed by the Gson instance's date adapter, so the text must match its configured
     * format or parsing fails.
     */
    @SerializedName(value="CreatedAt",alternate = "created_at")
    private Date CreatedAt;
    @SerializedName(value="UpdatedAt",alternate = "update_at")
    private Date UpdatedAt;
    @SerializedName(value="StablishmentId",alternate = "stablishment_id")
    private int StablishmentId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Date getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        UpdatedAt = updatedAt;
    }


    public int getStablishmentId() {
        return StablishmentId;
    }

    public void setStablishmentId(int stablishmentId) {
        StablishmentId = stablishmentId;
    }
}
