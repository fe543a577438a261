/*
 * Shows a list of Allergy items as one icon each. onCreateViewHolder inflates item_allergy_icon.
 * onBindViewHolder maps the item's category name to a drawable through getIcon, and uses the same
 * name as the image's content description. UserAllergyIconAdapter1 extends it, reusing its holder
 * and fields and replacing only the bind.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * The user's allergy icons in a row, each drawn from the app's drawables by its category name.
 */
public class UserAllergyIconAdapter extends RecyclerView.Adapter<UserAllergyIconAdapter.PostViewHolder> {
	/**
	 * Package-private, as are context and the holder's ivIcon, so that UserAllergyIconAdapter1 can
	 * read them in its own bind. The list is held as passed in and read by position, so changes to
	 * it appear after a notify call.
	 */
	List<Allergy> allergyList;
	Context context;

	public UserAllergyIconAdapter(List<Allergy> allergyList, Context context) {
		this.allergyList = allergyList;
		this.context = context;
	}

	/**
	 * The drawable for a category, keyed by its exact English name; any other name gets
	 * ic_no_image.
	 */
	static int getIcon(String categoryName) {
		// The match is exact and case-sensitive, so "Dairy" gives ic_cheese but "dairy" falls to
		// ic_no_image. A null name throws NullPointerException, because a switch on a String calls
		// its hashCode.
		switch (categoryName) {
			case "Eggs":
				return R.drawable.ic_egg;
			case "Fish":
				return R.drawable.ic_fish;
			case "Gluten":
				return R.drawable.ic_gluten;
			case "Peanuts":
				return R.drawable.ic_peanuts;
			case "Sesame":
				return R.drawable.ic_sesame;
			case "Shellfish":
				return R.drawable.ic_shell_fish;
			case "Soy":
				return R.drawable.ic_soy;
			case "Tree Nuts":
				return R.drawable.ic_tree_nuts;
			case "Wheat":
				return R.drawable.ic_wheat;
			case "Dairy":
				return R.drawable.ic_cheese;
			default:
				return R.drawable.ic_no_image;
		}
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allergy_icon, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, int position) {
		Allergy item = allergyList.get(position);
		holder.ivIcon.setImageResource(getIcon(item.getCategoryName()));
		holder.ivIcon.setContentDescription(item.getCategoryName());
	}

	@Override
	public int getItemCount() {
		return allergyList.size();
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		protected ImageView ivIcon;

		public PostViewHolder(View view) {
			super(view);
			ivIcon = view.findViewById(R.id.ivIcon);
		}
	}
}
