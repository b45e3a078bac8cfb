/*
 * Adds the companies list to the fields read by BaseResponse. Only the lower-case key "companies"
 * is mapped; with no such key the list stays null.
 */
package mx.com.renrorel.span.models.basic.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.basic.Company;

public class CompaniesRS extends BaseResponse {

    @SerializedName("companies")
    private ArrayList<Company> Companies;

    public ArrayList<Company> getCompanies() {
        return Companies;
    }

    public void setCompanies(ArrayList<Company> companies) {
        Companies = companies;
    }
}
