/*
 * Holds a single material that Gson reads from the "material" key of a response, next to the
 * fields inherited from BaseResponse.
 */
package mx.com.renrorel.span.models.materials.rs;

import com.google.gson.annotations.SerializedName;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.materials.Material;

public class MaterialRS extends BaseResponse {
	
	@SerializedName("material")
	private Material Material;

	public Material getMaterial() {
		return Material;
	}

	public void setMaterial(Material material) {
		Material = material;
	}

}
