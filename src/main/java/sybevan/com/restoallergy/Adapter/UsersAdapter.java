/*
 * Lists User objects. Each row shows first and last name joined by a space, the email address and
 * a round profile picture loaded by Glide. Rows have no click handling.
 */
package sybevan.com.restoallergy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import sybevan.com.restoallergy.DataObject.User;
import sybevan.com.restoallergy.R;

import java.util.List;

/**
 * User rows with name, email address and profile photo.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.PostViewHolder> {
	/**
	 * Held as passed in and read by position, so the caller must call a notify method after
	 * changing it.
	 */
	private List<User> userList;
	private Context context;

	public UsersAdapter(List<User> userList, Context context) {
		this.userList = userList;
		this.context = context;
	}

	@Override
	public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
		return new PostViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PostViewHolder holder, int position) {
		User item = userList.get(position);
		holder.tvName.setText(item.getFirstName() + " " + item.getLastName());
		holder.tvEmail.setText(item.getEmailAddress());
		// Glide keeps its default caching here. ic_launcher shows until the photo loads, and a
		// load taking longer than 60000 ms, one minute, times out.
		Glide.with(context)
				.load(item.getProfilePic())
				.apply(new RequestOptions()
						.placeholder(R.drawable.ic_launcher)
						.dontAnimate()
						.timeout(60000))
				.into(holder.ivPhoto);
	}

	@Override
	public int getItemCount() {
		return userList.size();
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		protected TextView tvName;
		protected TextView tvEmail;
		protected CircleImageView ivPhoto;

		public PostViewHolder(View view) {
			super(view);
			tvName = view.findViewById(R.id.tvName);
			tvEmail = view.findViewById(R.id.tvEmail);
			ivPhoto = view.findViewById(R.id.ivPhoto);
		}
	}
}
