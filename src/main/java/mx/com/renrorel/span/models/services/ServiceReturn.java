/*
 * Maps a service reply whose JSON keys are in Spanish onto English-named fields, for Gson to fill
 * when parsing and to use when writing. Every key is matched exactly and case-sensitively, so a
 * reply spelled any other way leaves the field at its default.
 */
package mx.com.renrorel.span.models.services;

import com.google.gson.annotations.SerializedName;

public class ServiceReturn {
    /**
     * Holds the reply's "autorizacion" text; like every String field here, it stays null when its
     * key is missing.
     */
    @SerializedName("autorizacion")
    private String Authorization;
    /**
     * Response code kept as text, so a quoted code such as "00" keeps its leading zeros.
     */
    @SerializedName("codigoRespuesta")
    private String Code;
    @SerializedName("descripcion")
    private String Description;
    /**
     * The three double fields default to 0.0 when their key is absent, so a missing amount reads
     * the same as an explicit zero.
     */
    @SerializedName("importe")
    private double Amount;
    /**
     * Filled from "importeBonificado" and kept apart from Amount; nothing here combines the two.
     */
    @SerializedName("importeBonificado")
    private double AmountB;
    @SerializedName("leyenda")
    private String Caption;
    @SerializedName("referencia")
    private String Reference;
    @SerializedName("saldo")
    private double Balance;
    @SerializedName("terminal")
    private String Terminal;
    @SerializedName("ticket")
    private String Ticket;

    public String getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(String authorization) {
        Authorization = authorization;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getAmountB() {
        return AmountB;
    }

    public void setAmountB(double amountB) {
        AmountB = amountB;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        Terminal = terminal;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }
}
