package sybevan.com.restoallergy.Adapter;

import android.content.Context;

import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * Rows of the allergy alert: each of the user's allergens that the restaurant has, with its icon
 * and name beside it.
 */
public class UserAllergyAdapter extends RestoAllergyAdapter {

	public UserAllergyAdapter(List<Allergy> allergyList, Context context) {
		super(allergyList, context, R.layout.item_user_allergy);
	}
}
