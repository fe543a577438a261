package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * The reviewer of a restaurant review entry, under the same keys as the user JSON.
 */
public class UserInfo {
	@SerializedName("id")
	public String id;
	@SerializedName("first_name")
	public String first_name;
	@SerializedName("last_name")
	public String last_name;
	@SerializedName("profile_pic")
	public String profile_pic;
}
