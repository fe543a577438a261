package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * The restaurant that one of the user's own review entries is about, with the id of the rating
 * record.
 */
public class RestaurantInfo {
	@SerializedName("restaurant_id")
	public String restaurant_id;
	@SerializedName("restaurant_name")
	public String restaurant_name;
	@SerializedName("rating_user_id")
	public String rating_user_id;
}
