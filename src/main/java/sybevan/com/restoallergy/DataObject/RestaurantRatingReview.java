/*
 * Gson model joining one review, its ratings, the rating user's id and the restaurant's info. The
 * ratings field also has a getter and setter, although the field is public.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

public class RestaurantRatingReview {

	@SerializedName("reviews")
	public RestaurantReview reviews;

	/**
	 * Has no SerializedName, so Gson maps it to the key "user".
	 */
	public User user;

	public RestaurantRating getRatings() {
		return ratings;
	}

	public void setRatings(RestaurantRating ratings) {
		this.ratings = ratings;
	}

	@SerializedName("ratings")
	public RestaurantRating ratings;


	@SerializedName("rating_user_id")
	public String rating_user_id;


	@SerializedName("restaurant_info")
	public RestaurantInfo restaurant_info;


}
