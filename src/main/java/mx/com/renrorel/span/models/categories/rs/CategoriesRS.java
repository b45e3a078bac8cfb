/*
 * Adds a list of categories to the fields read by BaseResponse, mapped from the key "categories"
 * only; without that key getCategories() returns null.
 */
package mx.com.renrorel.span.models.categories.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.categories.Category;

public class CategoriesRS extends BaseResponse {

    @SerializedName("categories")
    private ArrayList<Category> Categories;

    public ArrayList<Category> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        Categories = categories;
    }
}
