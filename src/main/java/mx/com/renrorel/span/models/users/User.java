/*
 * Plain data holder for a user record that Gson fills from JSON and writes back to JSON. Each
 * field carries @SerializedName with a capitalised primary key and a lowercase or snake_case
 * alternate. Reading accepts either spelling, while writing always uses the primary one. When both
 * spellings appear in one object, the last one read wins. Getters and setters only read and assign
 * fields, with no checks.
 */
package mx.com.renrorel.span.models.users;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import mx.com.renrorel.span.models.stablishments.Stablishment;

public class User {
    /**
     * An int, so it reads as 0 when the key is absent from the JSON.
     */
    @SerializedName(
            value = "Id",
            alternate = "id"
    )
    private int Id;

    @SerializedName(
            value = "Name",
            alternate = "name"
    )
    private String Name;

    @SerializedName(
            value = "Lastname",
            alternate = "lastname"
    )
    private String Lastname;

    @SerializedName(
            value = "Email",
            alternate = "email"
    )
    private String Email;

    @SerializedName(
            value = "Pwd",
            alternate = "pwd"
    )
    private String Pwd;

    @SerializedName(
            value = "Type",
            alternate = "type"
    )
    private String Type;

    /**
     * Gson converts these Date fields using the date format of the Gson instance doing the
     * parsing, so the JSON text must match that format.
     */
    @SerializedName(
            value = "CreatedAt",
            alternate = "created_at"
    )
    private Date CreatedAt;

    @SerializedName(
            value = "UpdatedAt",
            alternate = "updated_at"
    )
    private Date UpdatedAt;

    /**
     * Kept separately from the nested Stablishment object and is 0 when absent. Neither setter
     * updates the other, so the two values can disagree.
     */
    @SerializedName(
            value = "StablishmentId",
            alternate = "stablishment_id"
    )
    private int StablishmentId;

    @SerializedName(
            value = "Stablishment",
            alternate = "stablishment"
    )
    private Stablishment Stablishment;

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

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String lastname) {
        Lastname = lastname;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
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

    public Stablishment getStablishment() {
        return Stablishment;
    }

    public void setStablishment(Stablishment stablishment) {
        Stablishment = stablishment;
    }
}
