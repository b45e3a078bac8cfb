/*
 * Maps one supplier purchase between JSON and Java through Gson. When reading, it accepts either
 * PascalCase or snake_case keys, and when writing, it emits PascalCase keys. Foreign keys are kept
 * as plain ints next to optional nested Supplier, Account and User objects, and line items come as
 * PurchaseDetail entries. Nothing in the class computes or checks values; each field holds what
 * was parsed or set.
 */
package mx.com.renrorel.span.models.suppliers;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.users.User;

public class Purchase {

    /**
     * Gson matches either the value name or the alternate; if a body has both, the one read last
     * wins, and serialization writes the value name.
     */
    @SerializedName(value = "Description", alternate = "description")
    private String Description;
    /**
     * A missing id key leaves the int at 0, so 0 cannot be told apart from an absent reference.
     */
    @SerializedName(value = "StablishmentId", alternate = "stablishment_id")
    private int StablishmentId;
    @SerializedName(value = "SupplierId", alternate = "supplier_id")
    private int SupplierId;
    @SerializedName(value = "AccountId", alternate = "account_id")
    private int AccountId;
    @SerializedName(value = "UserId", alternate = "user_id")
    private int UserId;
    /**
     * Products and SupplierPurchaseDetails are filled independently; either stays null when its
     * key is absent.
     */
    @SerializedName(value = "Products", alternate = "products")
    private ArrayList<Product> Products;
    /**
     * Date parsing follows the date handling of the Gson instance that reads this object; a
     * missing key leaves the field null.
     */
    @SerializedName(value = "CreatedAt", alternate = "created_at")
    private Date CreatedAt;
    @SerializedName(value = "UpdatedAt", alternate = "updated_at")
    private Date UpdatedAt;
    @SerializedName(value = "Id", alternate = "id")
    private int Id;
    /**
     * Subtotal, Taxes and Total are stored as sent; nothing here checks that Subtotal plus Taxes
     * equals Total.
     */
    @SerializedName(value = "Subtotal", alternate = "subtotal")
    private double Subtotal;
    @SerializedName(value = "Taxes", alternate = "taxes")
    private double Taxes;
    @SerializedName(value = "Total", alternate = "total")
    private double Total;
    /**
     * The nested Supplier is not tied to SupplierId; setting one leaves the other unchanged, so
     * the two can disagree.
     */
    @SerializedName(value = "Supplier", alternate = "supplier")
    private Supplier Supplier;
    @SerializedName(value = "Account", alternate = "account")
    private Account Account;
    @SerializedName(value = "User", alternate = "user")
    private User User;
    @SerializedName(value = "SupplierPurchaseDetails", alternate = "supplier_purchase_details")
    private ArrayList<PurchaseDetail> SupplierPurchaseDetails;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getStablishmentId() {
        return StablishmentId;
    }

    public void setStablishmentId(int stablishmentId) {
        StablishmentId = stablishmentId;
    }

    public int getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(int supplierId) {
        SupplierId = supplierId;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this purchase.
     */
    public ArrayList<Product> getProducts() {
        return Products;
    }

    public void setProducts(ArrayList<Product> products) {
        Products = products;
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

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public double getSubtotal() {
        return Subtotal;
    }

    public void setSubtotal(double subtotal) {
        Subtotal = subtotal;
    }

    public double getTaxes() {
        return Taxes;
    }

    public void setTaxes(double taxes) {
        Taxes = taxes;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public Supplier getSupplier() {
        return Supplier;
    }

    public void setSupplier(Supplier supplier) {
        Supplier = supplier;
    }

    public Account getAccount() {
        return Account;
    }

    public void setAccount(Account account) {
        Account = account;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    public ArrayList<PurchaseDetail> getSupplierPurchaseDetails() {
        return SupplierPurchaseDetails;
    }

    public void setSupplierPurchaseDetails(ArrayList<PurchaseDetail> supplierPurchaseDetails) {
        SupplierPurchaseDetails = supplierPurchaseDetails;
    }

}
