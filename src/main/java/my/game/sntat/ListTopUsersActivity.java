/*
 * Shows a highlighted top user of the week and a ranked list of top users, both filled from one
 * POST in checkTopList. onCreate binds a RecycleListTopTenAdapter to the topUsers list before the
 * request, so the response only has to append and notify. Back navigation rebuilds a
 * RoomChattingActivity intent from the extras this activity was launched with, clearing the task.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListTopUsersActivity extends AppCompatActivity {

    TextView nameTopWeek, codeParrainageTopWeek;
    ImageView badgeTopWeek;
    ShapeableImageView imageTopWeek;
    RelativeLayout layoutTopWeek;
    RequestOptions requestOptions ;
    RecyclerView listTopTenRecycleView;
    /**
     * The adapter holds this exact list, so entries are appended, sorted in place and then
     * announced with notifyDataSetChanged.
     */
    List<ListFriend> topUsers = new ArrayList<>();
    RecycleListTopTenAdapter recycleListTopTenAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_top_users);
        initViews();
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);



        // RecyclerView adapter
        recycleListTopTenAdapter = new RecycleListTopTenAdapter(ListTopUsersActivity.this, this, topUsers);
        // The layout manager must be set before the adapter can lay out rows.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(ListTopUsersActivity.this);
        listTopTenRecycleView.setLayoutManager(layoutManager1);
        listTopTenRecycleView.setAdapter(recycleListTopTenAdapter);



        checkTopList();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
        // Each room extra is copied back from this activity's own launch intent, so it must be
        // started with extras present. Missing keys pass through as null.
        intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
        intent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
        intent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
        intent.putExtra("roomName", getIntent().getExtras().getString("roomName"));
        intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));

        intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
        intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
        intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
        // NEW_TASK with CLEAR_TASK makes the chat room the only activity in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void checkTopList(){
        String url = utils.baseURLChatroom + "NYTBRVCDSXDGRTHNJUHG54";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("cefecfeefv", "zerczercezc");
        } catch (Exception err) {}

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try{
                        // A JSON null is read back by getString as the text "null", so that text
                        // is checked to keep the card hidden when there is no weekly winner.
                        if(response.has("topWeek") && response.getString("topWeek") != null && !response.getString("topWeek").equals("null")){
                            JSONObject jsonObject = response.getJSONObject("topWeek");
                            nameTopWeek.setText(jsonObject.getString("name"));
                            codeParrainageTopWeek.setText(jsonObject.getString("codeparrainageSpecial"));
                            Glide.with(getApplicationContext()).load(jsonObject.getString("badge")).centerCrop().apply(requestOptions).into(badgeTopWeek);
                            Glide.with(getApplicationContext()).load(jsonObject.getString("image")).centerCrop().apply(requestOptions).into(imageTopWeek);
                            layoutTopWeek.setVisibility(View.VISIBLE);

                        }

                        if(response.has("topUsers")){
                            JSONArray topUsersArr = response.getJSONArray("topUsers");
                            for(int i = 0; i < topUsersArr.length(); i++){
                                JSONObject jsonObject = topUsersArr.getJSONObject(i);
                                // The fourth constructor argument is the loop index as a string,
                                // recording the server's order before the sort.
                                topUsers.add(new ListFriend(jsonObject.getString("name"), jsonObject.getString("image"),
                                        jsonObject.getString("codeparrainage"), String.valueOf(i), jsonObject.getString("badge"),
                                        jsonObject.getString("codeparrainageSpecial")));
                            }

                            // Sorted in place by getExtContent before notifying, so rows appear in
                            // that order rather than arrival order.
                            Comparator<ListFriend> compareById = Comparator.comparing(ListFriend::getExtContent);
                            topUsers.sort(compareById);
                            recycleListTopTenAdapter.notifyDataSetChanged();

                        }
                    }catch (Exception err){}
                },
                error -> Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show()) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

        };

        MyApplication.getRequestQueue().add(postRequest);
    }

    /**
     * Must run after setContentView and before the RecyclerView setup in onCreate, which uses
     * listTopTenRecycleView.
     */
    private void initViews() {
        nameTopWeek = findViewById(R.id.nameTopWeek);
        codeParrainageTopWeek = findViewById(R.id.codeParrainageTopWeek);
        badgeTopWeek = findViewById(R.id.badgeTopWeek);
        imageTopWeek = findViewById(R.id.imageTopWeek);
        layoutTopWeek = findViewById(R.id.layoutTopWeek);
        listTopTenRecycleView = findViewById(R.id.listTopTenRecycleView);
    }
}
