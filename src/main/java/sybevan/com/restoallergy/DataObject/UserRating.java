package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * The ratings part of a restaurant's review entry: the star value, and in ratings1 the id of the
 * rating record that Review and DeleteRatingsReview take as id.
 */
public class UserRating {
	@SerializedName("ratings")
	public String ratings;
	@SerializedName("rating_user_id")
	public String ratings1;
}
