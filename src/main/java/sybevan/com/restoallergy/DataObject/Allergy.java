package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * An allergy category, or one of a user's or a restaurant's allergens. checked is the tick of the
 * pick dialogs and is kept on the client only.
 */
public class Allergy {

	@SerializedName("id")
	String id;
	@SerializedName("category_id")
	String category_id;
	@SerializedName("category_name")
	String category_name;
	@SerializedName("image")
	String allergyimg;

	boolean checked;

	public String getId() {
		return id;
	}

	public String getCategoryId() {
		return category_id;
	}

	public String getCategoryName() {
		return category_name;
	}

	public String getAllergyimg() {
		return allergyimg;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
