/*
 * Adds one category under the key "category" to the fields read by BaseResponse; without that key
 * getCategory() returns null.
 */
package mx.com.renrorel.span.models.categories.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.categories.Category;

public class CategoryRS extends BaseResponse {

    @SerializedName("category")
    private Category Category;

    public Category getCategory() {
        return Category;
    }

    public void setCategory(Category category) {
        Category = category;
    }
}
