/*
 * Binds allergy categories to rows of name and icon, where the icon is the resource that
 * UserAllergyIconAdapter.getIcon returns for the category name.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * The allergens linked to a restaurant, each as its icon with the name under it.
 */
public class RestoAllergyAdapter extends RecyclerView.Adapter<RestoAllergyAdapter.PostViewHolder> {
	private List<Allergy> allergyList;
	private Context context;
	private int layout;

	public RestoAllergyAdapter(List<Allergy> allergyList, Context context) {
		// Public callers get the default row layout, while code in this package may pass another
		// one, which must contain views with the ids tvAllergy and ivIcon.
		this(allergyList, context, R.layout.item_resto_allergy);
	}

	RestoAllergyAdapter(List<Allergy> allergyList, Context context, int layout) {
		this.allergyList = allergyList;
		this.context = context;
		this.layout = layout;
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The chosen layout is inflated unattached, because RecyclerView attaches rows itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, int position) {
		Allergy item = allergyList.get(position);
		holder.tvAllergy.setText(item.getCategoryName());
		// The same category name keys both the label and the icon, so a row's text and image
		// match.
		holder.ivIcon.setImageResource(UserAllergyIconAdapter.getIcon(item.getCategoryName()));
	}

	@Override
	public int getItemCount() {
		return allergyList.size();
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		protected TextView tvAllergy;
		protected ImageView ivIcon;

		public PostViewHolder(View view) {
			super(view);
			tvAllergy = view.findViewById(R.id.tvAllergy);
			ivIcon = view.findViewById(R.id.ivIcon);
		}
	}
}
