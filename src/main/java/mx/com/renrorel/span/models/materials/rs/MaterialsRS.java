/*
 * Holds the list of materials that Gson reads from the "materials" key of a response, next to the
 * fields inherited from BaseResponse.
 */
package mx.com.renrorel.span.models.materials.rs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mx.com.renrorel.span.models.BaseResponse;
import mx.com.renrorel.span.models.materials.Material;

/* ========= MOdels for Materials ======== */

public class MaterialsRS extends BaseResponse {
	
	@SerializedName("materials")
	private ArrayList<Material> Materials;

	 /**
	  * Returns null, not an empty list, when the "materials" key was absent.
	  */
	 public ArrayList<Material> getMaterials() { return Materials; }
	 public void setMaterials(ArrayList<Material> materials) { Materials = materials; }
}
