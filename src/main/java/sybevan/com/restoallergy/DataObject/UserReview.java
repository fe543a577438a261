/*
 * Reads the same JSON keys as RestaurantReview into a separate type, with ratinguserid taking the
 * value of rating_user_id.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserReview {
    @SerializedName("allergens")
  public List<String> allergens;
  /**
   * Both dates stay as raw strings; no date parsing happens here.
   */
  @SerializedName("date_review")
  public String date_review;

    @SerializedName("date_review_utc")
    public String date_review_utc;
    @SerializedName("meal_pictures")
  public List<String> meal_pictures;
  @SerializedName("reviews")
  public String reviews;
  @SerializedName("review_answers")
  public List<String> review_answers;
  @SerializedName("review_status")
  public String review_status;
  @SerializedName("rating_user_id")
  public String ratinguserid;
}
