/*
 * Describes one line of a supplier purchase as read by Gson, which accepts PascalCase or
 * snake_case keys and writes PascalCase. It carries the parent purchase id, the product id and
 * optionally the nested Product, plus a quantity and three price figures that are stored without
 * any calculation.
 */
package mx.com.renrorel.span.models.suppliers;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import mx.com.renrorel.span.models.products.Product;

public class PurchaseDetail {

    @SerializedName(value = "Id", alternate = "id")
    private int Id;
    /**
     * Links back to Purchase.getId() only by number, so an absent key leaves 0.
     */
    @SerializedName(value = "SupplierPurchaseId", alternate = "supplier_purchase_id")
    private int SupplierPurchaseId;
    @SerializedName(value = "ProductId", alternate = "product_id")
    private int ProductId;
    @SerializedName(value = "Quantity", alternate = "quantity")
    private int Quantity;
    /**
     * PriceBeforeTaxes, Taxes and Price are independent doubles, and this class does not fix
     * whether they are per unit or per line.
     */
    @SerializedName(value = "PriceBeforeTaxes", alternate = "price_before_taxes")
    private double PriceBeforeTaxes;
    @SerializedName(value = "Taxes", alternate = "taxes")
    private double Taxes;
    @SerializedName(value = "Price", alternate = "price")
    private double Price;
    @SerializedName(value = "CreatedAt", alternate = "created_at")
    private Date CreatedAt;
    @SerializedName(value = "UpdatedAt", alternate = "updated_at")
    private Date UpdatedAt;
    /**
     * The nested Product may be null when only ProductId was sent; the two are never synced.
     */
    @SerializedName(value = "Product", alternate = "product")
    private Product Product;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getSupplierPurchaseId() {
        return SupplierPurchaseId;
    }

    public void setSupplierPurchaseId(int supplierPurchaseId) {
        SupplierPurchaseId = supplierPurchaseId;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    /**
     * Quantity is an int with no lower bound, so zero or negative values pass through unchanged.
     */
    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public double getPriceBeforeTaxes() {
        return PriceBeforeTaxes;
    }

    public void setPriceBeforeTaxes(double priceBeforeTaxes) {
        PriceBeforeTaxes = priceBeforeTaxes;
    }

    public double getTaxes() {
        return Taxes;
    }

    public void setTaxes(double taxes) {
        Taxes = taxes;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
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

    public Product getProduct() {
        return Product;
    }

    public void setProduct(Product product) {
        Product = product;
    }
}
