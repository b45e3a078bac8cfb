/*
 * Gson model of one client record: Rfc and fiscal regime, a postal address split into parts, a
 * contact person, a website and image, timestamps and the establishment's id. Every field accepts
 * a capitalised and a snake_case key, so both "ContactEmail" and "contact_email" fill the same
 * field. All accessors are plain reads and writes with no validation, so blank or malformed values
 * pass through unchanged.
 */
package mx.com.renrorel.span.models.clients;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A client of one establishment, with the same fields as a Supplier.
 */
public class Client {

    /**
     * Only Id and StablishmentId are primitives; when their keys are missing they stay 0, while
     * every String or Date field stays null.
     */
    @SerializedName(value = "Id", alternate = "id")
    private int Id;
    @SerializedName(value = "Name", alternate = "name")
    private String Name;
    /**
     * Rfc and FiscalRegime are kept as the raw strings sent; nothing here checks their length or
     * format.
     */
    @SerializedName(value = "Rfc", alternate = "rfc")
    private String Rfc;
    @SerializedName(value = "FiscalRegime", alternate = "fiscal_regime")
    private String FiscalRegime;
    /**
     * Kept as a String, so a code with leading zeros such as "01000" stays five characters, where
     * an int would turn it into 1000.
     */
    @SerializedName(value = "ZipCode", alternate = "zip_code")
    private String ZipCode;
    @SerializedName(value = "Municipality", alternate = "municipality")
    private String Municipality;
    @SerializedName(value = "State", alternate = "state")
    private String State;
    @SerializedName(value = "Suburb", alternate = "suburb")
    private String Suburb;
    @SerializedName(value = "Address", alternate = "address")
    private String Address;
    @SerializedName(value = "ContactName", alternate = "contact_name")
    private String ContactName;
    @SerializedName(value = "ContactLastname", alternate = "contact_lastname")
    private String ContactLastname;
    /**
     * A String for the same reason: a leading + or 0 in a phone number is kept.
     */
    @SerializedName(value = "ContactPhone", alternate = "contact_phone")
    private String ContactPhone;
    @SerializedName(value = "ContactEmail", alternate = "contact_email")
    private String ContactEmail;
    @SerializedName(value = "Website", alternate = "website")
    private String Website;
    /**
     * Holds whatever string the server sends for the image; this class does not load or check it.
     */
    @SerializedName(value = "Image", alternate = "image")
    private String Image;
    /**
     * Parsing these Date fields relies on the date format of the Gson instance in use, and a value
     * it cannot read makes the whole parse fail.
     */
    @SerializedName(value = "CreatedAt", alternate = "created_at")
    private Date CreatedAt;
    @SerializedName(value = "UpdatedAt", alternate = "updated_at")
    private Date UpdatedAt;
    /**
     * Ties the client to an establishment by id; nothing here checks that it matches the stored
     * user's establishment.
     */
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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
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
