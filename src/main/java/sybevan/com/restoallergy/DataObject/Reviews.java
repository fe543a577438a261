/*
 * Plain holder for a review to send, filled through setters and turned into JSON by Gson under the
 * keys in its annotations.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A review being sent: its text, the rating it goes with, the allergens ticked for it and the id
 * of the rating record (rating_user) it is attached to.
 */
public class Reviews {

	@SerializedName("details")
	String details;
	@SerializedName("rating")
	String rating;
	/**
	 * Starts as an empty list, so allergens can be added to a new Reviews through getReviewAllergy
	 * without calling the setter first.
	 */
	@SerializedName("allergen")
	List<Allergy> reviewAllergy = new ArrayList<>();
	/**
	 * Sent as "rating_user_id"; it has a setter but no getter.
	 */
	@SerializedName("rating_user_id")
	String rating_user;
	@SerializedName("restaurant_id")
	String restaurant_id;
	/**
	 * restaurant and company sit beside restaurant_id; each has its own setter, and none is filled
	 * from the others.
	 */
	@SerializedName("restaurant")
	Restaurant restaurant;
	@SerializedName("company")
	String company;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public List<Allergy> getReviewAllergy() {
		return reviewAllergy;
	}

	public void setReviewAllergy(List<Allergy> reviewAllergy) {
		this.reviewAllergy = reviewAllergy;
	}

	public void setRating_user(String rating_user) {
		this.rating_user = rating_user;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
