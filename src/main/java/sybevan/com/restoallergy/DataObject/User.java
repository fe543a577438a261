package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user as the server sends it (login, UpdateUser, following and follower lists) and as it is
 * kept under "thisUser" in the secure preferences. lang_text and taget_code are only used on the
 * client for the bio translation request.
 */
public class User {

	@SerializedName("id")
	String id;
	@SerializedName("first_name")
	String first_name;
	@SerializedName("last_name")
	String last_name;
	@SerializedName("email_address")
	String email_address;
	@SerializedName("password")
	String password;
	@SerializedName("address")
	String address;
	@SerializedName("contact_number")
	String contact_number;
	@SerializedName("profile_pic")
	String profile_pic;
	@SerializedName("about_bio")
	String about_bio;
	@SerializedName("android_version")
	String android_version;
	@SerializedName("message")
	String message;

	/**
	 * Allergen names; starts empty so that callers may add to it when the JSON has none.
	 */
	@SerializedName("allergens")
	public List<String> allergens = new ArrayList<>();

	String lang_text;
	String taget_code;

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return first_name;
	}

	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}

	public String getLastName() {
		return last_name;
	}

	public void setLastName(String last_name) {
		this.last_name = last_name;
	}

	public String getEmailAddress() {
		return email_address;
	}

	public void setEmailAddress(String email_address) {
		this.email_address = email_address;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactNumber() {
		return contact_number;
	}

	public void setContactNumber(String contact_number) {
		this.contact_number = contact_number;
	}

	public String getProfilePic() {
		return profile_pic;
	}

	public void setProfilePic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	public String getAboutBio() {
		return about_bio;
	}

	public void setAboutBio(String about_bio) {
		this.about_bio = about_bio;
	}

	public String getAndroidVersion() {
		return android_version;
	}

	public String getMessage() {
		return message;
	}

	public String getLang_text() {
		return lang_text;
	}

	public void setLang_text(String lang_text) {
		this.lang_text = lang_text;
	}

	public String getTaget_code() {
		return taget_code;
	}

	public void setTaget_code(String taget_code) {
		this.taget_code = taget_code;
	}
}
