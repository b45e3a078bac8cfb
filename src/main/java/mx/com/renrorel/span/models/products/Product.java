/*
 * Describes one product as exchanged in JSON through Gson. Each field is written under its
 * PascalCase name and can also be read from a snake_case alternate, so both key styles fill the
 * same object. A product can carry its recipe as a list of compositions, each pointing at a raw
 * material, and separately a flat list of materials; nothing here keeps the two lists in step.
 * Accessors only read and write fields, with no checks.
 */
package mx.com.renrorel.span.models.products;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import mx.com.renrorel.span.models.materials.Material;

public class Product {
	
	/**
	 * Id accepts three keys on reading. When a payload holds more than one, the key read last
	 * wins, so {"id":3,"product_id":7} yields Id 7. Output always uses "Id".
	 */
	@SerializedName(value="Id", alternate = {"id", "product_id"})
    private int Id;
	@SerializedName(value="Name", alternate = "name")
    private String Name;
	@SerializedName(value="Description",  alternate="description")
    private String  Description;
	@SerializedName(value="Sku",  alternate="sku")
    private String  Sku;
	/**
	 * Unlike Price, the pre-tax price and the taxes are kept as text. Gson stores a JSON number
	 * here as its digits, so callers must parse the value before any arithmetic.
	 */
	@SerializedName(value="PriceBeforeTaxes",  alternate="price_before_taxes")
    private String  PriceBeforeTaxes;
	@SerializedName(value="Taxes",  alternate="taxes")
    private String  Taxes;
	/**
	 * Price must be numeric. A missing key leaves 0.0, which cannot be told apart from a real
	 * price of zero.
	 */
	@SerializedName(value="Price",  alternate="price")
    private double  Price;
	@SerializedName(value="Stock",  alternate="stock")
    private int  Stock;
	@SerializedName(value="Image",  alternate="image")
    private String  Image;
	@SerializedName(value="Measurement",  alternate="measurement")
    private String  Measurement;
	/**
	 * Dates go through the Gson instance's Date adapter, so the accepted text format depends on
	 * how that instance is configured.
	 */
	@SerializedName(value="CreatedAt",  alternate="created_at")
    private Date CreatedAt;
	@SerializedName(value="UpdatedAt",  alternate="updated_at")
    private Date UpdatedAt;
	@SerializedName(value="CategoryId",  alternate="category_id")
    private int CategoryId;
	@SerializedName(value="StablishmentId",  alternate="stablishment_id")
    private int StablishmentId;
	/**
	 * Quantity has only one name, so it is both read and written as lowercase "quantity", unlike
	 * the PascalCase keys of the other fields.
	 */
	@SerializedName("quantity")
    private int Quantity;
	@SerializedName(value="Produced",  alternate="produced")
    private String  Produced;

	/**
	 * Stays null, not empty, when no composition key is present. The getter returns this same
	 * list, so edits made through it change the product.
	 */
	@SerializedName(value="ProductCompositions",  alternate="product_compositions")
    private ArrayList<ProductComposition> ProductCompositions;

	@SerializedName(value="Materials",  alternate="materials")
	private ArrayList<Material> Materials;

    public int getId() { return Id; }
    public void setId(int id) { Id = id; }

    public String getName() { return Name; }
    public void setName(String name) { Name = name; }

    public String getDescription() { return Description; }
    public void setDescription(String description) { Description = description; }

    public String getSku() { return Sku; }
    public void setSku(String sku) { Sku = sku; }

    public String getPriceBeforeTaxes() { return PriceBeforeTaxes; }
    public void setPriceBeforeTaxes(String priceBeforeTaxes) { PriceBeforeTaxes = priceBeforeTaxes; }

    public String getTaxes() { return Taxes; }
    public void setTaxes(String taxes) { Taxes = taxes; }

    public double getPrice() { return Price; }
    public void setPrice(double price) { Price = price; }

    public int getStock() { return Stock; }
    public void setStock(int stock) { Stock = stock; }

    public String getImage() { return Image; }
    public void setImage(String image) { Image = image; }

    public String getMeasurement() { return Measurement; }
    public void setMeasurement(String measurement) { Measurement = measurement; }

    public Date getCreatedAt() { return CreatedAt; }
    public void setCreatedAt(Date createdAt) { CreatedAt = createdAt; }

    public Date getUpdatedAt() { return UpdatedAt; }
    public void setUpdatedAt(Date updatedAt) { UpdatedAt = updatedAt; }

    public int getCategoryId() { return CategoryId; }
    public void setCategoryId(int categoryId) { CategoryId = categoryId; }

    public int getStablishmentId() { return StablishmentId; }
    public void setStablishmentId(int stablishmentId) { StablishmentId = stablishmentId; }

    public int getQuantity() { return Quantity; }
    public void setQuantity(int quantity) { Quantity = quantity; }

    public String getProduced() { return Produced; }
    public void setProduced(String produced) { Produced = produced; }

    public ArrayList<ProductComposition> getProductCompositions() { return ProductCompositions; }
    public void setProductCompositions(ArrayList<ProductComposition> productCompositions) { ProductCompositions = productCompositions; }

	public ArrayList<Material> getMaterials() { return Materials; }
	public void setMaterials(ArrayList<Material> materials) { Materials = materials; }
}
