/*
 * Drives a full-screen story viewer in which each RecyclerView item is one user's group of story
 * items, and only the item at the shared index utils.currentPosition within that group is
 * rendered, under a row of progress segments. Binding picks a layout for the item's type, then
 * starts an ExoPlayer for video types or posts a 15-second timer for the rest. When the video ends
 * or the timer fires, the view is recorded and the code either bumps utils.currentPosition and
 * rebinds, or asks OtherUserStoryActivity for the next group. The fields currentPosition (the last
 * bound group), listener and myRunnable are written by onBindViewHolder and read by the pause,
 * resume, delete, send and navigation methods, so those methods depend on a bind having happened
 * first. Views and pending reactions are merged into the caller's listStoryViews array, except
 * when the group belongs to the signed-in user, who gets view-count and delete controls instead.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cometchat.chat.constants.CometChatConstants;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.TextMessage;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over story groups whose playback position is split across two indices: currentPosition
 * picks the group in itemList, and the static utils.currentPosition picks the item inside that
 * group's getListStory(). Every method that reads the current item combines both, so both must be
 * in range for the group on screen.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder> {

    /**
     * One Story per user group; each group's getListStory() holds the items that are shown one at
     * a time.
     */
    private final List<Story> itemList;
    private final Context context;

    /**
     * View records supplied by the caller and mutated in place, so the caller sees every entry
     * added here. Each entry is an object with an "id" and an array under the key GVXJHEBVJFRR
     * that collects reactions.
     */
    JSONArray listStoryViews;
    /**
     * The outer list that swipeNextStory and swipePreviousStory scroll to move between groups.
     */
    RecyclerView listStory;
    AppDatabase db;
    /**
     * Static reference to the holder created most recently by onCreateViewHolder, reachable
     * without an adapter instance.
     */
    public static ViewHolder ViewHolder;

    LinearLayoutManager layoutManager;

    /**
     * Activity whose overlay views (message bar, like bar, view count, delete button) are toggled
     * per bind, and which handles moving between groups.
     */
    OtherUserStoryActivity otherUserStoryActivity;
    /**
     * Adapter position of the group bound last; the delete, send, reaction and navigation methods
     * treat it as the group on screen.
     */
    int currentPosition=0;
    /**
     * Reactions not yet merged into listStoryViews. Each flush reassigns a fresh array instead of
     * clearing it, because the old array object may already be stored inside a view record.
     */
    JSONArray listReact=new JSONArray();
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the adapter; it runs the auto-advance timer for image and text items.
     */
    final Handler handler = new Handler();
    /**
     * Playback-ended listener from the latest video bind; pauseVideo, stopForSendMessage and
     * stopAllVideos remove this same instance, and playVideo and sendMessage re-add it.
     */
    private Player.Listener listener;
    /**
     * Renderer factory shared by every ExoPlayer that onBindViewHolder builds, so the codec
     * selection below applies to all story videos.
     */
    DefaultRenderersFactory rf;
    /**
     * Last parsed text placement: x1 and y1 are the stored coordinates and z1 is the density they
     * were stored at.
     */
    private int x1,y1,z1;
    private float x,y;

    public StoryAdapter(Context context,
                        List<Story> itemList,
                        OtherUserStoryActivity otherUserStoryActivity,
                        JSONArray  listStoryViews,
                        RecyclerView listStory) {
        this.itemList = itemList;
        this.context = context;
        this.listStoryViews = listStoryViews;
        this.otherUserStoryActivity=otherUserStoryActivity;
        this.listStory=listStory;
        db=AppDatabase.getInstance(context);
        // EXTENSION_RENDERER_MODE_ON enables extension renderers but indexes them after the core
        // renderers of the same type, so core decoders are still tried first.
        rf=new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON).setMediaCodecSelector((mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
            // Starts from the default selector's candidates so that every MIME type other than
            // H.264 keeps the standard order.
            List<MediaCodecInfo> decoderInfos = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
            if (MimeTypes.VIDEO_H264.equals(mimeType)) {
                // reverse the decoder preference order for H.264
                decoderInfos = new ArrayList<>(decoderInfos);
                Collections.reverse(decoderInfos);
            }
            return decoderInfos;
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout's own LayoutParams apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_item, parent, false);
        // Publishes a holder over the same inflated view through the static field; it is a
        // separate object from the holder returned to RecyclerView, though both point at the same
        // child views.
        ViewHolder = new ViewHolder(view);
        return new ViewHolder(view);
    }

    @OptIn(markerClass = UnstableApi.class)
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Precondition for the rest of the bind: utils.currentPosition must be a valid index into
        // this group's items, because every later lookup uses it without a bounds check.
        Story currentItem = itemList.get(position);
        // Records the group on screen for the delete, send and navigation methods called later
        // from the activity.
        currentPosition=position;
        // A recycled holder still has the previous group's segments, so they are cleared before
        // new ones are added; without this the row would grow on every rebind.
        holder.storyNumberLine.removeAllViews();
        // An empty group is handed to the activity to move on, once this bind has ended:
        // RecyclerView refuses notifyDataSetChanged while it binds.
        if(currentItem.getListStory().size()==0) {
            // Returning right away also skips the owner check and every get() below, which would
            // throw on an empty list.
            handler.post(() -> otherUserStoryActivity.nextStory(position));
            return;
        }
        // Compares the group's owner code with the signed-in user's code. On a match the viewer is
        // the author: messaging and liking are hidden and the view count and delete button are
        // shown.
        if(currentItem.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
            otherUserStoryActivity.sendmessagelayout.setVisibility(View.GONE);
            otherUserStoryActivity.likeBar.setVisibility(View.GONE);
            otherUserStoryActivity.nbrVue.setVisibility(View.VISIBLE);
            otherUserStoryActivity.deleteStory.setVisibility(View.VISIBLE);
            // Shows the view count of the item at utils.currentPosition; each type branch below
            // sets it again for the same item.
            otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(currentItem.getListStory().get(utils.currentPosition).getCountVue()));
        }
        else  {
            otherUserStoryActivity.nbrVue.setVisibility(View.GONE);
            otherUserStoryActivity.deleteStory.setVisibility(View.GONE);
            otherUserStoryActivity.likeBar.setVisibility(View.VISIBLE);
            otherUserStoryActivity.sendmessagelayout.setVisibility(View.VISIBLE);

        }
        holder.nameUser.setText(currentItem.getName());
        // Glide loads the avatar and badge asynchronously; binding a recycled holder to another
        // group replaces these requests.
        Glide.with(context).load(currentItem.getImage()).into(holder.userImage);
        Glide.with(context).load(currentItem.getBadge()).into(holder.badgetView);


        // Stored timestamps follow yyyyMMdd_HHmmss, and only the time is shown: a value ending in
        // _093015 displays as 09:30. Locale.US keeps the digits ASCII whatever the device locale.
        @SuppressLint("SimpleDateFormat") DateFormat inputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        @SuppressLint("SimpleDateFormat") DateFormat justHourFormat = new SimpleDateFormat("HH:mm", Locale.US);

        // If parsing fails, storyTime is cleared.
        try {
            // SimpleDateFormat.parse throws ParseException when the string does not match; a null
            // createdAt would raise a NullPointerException, which this catch does not handle.
            Date date = inputFormat.parse(currentItem.getListStory().get(utils.currentPosition).getCreatedAt());

            String onlyHour = justHourFormat.format(date);
            holder.storyTime.setText(onlyHour);


        } catch (ParseException e) {
            holder.storyTime.setText("");
        }

        List<TextView> listStoryText=new ArrayList<>();

        // one progress segment per story item
        for(int i=0;i<currentItem.getListStory().size();i++) {
            TextView line=new TextView(context);
            // Each segment is 7 px tall with weight 1.0. Since the empty TextViews wrap to almost
            // no width, the weights split the row nearly evenly: four items give four segments of
            // about a quarter of the row each, minus the 8 px margins on either side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    7,
                    1.0f
            );
            lp.setMargins(8,0,8,0);

            line.setLayoutParams(lp);
            // Every segment starts with the drawable at alpha 128, about half opacity, so unseen
            // and already-seen items look the same; only the current one is redrawn.
            Drawable sd = context.getResources().getDrawable(R.drawable.back_message);
            sd.setAlpha(128);
            line.setBackground(sd);

            listStoryText.add(line);
            holder.storyNumberLine.addView(line);
        }
        // The current segment is drawn with the undimmed background.
        if(currentItem.getListStory().size()==1)
            listStoryText.get(0).setBackgroundResource(R.drawable.back_message);
        else {
            // The segment index matches the item index, so with three items and
            // utils.currentPosition at 1 the middle segment is the one drawn undimmed.
            TextView selectedStory=listStoryText.get(utils.currentPosition);
            selectedStory.setBackgroundResource(R.drawable.back_message);
        }


        // Chooses the layout by the item's type string. An unrecognised type falls to default and
        // changes no views, but because it is not a video type it still gets the 15-second timer
        // below.
        switch (currentItem.getListStory().get(utils.currentPosition).getType()) {
            case "image":
                holder.videoView.setVisibility(View.GONE);
                holder.storieText.setVisibility(View.GONE);
                holder.storieImage.setVisibility(View.VISIBLE);

                // Any player left on this recycled PlayerView is stopped and released before the
                // new content is shown, so decoders are freed and the old video cannot keep
                // playing or firing its ended listener.
                if (holder.videoView.getPlayer() != null) {
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                    Objects.requireNonNull(holder.videoView.getPlayer()).release();
                }
                // Cancels the pending auto-advance from the previous bind, so an old timer cannot
                // move past this item early.
                if(handler!=null) handler.removeCallbacks(myRunnable);

                Glide.with(context).load(currentItem.getListStory().get(utils.currentPosition).getUrlStory()).into(holder.storieImage);
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(currentItem.getListStory().get(utils.currentPosition).getCountVue()));
                holder.parentLayout.setBackgroundColor(Color.BLACK);
                break;

            case "imageText":
                try {


                    // The placement is stored as "x:y:density", for example "300:500:320". Any
                    // failure, such as too few parts or a non-number, is swallowed and leaves the
                    // text view's earlier X and Y unchanged, which on a recycled holder means the
                    // last item's placement.
                    String[] value2 = currentItem.getListStory().get(utils.currentPosition).getPosition().split(":");
                    x1 = Integer.parseInt(value2[0]);
                    y1= Integer.parseInt(value2[1]);
                    z1 = Integer.parseInt(value2[2]);

                    // Both coordinates are rescaled from the stored density z1 to this device's
                    // density bucket, so the text lands at the same relative spot as where it was
                    // authored.
                    int xP = convertPositionX(x1, z1,getScreenDensity(context));
                    int yP = convertPositionY(y1, z1,getScreenDensity(context));
                    holder.storieText.setX(xP);
                    holder.storieText.setY(yP);
                } catch (Exception e) {
                }
                holder.videoView.setVisibility(View.GONE);
                holder.storieText.setVisibility(View.VISIBLE);
                holder.storieImage.setVisibility(View.VISIBLE);

                if (holder.videoView.getPlayer() != null) {
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                    Objects.requireNonNull(holder.videoView.getPlayer()).release();
                }
                if(handler!=null) handler.removeCallbacks(myRunnable);

                Glide.with(context).load(currentItem.getListStory().get(utils.currentPosition).getUrlStory()).into(holder.storieImage);

                try {
                    // Any size that cannot be parsed as a float keeps the size the text view
                    // already had.
                    holder.storieText.setTextSize(Float.parseFloat(currentItem.getListStory().get(utils.currentPosition).getSize()));
                } catch (Exception ex) {
                }
                holder.storieText.setText(currentItem.getListStory().get(utils.currentPosition).getText());
                // Unlike size and position, the color is parsed outside any try, so
                // Color.parseColor needs a valid color string such as #RRGGBB.
                holder.storieText.setTextColor(Color.parseColor(currentItem.getListStory().get(utils.currentPosition).getColor()));
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(currentItem.getListStory().get(utils.currentPosition).getCountVue()));
                holder.parentLayout.setBackgroundColor(Color.BLACK);

                break;

            case "video":
                holder.videoView.setVisibility(View.VISIBLE);
                holder.storieText.setVisibility(View.GONE);
                holder.storieImage.setVisibility(View.GONE);

                if (holder.videoView.getPlayer() != null) {
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                    Objects.requireNonNull(holder.videoView.getPlayer()).release();
                }
                if(handler!=null) handler.removeCallbacks(myRunnable);
                // A fresh player is built on each bind with the shared renderer factory, because
                // the previous one was just released and cannot be reused.
                ExoPlayer player = new ExoPlayer.Builder(context,rf).build();
                @OptIn(markerClass = UnstableApi.class) MediaItem mediaItem = MediaItem.fromUri(currentItem.getListStory().get(utils.currentPosition).getUrlStory());

                player.setMediaItem(mediaItem);
                // prepare begins loading the media before the player is attached to the view; play
                // then starts as soon as enough is buffered.
                player.prepare();

                holder.videoView.setPlayer(player);

                holder.videoView.getPlayer().play();
                // Previous and next controls are hidden because moving between items goes through
                // this adapter's index, not the player's playlist.
                holder.videoView.setShowPreviousButton(false);
                holder.videoView.setShowNextButton(false);
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(currentItem.getListStory().get(utils.currentPosition).getCountVue()));
                holder.parentLayout.setBackgroundColor(Color.BLACK);
                break;

            case "videoText":
                try {


                    String[] value2 = currentItem.getListStory().get(utils.currentPosition).getPosition().split(":");
                    x1 = Integer.parseInt(value2[0]);
                    y1= Integer.parseInt(value2[1]);
                    z1 = Integer.parseInt(value2[2]);

                    int xP = convertPositionX(x1, z1,getScreenDensity(context));
                    int yP = convertPositionY(y1, z1,getScreenDensity(context));
                    holder.storieText.setX(xP);
                    holder.storieText.setY(yP);
                } catch (Exception e) {
                }
                holder.videoView.setVisibility(View.VISIBLE);
                holder.storieText.setVisibility(View.VISIBLE);
                holder.storieImage.setVisibility(View.GONE);

                holder.storieText.setText(currentItem.getListStory().get(utils.currentPosition).getText());
                holder.storieText.setTextColor(Color.parseColor(currentItem.getListStory().get(utils.currentPosition).getColor()));
                try {
                    holder.storieText.setTextSize(Float.parseFloat(currentItem.getListStory().get(utils.currentPosition).getSize()));
                } catch (Exception ex) {
                }

                if (holder.videoView.getPlayer() != null) {
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                    Objects.requireNonNull(holder.videoView.getPlayer()).release();
                }
                if(handler!=null) handler.removeCallbacks(myRunnable);
                ExoPlayer player7 = new ExoPlayer.Builder(context,rf).build();
                @OptIn(markerClass = UnstableApi.class) MediaItem mediaItem7 = MediaItem.fromUri(currentItem.getListStory().get(utils.currentPosition).getUrlStory());

                player7.setMediaItem(mediaItem7);
                player7.prepare();
                // With repeat off, playback reaches STATE_ENDED, which is what the listener below
                // waits for to advance; a repeat mode would loop and never end.
                player7.setRepeatMode(Player.REPEAT_MODE_OFF);

                holder.videoView.setPlayer(player7);
                holder.videoView.getPlayer().play();
                holder.videoView.setShowPreviousButton(false);
                holder.videoView.setShowNextButton(false);
                holder.parentLayout.setBackgroundColor(Color.BLACK);
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(currentItem.getListStory().get(utils.currentPosition).getCountVue()));
                break;

            case "text":
                try {
                    String[] value2 = currentItem.getListStory().get(utils.currentPosition).getPosition().split(":");
                    x1 = Integer.parseInt(value2[0]);
                    y1= Integer.parseInt(value2[1]);
                    z1 = Integer.parseInt(value2[2]);

                    int xP = convertPositionX(x1, z1,getScreenDensity(context));
                    int yP = convertPositionY(y1, z1,getScreenDensity(context));
                    holder.storieText.setX(xP);
                    holder.storieText.setY(yP);
                } catch (Exception e) {
                }
                holder.videoView.setVisibility(View.GONE);
                holder.storieText.setVisibility(View.VISIBLE);
                holder.storieImage.setVisibility(View.GONE);

                // For text items the story color fills the background instead of coloring the
                // text.
                holder.parentLayout.setBackgroundColor(Color.parseColor(currentItem.getListStory().get(utils.currentPosition).getColor()));
                // The comparison is exact and case-sensitive: "#FFFFFF" gets black text, while
                // "#ffffff" gets white text on a white background.
                if(currentItem.getListStory().get(utils.currentPosition).getColor().equals("#FFFFFF"))
                    holder.storieText.setTextColor(Color.BLACK);
                else
                    holder.storieText.setTextColor(Color.WHITE);
                if (holder.videoView.getPlayer() != null) {
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                    Objects.requireNonNull(holder.videoView.getPlayer()).release();
                }
                if(handler!=null) handler.removeCallbacks(myRunnable);

                holder.storieText.setText(currentItem.getListStory().get(utils.currentPosition).getText());
                try {
                    holder.storieText.setTextSize(Float.parseFloat(currentItem.getListStory().get(utils.currentPosition).getSize()));
                } catch (Exception ex) {
                }
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(currentItem.getListStory().get(utils.currentPosition).getCountVue()));
                break;

            default:
                break;

        }
        // Video types advance on playback end; every other type, including unknown ones, advances
        // on the timer.
        if(currentItem.getListStory().get(utils.currentPosition).getType().equals("video")||
                currentItem.getListStory().get(utils.currentPosition).getType().equals("videoText")
        ) {
            // videos advance when playback ends
            listener= new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                    // Only the ended state advances; buffering, ready and idle changes are
                    // ignored.
                    if(playbackState == Player.STATE_ENDED)
                    {

                        // The author's own views are not recorded. For other viewers the pending
                        // reactions are merged into the record for this item's id, or a new record
                        // is created.
                        if(!currentItem.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                            if (listStoryViews.length() > 0) {
                                boolean test = false;
                                JSONObject item3;
                                for (int i = 0; i < listStoryViews.length(); i++) {
                                    try {
                                        // The stored id is compared with Object.equals, so it
                                        // matches only if it was stored as a String equal to
                                        // getId(); a numeric id never matches and a new record is
                                        // added instead.
                                        if (!listStoryViews.getJSONObject(i).get("id")
                                                .equals(currentItem.getListStory().get(utils.currentPosition).getId()))
                                            continue;
                                    } catch (JSONException ignored) {
                                        continue;
                                    }
                                    test = true;
                                    try {
                                        // If a record has no array under this key, the exception
                                        // is swallowed after test was set, so no new record is
                                        // made and listReact keeps its reactions for the next
                                        // flush.
                                        JSONArray reactionArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                                        for (int j = 0; j < listReact.length(); j++)
                                            reactionArray.put(listReact.get(j));
                                        listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", reactionArray);
                                        // Reset after the first matching record, so if a duplicate
                                        // record shares the id it receives nothing more.
                                        listReact = new JSONArray();
                                    }catch (JSONException ignored) {}
                                }
                                if (!test) {
                                    try {
                                        item3 = new JSONObject();
                                        item3.put("id", currentItem.getListStory().get(utils.currentPosition).getId());
                                        // The new record keeps this exact array object, which is
                                        // why listReact is then reassigned instead of cleared.
                                        item3.put("GVXJHEBVJFRR", listReact);
                                        listReact=new JSONArray();

                                        listStoryViews.put(item3);
                                    } catch (Exception ignored) {
                                    }
                                }

                            } else {
                                JSONObject item3 = new JSONObject();
                                try {
                                    item3.put("id", currentItem.getListStory().get(utils.currentPosition).getId());
                                    item3.put("GVXJHEBVJFRR", listReact);
                                } catch (JSONException ignored) {

                                }
                                listReact=new JSONArray();

                                listStoryViews.put(item3);
                            }

                        }

                        // At the last item, for example index 2 of 3, the activity moves on to the
                        // next group; otherwise the index rises and the rebind shows the next
                        // item.
                        if (utils.currentPosition == (currentItem.getListStory().size() - 1)) {

                            otherUserStoryActivity.nextStory(position);
                        }
                        else {
                            utils.currentPosition += 1;

                            // A full rebind is what renders the new item: the group stays the same
                            // but utils.currentPosition has changed.
                            notifyDataSetChanged();
                        }
                    }
                }
            };
            // Added to the player created in this bind; the pause and resume methods later remove
            // and re-add this same instance.
            holder.videoView.getPlayer().addListener(listener);
        } else {
            // image and text stories advance after a fixed delay
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs the same view recording and advance steps as the video listener, but
                    // after a fixed delay instead of on playback end.
                    if(!currentItem.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                        if (listStoryViews.length() > 0) {
                            boolean test = false;
                            JSONObject item3;
                            for (int i = 0; i < listStoryViews.length(); i++) {
                                try {
                                    if (!listStoryViews.getJSONObject(i).get("id")
                                            .equals(currentItem.getListStory().get(utils.currentPosition).getId()))
                                        continue;
                                } catch (JSONException ignored) {
                                    continue;
                                }
                                test = true;
                                try {
                                    JSONArray reactionArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                                    for (int j = 0; j < listReact.length(); j++)
                                        reactionArray.put(listReact.get(j));
                                    listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", reactionArray);
                                    listReact = new JSONArray();
                                }catch (JSONException ignored) {}
                            }
                            if (!test) {
                                try {
                                    item3 = new JSONObject();
                                    item3.put("id", currentItem.getListStory().get(utils.currentPosition).getId());
                                    item3.put("GVXJHEBVJFRR", listReact);
                                    listReact=new JSONArray();

                                    listStoryViews.put(item3);
                                } catch (Exception ignored) {
                                }
                            }

                        } else {
                            JSONObject item3 = new JSONObject();
                            try {
                                item3.put("id", currentItem.getListStory().get(utils.currentPosition).getId());
                                item3.put("GVXJHEBVJFRR", listReact);
                            } catch (JSONException ignored) {

                            }
                            listReact=new JSONArray();

                            listStoryViews.put(item3);
                        }

                    }

                    if (utils.currentPosition == (currentItem.getListStory().size() - 1)) {

                        otherUserStoryActivity.nextStory(position);
                    }
                    else {
                        utils.currentPosition += 1;

                        notifyDataSetChanged();
                    }
                }
            };
            // 15000 ms, so an image or text item stays 15 seconds unless a pause, a rebind or
            // navigation removes the callback first.
            handler.postDelayed(myRunnable, 15000);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Stops playback and cancels the timer but keeps the listener and does not release the player.
     */
    public void stopAllVideo(ViewHolder viewHolder2){
        if(viewHolder2.videoView.getPlayer()!=null)
            viewHolder2.videoView.getPlayer().stop();

        if(handler!=null) handler.removeCallbacks(myRunnable);

    }
    /**
     * Pauses without releasing, and detaches the ended listener so that a state change while
     * paused cannot advance the story; playVideo reverses both.
     */
    public void pauseVideo(ViewHolder viewHolder){
        if(viewHolder.videoView.getPlayer()!=null) {
            viewHolder.videoView.getPlayer().removeListener(listener);
            viewHolder.videoView.getPlayer().pause();
        }
        if(handler!=null) handler.removeCallbacks(myRunnable);

    }
    Runnable myRunnable;
    /**
     * Full teardown: listener detached, player stopped and released, timer cancelled. The released
     * player stays on the PlayerView until the next bind replaces it.
     */
    public void stopAllVideos(ViewHolder viewHolder2){
        if(viewHolder2.videoView.getPlayer()!=null) {
            viewHolder2.videoView.getPlayer().removeListener(listener);
            viewHolder2.videoView.getPlayer().stop();
            viewHolder2.videoView.getPlayer().release();
        }

        if(handler!=null) handler.removeCallbacks(myRunnable);

    }


    /**
     * Resumes the group at currentPosition. For non-video items it posts a fresh full 15-second
     * timer rather than the time left, so it should follow pauseVideo or stopForSendMessage;
     * otherwise a second timer is queued alongside the first.
     */
    public void playVideo(ViewHolder viewHolder){
        if(!itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("video") &&
                !itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("videoText")
        ) {
            if(handler!=null) handler.postDelayed(myRunnable, 15000);
        } else {
            if(viewHolder.videoView.getPlayer()!=null) {
                viewHolder.videoView.getPlayer().addListener(listener);
                viewHolder.videoView.getPlayer().play();
            }
        }

    }
    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public Story getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        } else {
            return null;
        }
    }
    public void removeItem(int position) {
        // Removes the whole group; notifyItemRangeChanged then rebinds the groups that shifted so
        // their bound positions match the list again.
        itemList.remove(position);
        // Notify the adapter about the item removal
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
    }

    /**
     * Deletes the story shown at currentPosition and utils.currentPosition. On success the story
     * is removed locally and the index goes back to 0; an emptied group returns to the home
     * screen. The button is re-enabled when the request completes, whether it succeeds or fails.
     */
    public void deleteStory(final ImageView deleteStory){
        // The request body names the signed-in user's code and the id of the item at
        // utils.currentPosition in the group at currentPosition; a failure while building it
        // leaves those keys out and the request is still sent.
        final String url = utils.baseURLActuality+"GBJNJKDSCNJLKJIDJTVF58TGT";
        final JSONObject params = new JSONObject();
        try {
            params.put("BNZXDNEJNFRCL", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            params.put("SZ5FR0F45RT5", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());

        }catch (Exception ignored){}

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                url, params,
                response -> {

                    // Removes the same item locally. It reads both indices again when the response
                    // arrives, so they must not change while the request is in flight.
                    itemList.get(currentPosition).getListStory().remove(utils.currentPosition);
                    Toasty.success(context, "تم حذف الحالة").show();
                    if(itemList.get(currentPosition).getListStory().size()==0){
                        // The index goes back to 0 in both cases, so after a deletion the group
                        // restarts from its first item.
                        utils.currentPosition=0;
                        otherUserStoryActivity.goToAccueil(true);

                    }
                    else {
                        utils.currentPosition=0;
                        notifyDataSetChanged();

                    }
                    deleteStory.setEnabled(true);

                },
                error -> {
                    Toasty.error(context, "تعذر حذف الحالة", Toasty.LENGTH_LONG, true).show();
                    deleteStory.setEnabled(true);
                }
        )
        {
            /** Passing the request headers */
            @Override
            public Map<String, String> getHeaders() {
               // Headers are computed from the serialized body, so they are built from the same
               // params object that is sent.
               return  utilsFunction.requestHeader(context,params.toString());
            }
        };
        // 12-second timeout with zero retries, so a timed-out delete is reported as an error
        // rather than repeated.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(12000,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonRequest);
    }


    @SuppressWarnings("FieldCanBeLocal")





    public void updateRoomDataBaseStorySeen(Story currentItem , int position){

        if(!currentItem.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
            JSONArray viewers = new JSONArray();
            for (int i = 0; i < listStoryViews.length(); i++) {

                try {
                    if (!listStoryViews.getJSONObject(i).get("id")
                            .equals(currentItem.getListStory().get(position).getId()))
                        continue;
                } catch (Exception ignored) {
                    continue;
                }

                try {
                    viewers = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");

                } catch (Exception ignored) {
                }

            }

        }

    }







    public void swipeNextStory(){

        // The view of the current item is recorded before the index is reset, while it still
        // points at the item that was shown.
        saveVue();

        // Moves to the next group starting at its first item; after the last group the activity is
        // asked to load more instead.
        if (currentPosition < itemList.size()-1) {
            utils.currentPosition=0;
            listStory.scrollToPosition(currentPosition + 1);
            notifyDataSetChanged();
        }  else {
            otherUserStoryActivity.doPaginate();
        }

    }

    public void swipePreviousStory(){

        saveVue();

        // At the first group there is nothing earlier, so the viewer returns to the home screen.
        if (currentPosition > 0) {
            utils.currentPosition=0;
            listStory.scrollToPosition(currentPosition - 1);
            notifyDataSetChanged();
        }  else {
            otherUserStoryActivity.goToAccueil(true);
        }
    }

    public void updateListReact(String react){
        // The reaction is queued and then flushed at once below, so for a non-owner listReact is
        // empty again when this returns; for the owner it stays queued.
        listReact.put(react);

        // Same merge as the other flush paths, keyed by the id of the item at
        // utils.currentPosition in the group at currentPosition.
        if(!itemList.get(currentPosition).getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean test = false;
                JSONObject item3;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    try {
                        if (!listStoryViews.getJSONObject(i).get("id")
                                .equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId()))
                            continue;
                    } catch (JSONException ignored) {
                        continue;
                    }
                    test = true;
                    try {

                        JSONArray reactionArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");

                        for (int j = 0; j < listReact.length(); j++)
                            reactionArray.put(listReact.get(j));

                        listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", reactionArray);
                        listReact = new JSONArray();
                    }catch (JSONException ignored) {

                    }


                }

                if (!test) {
                    try {
                        item3 = new JSONObject();
                        item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        item3.put("GVXJHEBVJFRR", listReact);
                        listReact=new JSONArray();

                        listStoryViews.put(item3);
                    } catch (Exception ignored) {
                    }
                }

            } else {
                JSONObject item3 = new JSONObject();
                try {
                    item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    item3.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {

                }
                listReact=new JSONArray();

                listStoryViews.put(item3);
            }
        }

    }

    public void sendMessage(final String typedMessage,final ViewHolder holder){
        // Empty or null text sends nothing, so the paused story stays paused.
        if (!TextUtils.isEmpty(typedMessage)) {

            final JSONObject meta=new JSONObject();
            // Builds metadata describing the story being answered. Image types send their URL,
            // video types send their frame, and text types send their text and color; an unknown
            // type sends an empty metadata object.
            switch (itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType()){
                case "image":
                    try {
                        // The date comes from the group's getCreatedAt, not from the item.
                        meta.put("date", itemList.get(currentPosition).getCreatedAt());
                        meta.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getUrlStory());
                        meta.put("type", "msgStory");
                        meta.put("typeStory", "image");
                        meta.put("text", "");
                        meta.put("color","");

                    }
                    catch (JSONException ignored){
                    }
                    break;
                case "imageText" :
                    try {
                        meta.put("date", itemList.get(currentPosition).getCreatedAt());
                        meta.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getUrlStory());
                        meta.put("type", "msgStory");
                        meta.put("typeStory", "imageText");
                        meta.put("text", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getText());
                        meta.put("color",itemList.get(currentPosition).getListStory().get(utils.currentPosition).getColor());

                    }
                    catch (JSONException ignored){
                    }

                    break;
                case "text":
                    try {
                        meta.put("date", itemList.get(currentPosition).getCreatedAt());
                        meta.put("imageStory", "");
                        meta.put("type", "msgStory");
                        meta.put("typeStory", "text");
                        meta.put("text", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getText());
                        meta.put("color",itemList.get(currentPosition).getListStory().get(utils.currentPosition).getColor());

                    }
                    catch (JSONException ignored){

                    }
                    break;
                case "video":
                    try {
                        meta.put("date", itemList.get(currentPosition).getCreatedAt());
                        meta.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getFrame());
                        meta.put("type", "msgStory");
                        meta.put("typeStory", "video");
                        meta.put("text", "");
                        meta.put("color","");

                    }
                    catch (JSONException ignored){

                    }
                    break;
                case "videoText":
                    try {
                        meta.put("date", itemList.get(currentPosition).getCreatedAt());
                        meta.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getFrame());
                        meta.put("type", "msgStory");
                        meta.put("typeStory", "videoText");
                        meta.put("text", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getText());
                        meta.put("color",itemList.get(currentPosition).getListStory().get(utils.currentPosition).getColor());

                    }
                    catch (JSONException ignored){

                    }

                    break;
                default:
            }
            // The message goes to the group's owner code as a user receiver.
            TextMessage textMessage = new TextMessage(itemList.get(currentPosition).getCodeParrinage(), typedMessage, CometChatConstants.RECEIVER_TYPE_USER);
            textMessage.setMetadata(meta);
            CometChat.sendMessage(textMessage, new CometChat.CallbackListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage textMessage) {
                    Toasty.warning(context, "تم إرسال الرسالة", 1000, false).show();
                    // On success playback resumes in the way suited to the type, undoing
                    // stopForSendMessage: a new timer for images and text, or play with the
                    // listener re-attached for videos.
                    if(!itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("video") &&
                            !itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("videoText")
                    ) {
                        if(handler!=null) handler.postDelayed(myRunnable, 15000);
                    } else {
                        if(holder.videoView.getPlayer()!=null) {
                            holder.videoView.getPlayer().play();
                            holder.videoView.getPlayer().addListener(listener);


                        }
                    }

                }

                @Override
                public void onError(CometChatException e) {
                    Log.d("ContentValues", "Message sending failed with exception: " + e.getMessage());
                    // Only this specific missing-user error shows a toast; every other failure is
                    // logged only.
                    if(e.getMessage().contains("does not exist, please make sure you have created a user"))
                        Toasty.error(context, R.string.userNotUpdated, Toasty.LENGTH_LONG, true).show();

                }
            });


        }
    }

    /**
     * Same as pauseVideo: it pauses and detaches the listener so the story holds still while a
     * message is typed.
     */
    public void stopForSendMessage(ViewHolder viewHolder1){
        if(viewHolder1.videoView.getPlayer()!=null) {
            viewHolder1.videoView.getPlayer().removeListener(listener);
            viewHolder1.videoView.getPlayer().pause();
        }
        if(handler!=null) handler.removeCallbacks(myRunnable);
    }

    public void showNbrVue(){
        // The id is read before the index is reset, because it picks which item the views screen
        // opens first.
        String currentId=itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId();
        utils.currentPosition=0;

        JSONArray jsonArray=new JSONArray();
        // This local list shadows the listStory field; it holds the items of the group on screen.
        List<StoryItemForUser> listStory=itemList.get(currentPosition).getListStory();
        for (int i=0;i<listStory.size();i++){
            JSONObject jsonObject=new JSONObject();
          try{
              jsonObject.put("id",listStory.get(i).getId());
            // Video types supply their frame as the url and image types their URL; plain text has
            // no picture and sends "empty".
            if(listStory.get(i).getType().equals("video")||listStory.get(i).getType().equals("videoText"))
                jsonObject.put("url",listStory.get(i).getFrame());
            else if(listStory.get(i).getType().equals("imageText") || listStory.get(i).getType().equals("image"))
                jsonObject.put("url",listStory.get(i).getUrlStory());
            else
                jsonObject.put("url","empty");

            // Only video and image have no text of their own and send "empty"; videoText,
            // imageText and text send their text.
            if(listStory.get(i).getType().equals("video") || listStory.get(i).getType().equals("image") ) jsonObject.put("text","empty");
            else jsonObject.put("text",listStory.get(i).getText());

            jsonObject.put("color",listStory.get(i).getColor());
            jsonObject.put("typeStory",listStory.get(i).getType());
            jsonArray.put(jsonObject);
          }catch (Exception ignored){}
        }

        Intent myIntent = new Intent(context, ListViewsActivity.class);
        // NEW_TASK lets startActivity work from a non-activity context, and with CLEAR_TASK the
        // current task is cleared; this viewer is then finished explicitly as well.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myIntent.putExtra("jsonArray", jsonArray.toString());
        myIntent.putExtra("storyToDisplayFirst", currentId);

        context.startActivity(myIntent);
        otherUserStoryActivity.finish();
    }
    /**
     * Manual forward step used by the activity: it records the view, then advances within the
     * group or hands over to the activity at the last item, matching the timer and playback-end
     * paths.
     */
    public void nextStory(){
        if(!itemList.get(currentPosition).getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean test = false;
                JSONObject item3;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    try {
                        if (!listStoryViews.getJSONObject(i).get("id")
                                .equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId()))
                            continue;
                    } catch (JSONException ignored) {
                        continue;
                    }
                    test = true;
                    try {
                        JSONArray reactionArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");

                        for (int j = 0; j < listReact.length(); j++)
                            reactionArray.put(listReact.get(j));
                        listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", reactionArray);
                        listReact = new JSONArray();
                    }catch (JSONException ignored) {}
                }
                if (!test) {
                    try {
                        item3 = new JSONObject();
                        item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        item3.put("GVXJHEBVJFRR", listReact);
                        listReact=new JSONArray();

                        listStoryViews.put(item3);
                    } catch (Exception ignored) {
                    }
                }

            } else {
                JSONObject item3 = new JSONObject();
                try {
                    item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    item3.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {

                }
                listReact=new JSONArray();

                listStoryViews.put(item3);
            }
        }

        // With four items and utils.currentPosition at 3, the activity moves to the next group; at
        // 1 the index becomes 2 and the group rebinds.
        if (utils.currentPosition == (itemList.get(currentPosition).getListStory().size() - 1)) {

            otherUserStoryActivity.nextStory(currentPosition);
        }
        else {
            utils.currentPosition += 1;

            notifyDataSetChanged();
        }
    }

    /**
     * Mirrors nextStory: it records the view, then steps back within the group, or asks the
     * activity for the previous group when already at index 0.
     */
    public void previousStory(){

        if(!itemList.get(currentPosition).getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean test = false;
                JSONObject item3;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    try {
                        if (!listStoryViews.getJSONObject(i).get("id")
                                .equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId()))
                            continue;
                    } catch (JSONException ignored) {
                        continue;
                    }
                    test = true;
                    try {

                        JSONArray reactionArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                        for (int j = 0; j < listReact.length(); j++)
                            reactionArray.put(listReact.get(j));
                        listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", reactionArray);
                        listReact = new JSONArray();


                    }catch (JSONException ignored) {}
                }
                if (!test) {
                    try {
                        item3 = new JSONObject();
                        item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        item3.put("GVXJHEBVJFRR", listReact);
                        listReact=new JSONArray();

                        listStoryViews.put(item3);
                    } catch (Exception ignored) {
                    }
                }

            } else {
                JSONObject item3 = new JSONObject();
                try {
                    item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    item3.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {

                }
                listReact=new JSONArray();

                listStoryViews.put(item3);
            }
        }

        if (utils.currentPosition == 0) {

            otherUserStoryActivity.previousStory(currentPosition);
        }
        else {
            // Only steps back inside the group; the rebind shows the earlier item and its segment.
            utils.currentPosition -= 1;
            notifyDataSetChanged();
        }
    }
    /**
     * Records the current item's view and any pending reactions without moving; used before
     * swiping between groups.
     */
    public void saveVue(){
        if(!itemList.get(currentPosition).getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean test = false;
                JSONObject item3;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    try {
                        if (!listStoryViews.getJSONObject(i).get("id")
                                .equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId()))
                            continue;
                    } catch (JSONException ignored) {
                        continue;
                    }
                    test = true;
                    try {

                        JSONArray reactionArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");

                        for (int j = 0; j < listReact.length(); j++)
                            reactionArray.put(listReact.get(j));

                        listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", reactionArray);
                        listReact = new JSONArray();
                    }catch (JSONException ignored) {

                    }


                }

                if (!test) {
                    try {
                        item3 = new JSONObject();
                        item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        item3.put("GVXJHEBVJFRR", listReact);
                        listReact=new JSONArray();

                        listStoryViews.put(item3);
                    } catch (Exception ignored) {
                    }
                }

            } else {
                JSONObject item3 = new JSONObject();
                try {
                    item3.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    item3.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {

                }
                listReact=new JSONArray();

                listStoryViews.put(item3);
            }
        }

    }

    /**
     * Caches the child views of one story page so each bind avoids repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout storyNumberLine;
        PlayerView videoView;
        TextView storieText;
        ImageView storieImage;
        TextView storyTime;
        RecyclerView listStory;
        TextView nameUser;
        ImageView userImage;
        ImageView badgetView;
        RelativeLayout parentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            storyNumberLine=itemView.findViewById(R.id.storyNumberLine);
            videoView =itemView.findViewById(R.id.video);
            storieText =itemView.findViewById(R.id.storieText);
            storieImage =itemView.findViewById(R.id.storieImage);
            storyTime =itemView.findViewById(R.id.storyTimeTV);
            listStory=itemView.findViewById(R.id.listStory);
            nameUser=itemView.findViewById(R.id.nameUser);
            userImage =itemView.findViewById(R.id.userimage);
            badgetView =itemView.findViewById(R.id.badgetView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
        }
    }

    /**
     * Rounds the device dpi up to the nearest standard bucket: 400 dpi is at most 480, so it
     * returns DENSITY_XXHIGH (480), and anything above 480 returns DENSITY_XXXHIGH (640).
     */
    public  int getScreenDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;

        int result;
        if (density <= DisplayMetrics.DENSITY_LOW) {
            result = DisplayMetrics.DENSITY_LOW;
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            result = DisplayMetrics.DENSITY_MEDIUM;
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            result = DisplayMetrics.DENSITY_HIGH;
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            result = DisplayMetrics.DENSITY_XHIGH;
        } else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
            result = DisplayMetrics.DENSITY_XXHIGH;
        } else {
            result = DisplayMetrics.DENSITY_XXXHIGH;
        }

        return result;
    }

    /**
     * Scales by newDensity/oldDensity in float and truncates: x 300 stored at 320 and shown at 480
     * gives 300 × 1.5 = 450. A stored density of 0 makes the ratio infinite, which the int cast
     * turns into Integer.MAX_VALUE for a positive x and 0 for x = 0.
     */
    public  int convertPositionX(int oldPositionX, int oldDensity, int newDensity) {
        return (int) (oldPositionX * (((float) newDensity / oldDensity)));
    }

    /**
     * Same scaling for the vertical coordinate: y 500 stored at 480 and shown at 320 gives 500 ×
     * 0.666… = 333.33, truncated to 333.
     */
    public  int convertPositionY(int oldPositionY, int oldDensity, int newDensity) {
        return (int) (oldPositionY * (((float) newDensity / oldDensity)));
    }
}
