/*
 * Binds each Story in storyList to a row showing a picture and name, with the picture's ring color
 * chosen by isSeen. A tap resets utils.currentPosition and opens OtherUserStoryActivity at an
 * index offset past the user's own stories. It then lets AcceuilActivity run beforeFinishActivity,
 * and finally finishes the home screen.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

/**
 * The home strip of the other users' stories: each user's picture, ringed in green until all
 * their stories are seen (grey after), and name. A tap opens OtherUserStoryActivity on that user;
 * it shows utils.story, where the user's own stories come first.
 */
public class UserStoryAdapter extends RecyclerView.Adapter<UserStoryAdapter.ViewHolder> {

    ArrayList<Story> storyList;
    AcceuilActivity acceuilActivity;

    public UserStoryAdapter(ArrayList<Story> storyList, AcceuilActivity acceuilActivity) {
        this.storyList = storyList;
        this.acceuilActivity = acceuilActivity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView userImage;
        TextView nameUser;

        public ViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userimage);
            nameUser = itemView.findViewById(R.id.nameUser);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_story_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Story story = storyList.get(position);
        holder.nameUser.setText(story.getName());
        Glide.with(acceuilActivity.getApplicationContext()).load(story.getImage()).into(holder.userImage);
        // The ring is grey once the story is seen and green otherwise.
        holder.userImage.setStrokeColor(ColorStateList.valueOf(Color.parseColor(story.isSeen() ? "#9E9E9E" : "#187168")));
        holder.itemView.setOnClickListener(v -> {
            // Playback starts at the chosen user's first story.
            utils.currentPosition = 0;
            Intent intent = new Intent(acceuilActivity.getApplicationContext(), OtherUserStoryActivity.class);
            // The index skips the user's own stories. For example, with 2 entries in
            // utils.myStory, a tap on adapter position 2 passes position 4. The adapter position
            // is read at tap time, so it stays correct after the list shifts.
            intent.putExtra("position", utils.myStory.size() + holder.getAdapterPosition());
            intent.putExtra("fromStory", "otherStory");
            // beforeFinishActivity runs before the new screen starts and the home screen finishes.
            acceuilActivity.beforeFinishActivity();
            acceuilActivity.startActivity(intent);
            acceuilActivity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return storyList.size();
    }
}
