/*
 * Binds each restaurant's company name, address and rating to a row and loads its image with
 * Glide. A tap on the row starts RestaurantViewActivity with the restaurant serialised to JSON.
 * The rating text drives both the star bar and the number beside it.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import sybevan.com.restoallergy.Activity.RestaurantViewActivity;
import sybevan.com.restoallergy.DataObject.Restaurant;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * Restaurant rows with name, address, rating and image. A tap opens RestaurantViewActivity with
 * the row's restaurant as Gson JSON in the "restaurant" extra.
 */
public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.PostViewHolder> {
	private Context context;
	/**
	 * Held by reference and read on every bind and item count.
	 */
	private List<Restaurant> restaurantList;

	public RestaurantAdapter(Context context, List<Restaurant> restaurantList) {
		this.context = context;
		this.restaurantList = restaurantList;
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restaurant, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, int position) {
		final Restaurant item = restaurantList.get(position);
		holder.tvRestaurantName.setText(item.getCompany());
		holder.tvRestaurantAddress.setText(item.getAddress());
		// An empty rating means nobody has rated the restaurant yet and shows as 0.0.
		float rating = item.getRating().isEmpty() ? 0 : Float.valueOf(item.getRating());
		// Any non-empty rating text must parse as a float: "4.5" shows four and a half stars and
		// the text 4.5, while text that does not parse makes Float.valueOf throw.
		holder.rbRestaurant.setRating(rating);
		holder.tvRating.setText(String.valueOf(rating));
		// The image is cached on disk in its decoded form, the logo shows while it loads, and a
		// load may take up to 60000 ms before it fails.
		Glide.with(context)
				.load(item.getRest_image())
				.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
						.placeholder(R.drawable.splash_logo1)
						.dontAnimate()
						.timeout(60000))
				.into(holder.ivRestaurant);
		// The listener is set again at each bind, so a reused row opens the restaurant it now
		// shows; item is final so the listener can capture it.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, RestaurantViewActivity.class);
				intent.putExtra("restaurant", new Gson().toJson(item, Restaurant.class));
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return restaurantList.size();
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		protected TextView tvRestaurantName;
		protected TextView tvRestaurantAddress;
		protected TextView tvRating;
		protected RatingBar rbRestaurant;
		protected ImageView ivRestaurant;

		public PostViewHolder(View view) {
			super(view);
			tvRestaurantName = view.findViewById(R.id.tvRestaurantName);
			tvRestaurantAddress = view.findViewById(R.id.tvRestaurantAddress);
			tvRating = view.findViewById(R.id.tvRating);
			rbRestaurant = view.findViewById(R.id.rbRestaurant);
			ivRestaurant = view.findViewById(R.id.ivRestaurant);
		}
	}
}
