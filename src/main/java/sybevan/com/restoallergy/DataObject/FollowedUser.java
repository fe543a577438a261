/*
 * Gson model of one followed user: profile fields as strings, their allergen names as a list of
 * strings, and their restaurant ratings, read from the key followers_restaurant_list.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class FollowedUser
{
	@SerializedName("name")
	public String name;
	@SerializedName("points")
	 public String points;
	@SerializedName("email")
	 public String email;
	@SerializedName("profile_pic")
	 public String profile_pic;
	@SerializedName("allergens")
	 public List<String> allergens;
	@SerializedName("followers_restaurant_list")
	 public List<FollowedUserRestaurantRating> followedUserRestaurantRating;

}
