/*
 * Same icon row as UserAllergyIconAdapter, keeping its layout, holder and count, but each icon is
 * fetched with Glide from the item's image URL instead of the built-in drawable table.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sybevan.com.restoallergy.DataObject.Allergy;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * The user's allergy icons in a row, each loaded from its category's image URL.
 */
public class UserAllergyIconAdapter1 extends UserAllergyIconAdapter {

	public UserAllergyIconAdapter1(List<Allergy> allergyList, Context context) {
		super(allergyList, context);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, int position) {
		Allergy item = allergyList.get(position);
		holder.ivIcon.setContentDescription(item.getCategoryName());
		// Both caches are off, so every bind downloads the image again. ic_launcher shows until
		// the image arrives, and the request gives up after 60 * 1000 ms, one minute.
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
}
