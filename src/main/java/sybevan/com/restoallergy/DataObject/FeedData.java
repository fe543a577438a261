/*
 * Gson model for one feed entry: a user's name, points, email, picture and id as strings, plus the
 * users they follow, read from the key followers_restaurant_review_rating.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class FeedData
{
	@SerializedName("name")
	String name;

	@SerializedName("points")
	String points;
	@SerializedName("email")
	String email;
	@SerializedName("profile_pic")
	String profile_pic;
	@SerializedName("user_id")
	String user_id;
	@SerializedName("followers_restaurant_review_rating")
	public List<FollowedUser> followedUser;
}
