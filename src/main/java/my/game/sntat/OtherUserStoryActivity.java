/*
 * Shows stories full screen in a horizontal RecyclerView that pages one item at a time, starting
 * from a copy of the shared utils.story list at the position given by the intent. Swipes, arrow
 * buttons, reaction buttons and the message field all forward to StoryAdapter, while
 * nextStory(int) and previousStory(int) turn a current position into a scroll, a new page or an
 * exit. getListStory appends more users' stories to the same list the adapter holds, and
 * listStoryViews is shared with the adapter and posted by sendVueStory on the way out. Both
 * network calls need a complete current-user profile; otherwise they ask utils for it and are
 * retried by the broadcast receiver while the screen is resumed.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeDetector.SwipeListener so the detector built in onCreate can report left and
 * right swipes back to this activity.
 */
public class OtherUserStoryActivity extends AppCompatActivity  implements  SwipeDetector.SwipeListener{
    RecyclerView listStory;
    String fromStory;
    LinearLayout sendmessagelayout,nbrVue,likeBar;
    ImageView sendMessage,heartsmile,likeblue,andrysmile,eyecry,eyesmile,deleteStory,nextStory,previousStory;
    EditText messageToSend;
    StoryAdapter storyAdapter;
    /**
     * Scratch list for getListStory; a new ArrayList is assigned before each user entry is read,
     * so every Story built there keeps its own item list.
     */
    ArrayList<StoryItemForUser> storyItemForUsers=new ArrayList<>();
    /**
     * The list the adapter renders; getListStory appends to it, so new pages appear without
     * building a new adapter.
     */
    ArrayList<Story> storyItem=new ArrayList<>();
    LinearLayoutManager layoutManager;
    TextView tV_nbrVue;
    /**
     * First and last adapter indexes as of onCreate, for example 0 and 4 for five stories; neither
     * is updated when getListStory appends more.
     */
    int scrollToLeft=0;
    int scrollToRight=0;
    int positionFrom=0;
    SnapHelper snapHelper;
    /**
     * False until the first onStop, so onStart resumes video only when the activity comes back
     * from being stopped, not on its first start after onCreate.
     */
    boolean isFromRun=false;
    /**
     * Retries a request that found the current-user profile incomplete: the two fromWhere values
     * match the tags sendVueStory and getListStory pass to utils.getCurrentUserNotif. It receives
     * only while registered, from onPostResume to onPause.
     */
    private  BroadcastReceiver receiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER"))
            {
                if (intent.getExtras().getString("fromWhere").equals("sendVueStory"))
                {
                    sendVueStory();
                }
                if (intent.getExtras().getString("fromWhere").equals("getListStory"))
                {
                    getListStory();
                }
            }

        }
    };
    /**
     * Handed to the adapter at creation and posted by sendVueStory; it is replaced with an empty
     * array only when that post succeeds, so entries kept after a failed post go out again on the
     * next send.
     */
    JSONArray listStoryViews=new JSONArray();
    private SwipeDetector mSwipeDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_story);
        listStory=findViewById(R.id.listStory);
        sendMessage=findViewById(R.id.sendMessage);
        messageToSend=findViewById(R.id.messageToSend);
        sendmessagelayout=findViewById(R.id.sendmessagelayout);
        eyecry=findViewById(R.id.eyecry);
        andrysmile=findViewById(R.id.andrysmile);
        eyesmile=findViewById(R.id.eyesmile);
        heartsmile=findViewById(R.id.heartsmile);
        likeblue=findViewById(R.id.likeblue);
        likeBar=findViewById(R.id.like);
        nbrVue=findViewById(R.id.nbrVue);
        tV_nbrVue=findViewById(R.id.tV_nbrVue);
        deleteStory=findViewById(R.id.deleteStory);
        nextStory=findViewById(R.id.nextStory);
        previousStory=findViewById(R.id.previousStory);
        // The third argument reverses the layout, so items are laid out from the end edge with
        // position 0 first; with the PagerSnapHelper attached below, each fling settles on one
        // whole story.
        layoutManager = new LinearLayoutManager(OtherUserStoryActivity.this,RecyclerView.HORIZONTAL,true);

         listStory.setLayoutManager(layoutManager);
        // A new list holding the same Story references as utils.story, so clearing utils.story
        // later in goToAccueil does not empty this one.
        storyItem=new ArrayList<>();
        storyItem.addAll(utils.story);
        storyAdapter=new StoryAdapter(getApplicationContext(),storyItem,this,listStoryViews,listStory);
        listStory.setAdapter(storyAdapter);
        scrollToLeft=0;
        scrollToRight=storyAdapter.getItemCount()-1;
        // Calling toString on the extra means the intent must carry fromStory; a missing extra
        // throws here. The value "myStory" switches the screen to owner mode at the end of
        // onCreate.
        fromStory=getIntent().getStringExtra("fromStory").toString();
        // positionFrom and the initial scroll read the same position extra, both defaulting to 0
        // when it is absent.
        positionFrom=getIntent().getIntExtra("position",0);
        listStory.scrollToPosition(getIntent().getIntExtra("position",0));
        snapHelper=new PagerSnapHelper();
        snapHelper.attachToRecyclerView(listStory);
        mSwipeDetector=new SwipeDetector(OtherUserStoryActivity.this, OtherUserStoryActivity.this);
        // Touches on the list are consumed by the swipe detector only
        listStory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSwipeDetector.onTouchEvent(event);
                return true;
            }
        });

        isFromRun=false;
        // Each reaction button plays anim_story on itself and passes the matching utils reaction
        // value to the adapter; the five listeners differ only in the view and the value.
        likeblue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation clickAnimation = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                likeblue.startAnimation(clickAnimation);
                storyAdapter.updateListReact(utils.getLike());
            }
        });
        andrysmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation clickAnimation = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                andrysmile.startAnimation(clickAnimation);
                storyAdapter.updateListReact(utils.getAngry());
            }
        });
        eyecry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation clickAnimation = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                eyecry.startAnimation(clickAnimation);
                storyAdapter.updateListReact(utils.getSad());
            }
        });
        heartsmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation clickAnimation = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                heartsmile.startAnimation(clickAnimation);
                storyAdapter.updateListReact(utils.getHeart());
            }
        });
        eyesmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation clickAnimation = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                eyesmile.startAnimation(clickAnimation);
                storyAdapter.updateListReact(utils.getSmile());
            }
        });
        // Every edit calls stopForSendMessage on the adapter's current holder, including the
        // clearing of the field after a message is sent.
        messageToSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                storyAdapter.stopForSendMessage(storyAdapter.ViewHolder);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared below; the adapter receives the
                // holder it currently exposes.
                storyAdapter.sendMessage(messageToSend.getText().toString(),storyAdapter.ViewHolder);
                messageToSend.setText("");
            }
        });
        nbrVue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyAdapter.stopAllVideo(storyAdapter.ViewHolder);
                storyAdapter.showNbrVue();

            }
        });
        deleteStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled before the call so a second tap cannot start another delete; nothing in
                // this class enables it again, and the view itself is passed to the adapter.
                deleteStory.setEnabled(false);
                storyAdapter.deleteStory(deleteStory);

            }
        });
        nextStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyAdapter.nextStory();
            }
        });
        previousStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyAdapter.previousStory();
            }
        });
        // Owner mode shows the view counter and the delete button and hides the reaction bar; any
        // other fromStory value does the reverse.
        if (fromStory.equals("myStory")){
         nbrVue.setVisibility(View.VISIBLE);
         likeBar.setVisibility(View.GONE);
         deleteStory.setVisibility(View.VISIBLE);
        }else{
            nbrVue.setVisibility(View.GONE);
            deleteStory.setVisibility(View.GONE);
            likeBar.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onSwipeLeft() {
        storyAdapter.swipePreviousStory();
    }

    @Override
    public void onBackPressed() {
        // Resets the shared playback position before leaving; goToAccueil(true) then also posts
        // the collected views.
        utils.currentPosition=0;
        storyAdapter.stopAllVideo(storyAdapter.ViewHolder);
        goToAccueil(true);
    }
    /**
     * Teardown run by goToAccueil before the next screen starts: stops every video, empties
     * Glide's memory cache and stops listening for profile broadcasts.
     */
    public void  beforeFinish(){
        storyAdapter.stopAllVideos(storyAdapter.ViewHolder);
        Glide.get(this).clearMemory();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onSwipeRight() {
        storyAdapter.swipeNextStory();
    }

    public void doPaginate() {
            // A cursor equal to "fin" means no page is left, so reaching the end leaves the screen
            // instead of requesting more; utils.cursorStory must not be null here.
            if (!utils.cursorStory.equals("fin")) {
                getListStory();
            } else {
                goToAccueil(true);
            }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Registered on every resume and unregistered in onPause.
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onStop() {

        // Video is paused on every stop, and the flag set next makes the following onStart resume
        // it.
        storyAdapter.pauseVideo(storyAdapter.ViewHolder);
        isFromRun=true;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFromRun) {
            storyAdapter.playVideo(storyAdapter.ViewHolder);
        }
    }


    public void sendVueStory() {
        // All four profile fields must be set before posting; if any is null, the request is
        // deferred by asking utils for the profile under the tag "sendVueStory", which the
        // receiver matches in order to call this method again.
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getBadge() != null && utils.getCurrentUser().getUserImage() != null && utils.getCurrentUser().getUserNom() != null) {

            String url = utils.baseURLActuality + "TYBF0DCS245Z45X4GTO10X5Z4";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("XDF215H454HYUNJ", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
                jsonBody.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
                jsonBody.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
                // The whole collected views array goes out in one body.
                jsonBody.put("GBDSCQ2EF47", listStoryViews);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override

                        public void onResponse(JSONObject resposne) {
                            // Only a successful response empties the array; the error listener
                            // leaves it as it was.
                            listStoryViews = new JSONArray();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are computed from the serialized body, so the body must be complete
                    // before Volley asks for them.
                    Map<String, String> header = utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    return header;
                }

            };

            // A 10 second timeout with zero retries: a slow or failed post is dropped after one
            // attempt, and the empty error listener ignores it.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "sendVueStory");
        }

    }
    /**
     * Takes the current position and resets utils.currentPosition to 0 in both branches. At the
     * last index, for example 4 of 5 items, it hands over to doPaginate; otherwise it scrolls one
     * step, for example from 2 to 3.
     */
    public void nextStory(int position){
        utils.currentPosition=0;
        if (position== storyAdapter.getItemCount()-1) {
            doPaginate();
        } else {
            listStory.scrollToPosition(position + 1);
            // Rebinds every holder after the scroll so the adapter redraws for the new position.
            storyAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Mirrors nextStory: position 0 leaves the screen, and any other position, for example 3,
     * scrolls to 2.
     */
    public void previousStory(int position){
        utils.currentPosition=0;
        if (position != 0) {
            listStory.scrollToPosition(position - 1);
            storyAdapter.notifyDataSetChanged();
        }else{
            goToAccueil(true);
        }
    }
    /**
     * Requests the page after utils.cursorStory and appends one Story per user entry to storyItem.
     * Like sendVueStory, it needs a complete profile and otherwise defers under the tag
     * "getListStory".
     */
    public void getListStory() {
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getBadge() != null && utils.getCurrentUser().getUserImage() != null && utils.getCurrentUser().getUserNom() != null) {

            String url = utils.baseURLActuality + "YGVF1D52RG2FTG45TQW05Z45R";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("cursor", utils.cursorStory);
                jsonBody.put("CFDSJCNKEJDIKJRF", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
                jsonBody.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
                jsonBody.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override

                        public void onResponse(JSONObject resposne) {
                            try {

                                // The new cursor is stored before any parsing, so a later parse
                                // failure still moves paging forward.
                                utils.cursorStory = resposne.getString("cursor");
                                JSONArray usersStories = resposne.getJSONArray("usersStories");
                                // One pass per user entry; a user whose stories array is empty
                                // still yields a Story with empty fields and no items.
                                for (int i = 0; i < resposne.getJSONArray("usersStories").length(); i++) {
                                    storyItemForUsers = new ArrayList<>();
                                    JSONArray stories = usersStories.getJSONObject(i).getJSONArray("stories");
                                    // These keep the values of the last story read, and the inner
                                    // loop runs downward, so they come from index 0: with three
                                    // stories, j goes 2, 1, 0 and the Story gets the id, owner
                                    // fields and date of index 0. frame, color and size reset only
                                    // per user, so a type that does not set one passes on the
                                    // value from the previous story of the same user.
                                    String id = "";
                                    String codeParrainage = "";
                                    String color="";
                                    String size="";
                                    String image = "";
                                    String badge = "";
                                    String frame="";
                                    String date = "";
                                    String name = "";

                                    // Stories are read from the last to the first
                                    for (int j = stories.length() - 1; j > -1; j--) {
                                        // The six-digit fraction pattern is given three digits:
                                        // the trailing Z becomes +0000 and the regex keeps only
                                        // the first three fraction digits, so ".123456Z" parses as
                                        // ".123+0000". The result is reformatted as
                                        // yyyyMMdd_HHmmss in the device time zone.
                                        SimpleDateFormat dateDiscoveryStory = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
                                        Date dt = dateDiscoveryStory.parse(stories.getJSONObject(j).getString("created_at").replace("Z", "+0000").replaceFirst("(\\.\\d{3})\\d+", "$1"));
                                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                                        date = simpleDate.format(dt);
                                        id = stories.getJSONObject(j).getString("_id");
                                        codeParrainage = stories.getJSONObject(j).getString("codeparrainage");
                                        image = stories.getJSONObject(j).getString("image");
                                        badge = stories.getJSONObject(j).getString("badge");
                                        name = stories.getJSONObject(j).getString("name");
                                        String type_ = stories.getJSONObject(j).getString("type");
                                        JSONArray content = stories.getJSONObject(j).getJSONArray("content");

                                        // Only the first element of content is read; the video
                                        // types carry a frame, the text-bearing types carry text,
                                        // size and position, and any other type adds no item for
                                        // that story.
                                        if (stories.getJSONObject(j).getString("type").equals("video")) {
                                            frame=content.getJSONObject(0).getString("frame");
                                            storyItemForUsers.add(new StoryItemForUser(id, content.getJSONObject(0).getString("video"), null, type_,frame, color, null, null, date));
                                        } else if (stories.getJSONObject(j).getString("type").equals("videoText")) {
                                            frame=content.getJSONObject(0).getString("frame");
                                            color=content.getJSONObject(0).getString("color");
                                            size=content.getJSONObject(0).getString("size");
                                            storyItemForUsers.add(new StoryItemForUser(id, content.getJSONObject(0).getString("video"), content.getJSONObject(0).getString("text"), type_,frame, color, size, content.getJSONObject(0).getString("position"), date));
                                        } else if (stories.getJSONObject(j).getString("type").equals("imageText")) {
                                            color=content.getJSONObject(0).getString("color");
                                            size=content.getJSONObject(0).getString("size");
                                            storyItemForUsers.add(new StoryItemForUser(id, content.getJSONObject(0).getString("image"), content.getJSONObject(0).getString("text"), type_,frame, color, size, content.getJSONObject(0).getString("position"), date));
                                        } else if (stories.getJSONObject(j).getString("type").equals("image")) {
                                            storyItemForUsers.add(new StoryItemForUser(id, content.getJSONObject(0).getString("image"), null, type_,frame, color, null, null, date));
                                        }else if (stories.getJSONObject(j).getString("type").equals("text")) {
                                            size=content.getJSONObject(0).getString("size");
                                            // Text-only stories take their color from
                                            // backgroundColor rather than color.
                                            color=content.getJSONObject(0).getString("backgroundColor");
                                            storyItemForUsers.add(new StoryItemForUser(id, null, content.getJSONObject(0).getString("text"), type_,frame, color, size, content.getJSONObject(0).getString("position"), date));
                                        }

                                    }
                                    // Because of the downward loop, the item list is in the
                                    // reverse of the server's order.
                                    storyItem.add(new Story(id, codeParrainage, image, badge, date, storyItemForUsers, name, false));
                                }
                                // The adapter is notified once, after all users are added; if
                                // parsing throws, the remaining users are skipped and this call
                                // does not run, though users already appended stay in storyItem.
                                storyAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }catch (ParseException e) {

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    return header;
                }

            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }else{
            utils.getCurrentUserNotif(getApplicationContext(), "getListStory");
        }
    }
    /**
     * Exit path used by back, by previousStory at index 0 and by doPaginate when no page is left,
     * and every caller in this class passes true. With true, it first posts the collected views
     * before tearing down.
     */
    public void goToAccueil(boolean isFromSwipe){
        if (isFromSwipe){
            // The profile is filled from storage now: the receiver that a deferred send waits on
            // is unregistered below.
            utils.getCurrentUserNotif(getApplicationContext(), "adapter");
            sendVueStory();
        }
        beforeFinish();
        Intent mIntent =new Intent(getApplicationContext(),AcceuilActivity.class);
        utils.currentPosition=0;
        // Both shared story lists are emptied, so utils.story no longer holds this screen's
        // stories once it finishes.
        utils.story.clear();
        utils.myStory.clear();
        startActivity(mIntent);
        finish();
    }
}
