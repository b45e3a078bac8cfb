/*
 * Holds one product that Gson reads from the "product" key of a response; it stays null if that
 * key is missing.
 */
package mx.com.renrorel.span.models.products.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.products.Product;

public class ProductRS extends BaseResponse {
	
	@SerializedName("product")
    private Product Product;

	public Product getProduct() { return Product; }
	public void setProduct(Product product) { Product = product; }

}
