/*
 * Binds a list of photo strings to thumbnail rows and loads each through Glide with a placeholder
 * and a centre crop. The adapter holds the caller's list itself, so the caller must notify the
 * adapter after that list changes.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * Meal photos as thumbnails. Each item is a Base64 JPEG string, as the screens encode picked
 * photos; an item that is an http address is loaded from there instead.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.PostViewHolder> {
	private List<String> imageList;
	private Context context;

	public ImageAdapter(List<String> imageList, Context context) {
		this.imageList = imageList;
		this.context = context;
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meal_image, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, int position) {
		String image = imageList.get(position);
		// Strings starting with "http" (so https too) go to Glide as addresses. Any other string
		// is decoded to bytes, and text that is not valid Base64 makes decode throw.
		Object model = image.startsWith("http") ? image : Base64.decode(image, Base64.DEFAULT);
		Glide.with(context)
				.load(model)
				.apply(new RequestOptions()
						.placeholder(R.drawable.ic_no_image)
						.centerCrop()
						.dontAnimate())
				.into(holder.ivImage);
	}

	@Override
	public int getItemCount() {
		return imageList.size();
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		protected ImageView ivImage;

		public PostViewHolder(View view) {
			super(view);
			ivImage = view.findViewById(R.id.ivImage);
		}
	}
}
