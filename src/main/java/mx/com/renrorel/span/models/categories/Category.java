/*
 * Gson model of one category record. Each field accepts two key spellings, so "StablishmentId" and
 * "stablishment_id" both fill the same field, and the setters store values as given without
 * checks.
 */
package mx.com.renrorel.span.models.categories;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A product and material category of one establishment.
 */
public class Category {

    /**
     * A missing Id leaves 0, since a primitive int defaults to zero; StablishmentId behaves the
     * same.
     */
    @SerializedName(value = "Id", alternate = "id")
    private int Id;
    @SerializedName(value = "Name", alternate = "name")
    private String Name;
    @SerializedName(value = "Description", alternate = "description")
    private String Description;
    /**
     * How these Date fields are read from text depends on the date format of the Gson instance
     * that parses them.
     */
    @SerializedName(value = "CreatedAt", alternate = "created_at")
    private Date CreatedAt;
    @SerializedName(value = "UpdatedAt", alternate = "updated_at")
    private Date UpdatedAt;
    @SerializedName(value = "StablishmentId", alternate = "stablishment_id")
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
