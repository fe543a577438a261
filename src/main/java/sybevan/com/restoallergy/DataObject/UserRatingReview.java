package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one user's info, review and ratings. The user field has no SerializedName, so Gson
 * uses the key "user".
 */
public  class UserRatingReview
{
	@SerializedName("user_info")
	 public UserInfo user_info;
	@SerializedName("reviews")
	public UserReview reviews;
	@SerializedName("ratings")
	  public UserRating ratings;

	 public  User user;


}
