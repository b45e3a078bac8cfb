/*
 * One line of a sale: the product sold, how many, and its price amounts before and after taxes,
 * read by Gson from PascalCase or snake_case keys. The line has no id of its own. SaleId and
 * ProductId point at the sale and the product, and the optional nested Product is not kept in step
 * with ProductId.
 */
package mx.com.renrorel.span.models.sales;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import mx.com.renrorel.span.models.products.Product;

public class SaleDetail {

	@SerializedName(value = "SaleId", alternate = "sale_id")
	private int SaleId;
	@SerializedName(value = "ProductId", alternate = "product_id")
	private int  ProductId;
	@SerializedName(value = "Quantity", alternate = "quantity")
	private int  Quantity;
	/**
	 * Here the pre-tax price and the taxes are doubles, while Product keeps the same keys as
	 * strings, so values copied between the two need conversion.
	 */
	@SerializedName(value = "PriceBeforeTaxes", alternate = "price_before_taxes")
	private double  PriceBeforeTaxes;
	@SerializedName(value = "Taxes", alternate = "taxes")
	private double  Taxes;
	@SerializedName(value = "Price", alternate = "price")
	private double  Price;
	/**
	 * The blank lines between these annotations and their fields change nothing; each annotation
	 * still applies to the next field.
	 */
	@SerializedName(value = "CreatedAt", alternate = "created_at")

	private Date CreatedAt;
	@SerializedName(value = "UpdatedAt", alternate = "updated_at")

	private Date UpdatedAt;
	@SerializedName(value = "Product", alternate = "product")

	private Product Product;

	public int getSaleId() { return SaleId; } 
	public void setSaleId(int saleId) { SaleId = saleId; } 

	public int getProductId() { return ProductId; } 
	public void setProductId(int productId) { ProductId = productId; } 

	public int getQuantity() { return Quantity; } 
	public void setQuantity(int quantity) { Quantity = quantity; } 

	public double getPriceBeforeTaxes() { return PriceBeforeTaxes; } 
	public void setPriceBeforeTaxes(double priceBeforeTaxes) { PriceBeforeTaxes = priceBeforeTaxes; } 
	
	public double getTaxes() { return Taxes; } 
	public void setTaxes(double taxes) { Taxes = taxes; } 

	public double getPrice() { return Price; } 
	public void setPrice(double price) { Price = price; } 

	public Date getCreatedAt() { return CreatedAt; } 
	public void setCreatedAt(Date createdAt) { CreatedAt = createdAt; } 

	public Date getUpdatedAt() { return UpdatedAt; } 
	public void setUpdatedAt(Date updatedAt) { UpdatedAt = updatedAt; } 
	
	public Product getProduct() { return Product; } 
	public void setProduct(Product product) { Product = product; } 
}
