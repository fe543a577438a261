/*
 * Gson model with a single value, mapped to and from the JSON key email.
 */
package sybevan.com.restoallergy.DataObject;

import com.google.gson.annotations.SerializedName;

public class RememberUser {
    @SerializedName("email")
    public String email;
}
