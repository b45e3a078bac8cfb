/*
 * Holds an establishment record as mutable fields with plain accessors. Each field's
 * SerializedName gives a PascalCase key plus a snake_case alternate, so Gson reads either form but
 * writes only the PascalCase one; parsing {"zip_code":"01000"} and serializing the result yields
 * {"ZipCode":"01000"}. The two timestamps are java.util.Date, so how they parse depends on the
 * date format set on the Gson instance in use. Every other field except Id is a String.
 */
package mx.com.renrorel.span.models.stablishments;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Stablishment {
    /**
     * If a JSON object carries both "Id" and "id", Gson keeps whichever comes last; a missing id
     * leaves 0, which cannot be told apart from a real id of 0.
     */
    @SerializedName(value = "Id", alternate = {"id"})
    private int Id;
    @SerializedName(value = "Name", alternate = {"name"})
    private String Name;
    /**
     * Matched exactly as spelled: the alternate is lowercase "rfc", so a key "RFC" matches neither
     * name and leaves the field null.
     */
    @SerializedName(value = "Rfc", alternate = {"rfc"})
    private String Rfc;
    @SerializedName(value = "FiscalRegime", alternate = {"fiscal_regime"})
    private String FiscalRegime;
    /**
     * Kept as a String so codes with leading zeros, such as 01000, keep their exact text.
     */
    @SerializedName(value = "ZipCode", alternate = {"zip_code"})
    private String ZipCode;
    @SerializedName(value = "Municipality", alternate = {"municipality"})
    private String Municipality;
    @SerializedName(value = "State", alternate = {"state"})
    private String State;
    @SerializedName(value = "Suburb", alternate = {"suburb"})
    private String Suburb;
    @SerializedName(value = "Address", alternate = {"address"})
    private String Address;
    @SerializedName(value = "ContactName", alternate = {"contact_name"})
    private String ContactName;
    @SerializedName(value = "ContactLastname", alternate = {"contact_lastname"})
    private String ContactLastname;
    @SerializedName(value = "ContactPhone", alternate = {"contact_phone"})
    private String ContactPhone;
    @SerializedName(value = "ContactEmail", alternate = {"contact_email"})
    private String ContactEmail;
    @SerializedName(value = "Website", alternate = {"website"})
    private String Website;
    @SerializedName(value = "Logo", alternate = {"logo"})
    private String Logo;
    /**
     * Follows the same two-name rule as the other fields, and on serialization it is written out
     * again under its PascalCase key.
     */
    @SerializedName(value = "DnuUser", alternate = {"dnu_user"})
    private String DnuUser;
    @SerializedName(value = "DnuPassword", alternate = {"dnu_password"})
    private String DnuPassword;
    @SerializedName(value = "PaymentMethod", alternate = {"payment_method"})
    private String PaymentMethod;
    @SerializedName(value = "BranchOffice", alternate = {"branch_office"})
    private String BranchOffice;
    /**
     * A plain string here, while Transaction binds the same "membership" key to a field named
     * Member.
     */
    @SerializedName(value = "Membership", alternate = {"membership"})
    private String Membership;
    @SerializedName(value = "Terminal", alternate = {"terminal"})
    private String Terminal;
    /**
     * Status and AccountType are free text; this class enforces no allowed values.
     */
    @SerializedName(value = "Status", alternate = {"status"})
    private String Status;
    @SerializedName(value = "AccountType", alternate = {"account_type"})
    private String AccountType;
    /**
     * Gson parses this into a Date; a string that the configured format cannot read makes the
     * whole parse fail rather than leaving the field null.
     */
    @SerializedName(value = "CreatedAt", alternate = {"created_at"})
    private Date CreatedAt;
    @SerializedName(value = "UpdatedAt", alternate = {"updated_at"})
    private Date UpdatedAt;

    /**
     * Accessors read and write the fields directly with no checks, and the setters accept null for
     * every reference field.
     */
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

    public String getRfc() {
        return Rfc;
    }

    public void setRfc(String rfc) {
        Rfc = rfc;
    }

    public String getFiscalRegime() {
        return FiscalRegime;
    }

    public void setFiscalRegime(String fiscalRegime) {
        FiscalRegime = fiscalRegime;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getMunicipality() {
        return Municipality;
    }

    public void setMunicipality(String municipality) {
        Municipality = municipality;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getSuburb() {
        return Suburb;
    }

    public void setSuburb(String suburb) {
        Suburb = suburb;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactLastname() {
        return ContactLastname;
    }

    public void setContactLastname(String contactLastname) {
        ContactLastname = contactLastname;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getContactEmail() {
        return ContactEmail;
    }

    public void setContactEmail(String contactEmail) {
        ContactEmail = contactEmail;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getDnuUser() {
        return DnuUser;
    }

    public void setDnuUser(String dnuUser) {
        DnuUser = dnuUser;
    }

    public String getDnuPassword() {
        return DnuPassword;
    }

    public void setDnuPassword(String dnuPassword) {
        DnuPassword = dnuPassword;
    }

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

    public String getMembership() {
        return Membership;
    }

    public void setMembership(String membership) {
        Membership = membership;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAccountType() {
        return AccountType;
    }

    public void setAccountType(String accountType) {
        AccountType = accountType;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it also changes this record.
     */
    public Date getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        CreatedAt = createdAt;
    }

    public Date getUpdatedAt() {
        return UpdatedAt;
    }

    /**
     * Stores the caller's Date by reference, so later changes to that object show up here.
     */
    public void setUpdatedAt(Date updatedAt) {
        UpdatedAt = updatedAt;
    }
}
