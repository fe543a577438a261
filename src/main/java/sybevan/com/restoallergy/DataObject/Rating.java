package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * One user's star rating of a restaurant, kept as a number string such as "3.5". The restaurant
 * is only set on the client, for the share text.
 */
public class Rating {

	@SerializedName("rating")
	String rating;
	@SerializedName("user_id")
	String user_id;
	@SerializedName("restaurant_id")
	String restaurant_id;
	@SerializedName("restaurant")
	Restaurant restaurant;

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getRestaurantId() {
		return restaurant_id;
	}

	public void setRestaurantId(String restaurant_id) {
		this.restaurant_id = restaurant_id;
	}

	public Restaurant getRestaurant() {
		return restaurant;
	}

	public void setRestaurant(Restaurant restaurant) {
		this.restaurant = restaurant;
	}
}
