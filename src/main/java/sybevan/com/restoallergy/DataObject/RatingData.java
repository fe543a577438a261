/*
 * Gson model holding a user, read from the key "user" by its field name, and a list of restaurant
 * ratings with reviews.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingData {

	public User user;
	@SerializedName("restaurant_review_rating")
	List<RestaurantRatingReview> restaurant_review_rating;

}
