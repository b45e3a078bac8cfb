/*
 * Links a product to one raw material it is made from, with the quantity and cost of that
 * material. Gson writes PascalCase keys and also reads the snake_case alternates. The nested
 * material is read from "raw_material" or "RawMaterial" into a field named Material, and nothing
 * ties it to RawMaterialId.
 */
package mx.com.renrorel.span.models.products;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import mx.com.renrorel.span.models.materials.Material;

public class ProductComposition {
	
	@SerializedName(alternate = "id", value = "Id")
	private int Id;
	@SerializedName(alternate = "product_id", value= "ProductId")
	private int ProductId;
	@SerializedName(alternate = "raw_material_id", value="RawMaterialId")
    private int  RawMaterialId;
	/**
	 * Quantity is an int, so a fractional JSON value such as 2.5 makes Gson fail with a
	 * JsonSyntaxException rather than round.
	 */
	@SerializedName(alternate = "quantity", value="Quantity")
    private int  Quantity;
	@SerializedName(alternate = "cost", value="Cost")
    private double  Cost;
	@SerializedName(alternate = "created_at", value="CreatedAt")
    private Date CreatedAt;
	@SerializedName(alternate = "updated_at", value = "UpdatedAt")
    private Date UpdatedAt;
	/**
	 * Serialized as "RawMaterial", not "Material".
	 */
	@SerializedName(alternate = "raw_material", value="RawMaterial")
	private Material Material;
	
	 
    public int getId() { return Id; }
    public void setId(int id) { Id = id; }

    public int getProductId() { return ProductId; }
    public void setProductId(int productId) { ProductId = productId; }

    public int getRawMaterialId() { return RawMaterialId; }
    public void setRawMaterialId(int rawMaterialId) { RawMaterialId = rawMaterialId; }

    public int getQuantity() { return Quantity; }
    public void setQuantity(int quantity) { Quantity = quantity; }

    public double getCost() { return Cost; }
    public void setCost(double cost) { Cost = cost; }

    public Date getCreatedAt() { return CreatedAt; }
    public void setCreatedAt(Date createdAt) { CreatedAt = createdAt; }

    public Date getUpdatedAt() { return UpdatedAt; }
    public void setUpdatedAt(Date updatedAt) { UpdatedAt = updatedAt; }


	public Material getMaterial() { return Material; }
	public void setMaterial(Material material) { Material = material; }

}
