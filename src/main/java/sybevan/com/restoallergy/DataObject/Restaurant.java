package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

/**
 * A restaurant as the server sends it and as screens pass it to each other in the "restaurant"
 * and "restaurants" extras. rating is "" when nobody has rated it, else the mean as a number
 * string.
 */
public class Restaurant {

	@SerializedName("id")
	String id;
	@SerializedName("company")
	String company;
	@SerializedName("address")
	String address;
	@SerializedName("contact_num")
	String contact_num;
	@SerializedName("rest_image")
	String rest_image;
	@SerializedName("rating")
	String rating;
	@SerializedName("cuisine")
	String cuisine;
	@SerializedName("latitude")
	String latitude;
	@SerializedName("longitude")
	String longitude;
	@SerializedName("website")
	String website;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public String getContact_num() {
		return contact_num;
	}

	public String getRest_image() {
		return rest_image;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCuisine() {
		return cuisine;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getWebsite() {
		return website;
	}
}
