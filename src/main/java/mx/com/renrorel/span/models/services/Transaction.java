/*
 * Describes one transaction record exchanged as JSON with snake_case keys, each field bound to its
 * key through SerializedName so Gson can read and write it. Identifiers and timestamps are kept as
 * strings, while Amount, Payment and CurrentBalance are doubles and SaleId is an int, so those
 * four fall back to zero when their keys are missing. Nothing here validates or links the values:
 * the getters return exactly what was parsed or set.
 */
package mx.com.renrorel.span.models.services;

import com.google.gson.annotations.SerializedName;

public class Transaction {
    @SerializedName("transaction_type")
    private String TransactionType;
    @SerializedName("terminal")
    private String Terminal;
    @SerializedName("reference")
    private String Reference;
    @SerializedName("amount")
    private double Amount;
    /**
     * The only int field; a JSON sale_id that is not a whole number, such as 12.5, makes Gson fail
     * the whole parse.
     */
    @SerializedName("sale_id")
    private int SaleId;
    /**
     * The Java name differs from the key: JSON "membership" is read into Member and written back
     * under "membership".
     */
    @SerializedName("membership")
    private String Member;
    /**
     * Timestamps stay as the raw strings from the JSON; no date parsing happens, unlike the Date
     * fields of Stablishment.
     */
    @SerializedName("updated_at")
    private String UpdatedAt;
    @SerializedName("created_at")
    private String CreatedAt;
    @SerializedName("company")
    private String Company;
    @SerializedName("branch_office")
    private String BranchOffice;
    @SerializedName("payment_method")
    private String PaymentMethod;
    /**
     * The key is spelled "stablishment_id" and must match exactly; a key spelled any other way is
     * ignored on read.
     */
    @SerializedName("stablishment_id")
    private String StablishmentId;
    @SerializedName("client_id")
    private String ClientId;
    @SerializedName("account_id")
    private String AccountId;
    @SerializedName("user_id")
    private String UserId;
    @SerializedName("payment")
    private double Payment;
    @SerializedName("payment_type")
    private String PaymentType;
    /**
     * Bound to "commission" but stored as a String, so a numeric commission in the JSON arrives as
     * its text; for example, 2.5 becomes "2.5".
     */
    @SerializedName("commission")
    private String Comission;
    @SerializedName("current_balance")
    private double CurrentBalance;

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getBranchOffice() {
        return BranchOffice;
    }

    public void setBranchOffice(String branchOffice) {
        BranchOffice = branchOffice;
    }

    public String getMember() {
        return Member;
    }

    public void setMember(String member) {
        Member = member;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public int getSaleId() {
        return SaleId;
    }

    public void setSaleId(int saleId) {
        SaleId = saleId;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return UpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        UpdatedAt = updatedAt;
    }

    public String getStablishmentId() {
        return StablishmentId;
    }

    public void setStablishmentId(String stablishmentId) {
        StablishmentId = stablishmentId;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public double getPayment() {
        return Payment;
    }

    public void setPayment(double payment) {
        Payment = payment;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public String getComission() {
        return Comission;
    }

    public void setComission(String comission) {
        Comission = comission;
    }

    /**
     * Returns 0.0 both when the balance was zero and when current_balance was missing from the
     * JSON.
     */
    public double getCurrentBalance() {
        return CurrentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        CurrentBalance = currentBalance;
    }
}
