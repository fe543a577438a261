/*
 * Each bind reads one UserRatingReview whose user_info, ratings and reviews parts may each be
 * null, and shows blanks or zero stars for whatever is missing. Meal picture URLs go to a nested
 * horizontal RecyclerView through a new ImageAdapter, and that RecyclerView is hidden when there
 * are none. Tap handling is decided on every bind by comparing thisUser's id with the reviewer's
 * id, so a recycled row never keeps the click of the review it showed before.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.DataObject.UserRatingReview;
import sybevan.com.restoallergy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A restaurant's reviews, each with its reviewer, stars, text, date, answers and meal pictures.
 * Only the signed-in user's own reviews react to a tap, which hands them to the listener; guests
 * (thisUser null) and other users' reviews do nothing.
 */
public class UserReviewsAdapter extends RecyclerView.Adapter<UserReviewsAdapter.PostViewHolder> {
	private List<UserRatingReview> reviewList;
	private UserReviewsListener listener;
	private User thisUser;
	private Context context;

	public interface UserReviewsListener {
		void select(UserRatingReview item, int position);
	}

	public UserReviewsAdapter(List<UserRatingReview> reviewList, UserReviewsListener listener, User thisUser, Context context) {
		this.reviewList = reviewList;
		this.listener = listener;
		this.thisUser = thisUser;
		this.context = context;
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_review, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, final int position) {
		final UserRatingReview item = reviewList.get(position);
		String name = "";
		String photo = null;
		// Stays null without user_info, so such a review never matches thisUser below.
		String reviewerId = null;
		if (item.user_info != null) {
			name = item.user_info.first_name + " " + item.user_info.last_name;
			photo = item.user_info.profile_pic;
			reviewerId = item.user_info.id;
		}
		holder.tvName.setText(name);
		Glide.with(context)
				.load(photo)
				.apply(new RequestOptions()
						.placeholder(R.drawable.ic_launcher)
						.dontAnimate()
						.timeout(60000))
				.into(holder.ivPhoto);

		// A ratings string of "3.5" fills three and a half stars; a missing or empty string leaves
		// 0.
		float rating = 0;
		if (item.ratings != null && item.ratings.ratings != null && !item.ratings.ratings.isEmpty()) {
			rating = Float.valueOf(item.ratings.ratings);
		}
		holder.rbRating.setRating(rating);

		List<String> mealPictures = new ArrayList<>();
		if (item.reviews != null) {
			holder.tvReview.setText(item.reviews.reviews);
			holder.tvDate.setText(item.reviews.date_review);
			// Answers ["Gluten", "Soy"] show as "Gluten, Soy".
			holder.tvAnswers.setText(item.reviews.review_answers == null ? "" : TextUtils.join(", ", item.reviews.review_answers));
			if (item.reviews.meal_pictures != null) {
				mealPictures = item.reviews.meal_pictures;
			}
		} else {
			// Recycled holders keep the text of their last review, so every text view is reset
			// here.
			holder.tvReview.setText("");
			holder.tvDate.setText("");
			holder.tvAnswers.setText("");
		}
		// A fresh ImageAdapter is set on each bind; with no pictures the list stays empty and the
		// nested row is hidden.
		holder.rvMealImages.setAdapter(new ImageAdapter(mealPictures, context));
		holder.rvMealImages.setVisibility(mealPictures.isEmpty() ? View.GONE : View.VISIBLE);

		// String.equals with a null reviewerId is false, so a review without user_info is never
		// tappable.
		if (thisUser != null && thisUser.getId() != null && thisUser.getId().equals(reviewerId)) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the one captured when the row was bound.
					listener.select(item, position);
				}
			});
		} else {
			// In Android, clearing the listener alone does not make the view unclickable, so
			// clickable is turned off as well.
			holder.itemView.setOnClickListener(null);
			holder.itemView.setClickable(false);
		}
	}

	@Override
	public int getItemCount() {
		return reviewList.size();
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		protected CircleImageView ivPhoto;
		protected TextView tvName;
		protected RatingBar rbRating;
		protected TextView tvReview;
		protected TextView tvDate;
		protected TextView tvAnswers;
		protected RecyclerView rvMealImages;

		public PostViewHolder(View view) {
			super(view);
			ivPhoto = view.findViewById(R.id.ivPhoto);
			tvName = view.findViewById(R.id.tvName);
			rbRating = view.findViewById(R.id.rbRating);
			tvReview = view.findViewById(R.id.tvReview);
			tvDate = view.findViewById(R.id.tvDate);
			tvAnswers = view.findViewById(R.id.tvAnswers);
			rvMealImages = view.findViewById(R.id.rvMealImages);
			rvMealImages.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
		}
	}
}
