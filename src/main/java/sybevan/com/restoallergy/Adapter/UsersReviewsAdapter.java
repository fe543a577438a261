/*
 * Binds RestaurantRatingReview entries: the restaurant's name from restaurant_info, stars parsed
 * from the ratings string, and the review text and date. Each is shown empty when its part is
 * null. The editable flag given to the constructor decides whether bind attaches a click that
 * passes the entry and its position to the listener.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sybevan.com.restoallergy.DataObject.RestaurantRatingReview;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * The signed-in user's own reviews, each with its restaurant's name, stars, text and date. When
 * editable, a tap hands the review to the listener.
 */
public class UsersReviewsAdapter extends RecyclerView.Adapter<UsersReviewsAdapter.PostViewHolder> {
	private List<RestaurantRatingReview> reviewList;
	private UsersReviewsListener listener;
	private Context context;
	/**
	 * Fixed for the adapter's life; there is no setter.
	 */
	private boolean editable;

	public interface UsersReviewsListener {
		void select(RestaurantRatingReview item, int position);
	}

	public UsersReviewsAdapter(List<RestaurantRatingReview> reviewList, UsersReviewsListener listener, Context context, boolean editable) {
		this.reviewList = reviewList;
		this.listener = listener;
		this.context = context;
		this.editable = editable;
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_users_review, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, final int position) {
		final RestaurantRatingReview item = reviewList.get(position);
		holder.tvRestaurantName.setText(item.restaurant_info == null ? "" : item.restaurant_info.restaurant_name);

		// A ratings string such as "4" gives four stars, and null or "" gives 0. Text that is not
		// a number makes Float.valueOf throw NumberFormatException.
		float rating = 0;
		if (item.ratings != null && item.ratings.ratings != null && !item.ratings.ratings.isEmpty()) {
			rating = Float.valueOf(item.ratings.ratings);
		}
		holder.rbRating.setRating(rating);

		holder.tvReview.setText(item.reviews == null ? "" : item.reviews.reviews);
		holder.tvDate.setText(item.reviews == null ? "" : item.reviews.date_review);

		// The listener is only called when editable is true, so a read-only adapter never calls
		// it.
		if (editable) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is fixed when the row is bound.
					listener.select(item, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return reviewList.size();
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		protected TextView tvRestaurantName;
		protected RatingBar rbRating;
		protected TextView tvReview;
		protected TextView tvDate;

		public PostViewHolder(View view) {
			super(view);
			tvRestaurantName = view.findViewById(R.id.tvRestaurantName);
			rbRating = view.findViewById(R.id.rbRating);
			tvReview = view.findViewById(R.id.tvReview);
			tvDate = view.findViewById(R.id.tvDate);
		}
	}
}
