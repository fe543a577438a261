package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * The user's allergy icons in a row, each loaded from its category's image URL.
 */
public class UserAllergyIconAdapter1 extends RecyclerView.Adapter<UserAllergyIconAdapter1.PostViewHolder> {
	private List<Allergy> allergyList;
	private Context context;

	public UserAllergyIconAdapter1(List<Allergy> allergyList, Context context) {
		this.allergyList = allergyList;
		this.context = context;
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allergy_icon, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, int position) {
		Allergy item = allergyList.get(position);
		holder.ivIcon.setContentDescription(item.getCategoryName());
		Glide.with(context)
				.load(item.getAllergyimg())
				.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.placeholder(R.drawable.ic_launcher)
						.dontAnimate()
						.timeout(60 * 1000))
				.into(holder.ivIcon);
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
