package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * The ratings part of one of the user's own review entries: the star value as a number string.
 */
public class RestaurantRating {
	@SerializedName("ratings")
	public String ratings;
}
