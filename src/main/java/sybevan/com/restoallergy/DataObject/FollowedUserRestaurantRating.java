/*
 * Gson model of one restaurant entry in a followed user's list. Every value, including
 * google_ratings and both review dates, is kept as a string, and meal_pictures is kept as a list
 * of strings.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class FollowedUserRestaurantRating
{
	@SerializedName("restaurant_name")
	 public String restaurant_name ;
	@SerializedName("google_ratings")
	 public String google_ratings;
	@SerializedName("meal_pictures")
	 public List<String> meal_pictures ;
	@SerializedName("restaurant_id")
	 public String restaurant_id ;
	@SerializedName("date_review")
	 public String date_review ;
	@SerializedName("date_review_utc")
	 public String date_review_utc ;


}
