/*
 * Models a sale as exchanged with Gson: monetary amounts, payment data, timestamps and foreign
 * keys, plus an optional nested client, account, user, detail lines and products. Each field is
 * written under a PascalCase name and can also be read from its snake_case alternate. No method
 * computes or checks anything, so the totals, the change and the nested objects hold exactly what
 * was parsed or set.
 */
package mx.com.renrorel.span.models.sales;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.clients.Client;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.users.User;

public class Sale {
	
	@SerializedName(value = "Id", alternate = "id")
	private int Id;
	/**
	 * The amounts are doubles, and no relation between them is enforced. Doubles do not add
	 * exactly (0.1 plus 0.2 gives 0.30000000000000004), so round before comparing or displaying.
	 */
	@SerializedName(value = "Subtotal", alternate = "subtotal")
	private double Subtotal;
	@SerializedName(value = "Taxes", alternate = "taxes")
	private double Taxes;
	@SerializedName(value = "Total", alternate = "total")
	private double Total;
	@SerializedName(value = "Change", alternate = "change")
	private double Change;
	@SerializedName(value = "Payment", alternate = "payment")
	private double Payment;
	/**
	 * Payment type is free text; no set of allowed values is checked here.
	 */
	@SerializedName(value = "PaymentType", alternate = "payment_type")
	private String PaymentType;
	/**
	 * Timestamps depend on the format configured for the Gson Date adapter.
	 */
	@SerializedName(value = "CreatedAt", alternate = "created_at")
	private Date CreatedAt;
	@SerializedName(value = "UpdatedAt", alternate = "updated_at")
	private Date UpdatedAt;
	/**
	 * A missing id key leaves 0, so a zero id can mean either absent or a real id of 0.
	 */
	@SerializedName(value = "StablishmentId", alternate = "stablishment_id")
	private int StablishmentId;
	@SerializedName(value = "ClientId", alternate = "client_id")
	private int ClientId;
	@SerializedName(value = "AccountId", alternate = "account_id")
	private int AccountId;
	@SerializedName(value = "UserId", alternate = "user_id")
	private int UserId;
	/**
	 * The nested client, account and user are separate from the id fields above. Setting one does
	 * not update the other, so keep them in step by hand.
	 */
	@SerializedName(value = "Client", alternate = "client")
	private Client Client;
	@SerializedName(value = "Account", alternate = "account")
	private Account Account;
	@SerializedName(value = "User", alternate = "user")
	private User User;
	/**
	 * Detail lines and products are independent lists. Both stay null when their keys are absent,
	 * and the getters return the stored lists themselves.
	 */
	@SerializedName(value = "SaleDetails", alternate = "sale_details")
	private ArrayList<SaleDetail> SaleDetails;

	@SerializedName(value = "Products", alternate = "products")
	private ArrayList<Product> Products;

	public int getId() { return Id; } 
	public void setId(int id) { Id = id; } 

	public double getSubtotal() { return Subtotal; } 
	public void setSubtotal(double subtotal) { Subtotal = subtotal; } 

	public double getTaxes() { return Taxes; } 
	public void setTaxes(double taxes) { Taxes = taxes; } 

	public double getTotal() { return Total; } 
	public void setTotal(double total) { Total = total; } 

	public double getChange() { return Change; } 
	public void setChange(double change) { Change = change; } 

	public double getPayment() { return Payment; } 
	public void setPayment(double payment) { Payment = payment; } 

	public String getPaymentType() { return PaymentType; } 
	public void setPaymentType(String paymentType) { PaymentType = paymentType; } 

	public Date getCreatedAt() { return CreatedAt; } 
	public void setCreatedAt(Date createdAt) { CreatedAt = createdAt; } 

	public Date getUpdatedAt() { return UpdatedAt; } 
	public void setUpdatedAt(Date updatedAt) { UpdatedAt = updatedAt; } 

	public int getStablishmentId() { return StablishmentId; } 
	public void setStablishmentId(int stablishmentId) { StablishmentId = stablishmentId; } 

	public int getClientId() { return ClientId; } 
	public void setClientId(int clientId) { ClientId = clientId; } 

	public int getAccountId() { return AccountId; } 
	public void setAccountId(int accountId) { AccountId = accountId; } 

	public int getUserId() { return UserId; } 
	public void setUserId(int userId) { UserId = userId; } 
	
	public Client getClient() { return Client; } 
	public void setClient(Client client) { Client = client; } 
	
	public Account getAccount() { return Account; } 
	public void setAccount(Account account) { Account = account; } 
	
	public User getUser() { return User; } 
	public void setUser(User user) { User = user; }

	public ArrayList<SaleDetail> getSaleDetails() { return SaleDetails; }
	public void setSaleDetails(ArrayList<SaleDetail> saleDetails) { SaleDetails = saleDetails; }


	public ArrayList<Product> getProducts() { return Products; }
	public void setProducts(ArrayList<Product> products) { Products = products; }
}
