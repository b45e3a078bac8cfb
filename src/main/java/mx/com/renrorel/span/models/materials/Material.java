/*
 * Gson model of one raw material: identity, name and description, Sku, unit cost, stock, image,
 * measurement, category id, quantity, timestamps and establishment id. Each field takes a
 * capitalised or a snake_case key, and the setters store values without checks.
 */
package mx.com.renrorel.span.models.materials;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A raw material of one establishment. Quantity is how much of it a product is made with.
 */
public class Material {

    @SerializedName(value = "Id", alternate = "id")
    private int Id;
    @SerializedName(value = "Name", alternate = "name")
    private String Name;
    @SerializedName(value = "Description", alternate = "description")
    private String Description;
    @SerializedName(value = "Sku", alternate = "sku")
    private String Sku;
    /**
     * Cost is a double, so a fractional price such as 12.5 is kept as sent.
     */
    @SerializedName(value = "Cost", alternate = "cost")
    private double Cost;
    /**
     * Stock and Quantity are ints: a JSON value with a fraction, such as 2.5, makes Gson fail the
     * parse rather than round it, and a missing key leaves 0.
     */
    @SerializedName(value = "Stock", alternate = "stock")
    private int Stock;
    @SerializedName(value = "Image", alternate = "image")
    private String Image;
    /**
     * Kept as the raw string sent; nothing here ties it to Stock or Quantity.
     */
    @SerializedName(value = "Measurement", alternate = "measurement")
    private String Measurement;
    /**
     * A plain int id; a missing key gives 0, and nothing here checks that a category with that id
     * exists.
     */
    @SerializedName(value = "CategoryId", alternate = "category_id")
    private int CategoryId;
    @SerializedName(value = "Quantity", alternate = "quantity")
    private int Quantity;
    /**
     * These Date fields are read with the date format of the Gson instance that parses them, and a
     * value it cannot read fails the whole parse.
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

    public String getSku() {
        return Sku;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public double getCost() {
        return Cost;
    }

    public void setCost(double cost) {
        Cost = cost;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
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
