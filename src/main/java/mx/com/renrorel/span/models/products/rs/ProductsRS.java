/*
 * Holds the product list that Gson reads from the "products" key of a response. getProducts
 * returns that same list, or null when the key is missing.
 */
package mx.com.renrorel.span.models.products.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.products.Product;

public class ProductsRS extends BaseResponse {
	
	@SerializedName("products")
	private ArrayList<Product> Products;
	
	public ArrayList<Product> getProducts() { return Products; }
	public void setProducts(ArrayList<Product> products) { Products = products; }

}
