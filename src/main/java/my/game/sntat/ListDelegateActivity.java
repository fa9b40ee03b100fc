/*
 * Lists all delegates from the server and, when the launching intent marks the user as a delegate,
 * fills a header card from the intent's extras. onCreate builds the card, sets up DelegateAdapter
 * over delegateList and calls getAllDelegate. With no token held, that method asks for the current
 * user and waits for a RESULT_CURRENT_USER broadcast; otherwise it posts a fixed body and keeps
 * each entry of "delegates" as raw JSON. The receiver is live between onPostResume and onPause and
 * reruns the fetch only for the "getAllDelegate" tag. Back and the top arrow unregister it and
 * return to ChoixDelegateActivity.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of delegates. A user who is a delegate ("isMeDelegate" = "Yes") first sees the own
 * delegate record that ChoixDelegateActivity passes in its extras.
 */
public class ListDelegateActivity extends AppCompatActivity {

    RecyclerView listDelegateRV;
    ImageView goToMain;
    ProgressBar pBar;
    TextView noDelegate, myDelegateInfo, myDelegateRemarque;
    LinearLayout myDelegateLayout;
    /**
     * Delegate objects kept as the server sent them; the adapter reads fields by name with
     * optString, so a missing field shows as empty text instead of dropping the row.
     */
    List<JSONObject> delegateList = new ArrayList<>();
    DelegateAdapter delegateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_delegate);

        listDelegateRV = findViewById(R.id.listDelegateRV);
        goToMain = findViewById(R.id.goToMain);
        pBar = findViewById(R.id.pBar);
        noDelegate = findViewById(R.id.noDelegate);
        myDelegateLayout = findViewById(R.id.myDelegateLayout);
        myDelegateInfo = findViewById(R.id.myDelegateInfo);
        myDelegateRemarque = findViewById(R.id.myDelegateRemarque);

        Intent intent = getIntent();
        // Comparing from the literal means a missing "isMeDelegate" extra counts as not a
        // delegate, and the card stays hidden.
        if ("Yes".equals(intent.getStringExtra("isMeDelegate"))) {
            myDelegateInfo.setText(intent.getStringExtra("name") + "\n" + intent.getStringExtra("codeparrainage") + "\n"
                    + intent.getStringExtra("country") + " - " + intent.getStringExtra("city") + "\n"
                    + intent.getStringExtra("address") + "\n" + intent.getStringExtra("phoneNumber"));
            myDelegateRemarque.setText(intent.getStringExtra("remarque"));
            myDelegateLayout.setVisibility(View.VISIBLE);
        }

        listDelegateRV.setLayoutManager(new LinearLayoutManager(this));
        delegateAdapter = new DelegateAdapter();
        listDelegateRV.setAdapter(delegateAdapter);
        // pBar is hidden only in the request's handlers, so it stays as the layout set it while
        // the fetch waits for the user broadcast.
        getAllDelegate();

        goToMain.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Reruns the fetch only for the result tagged "getAllDelegate", the tag this screen passes to
     * utils.getCurrentUserNotif.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("getAllDelegate")) {
                    getAllDelegate();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        // Unregistered on every pause. A current-user result sent while paused is missed, and as
        // the fetch is started only from onCreate and the receiver, the list then stays unloaded.
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void getAllDelegate() {
        // Only the token is checked, as the body carries no user field. When the token is null,
        // the fetch is deferred to the receiver.
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllDelegate");
        } else {
            try {
                String url = utils.baseURL + "PNA1PQWNDQ01EWF51AMMCTOO";
                final JSONObject jsonBody = new JSONObject();
                // The body is one fixed key and value with no user data; its serialized form is
                // also what the header builder receives below.
                jsonBody.put("faefaef", "kdfvkjkj855sdf");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    pBar.setVisibility(View.GONE);
                    try {
                        // Cleared first so a rerun replaces the list. A JSONException on any entry
                        // ends the loop, and the entries added before it are kept.
                        delegateList.clear();
                        JSONArray data = response.getJSONArray("delegates");
                        for (int i = 0; i < data.length(); i++) {
                            delegateList.add(data.getJSONObject(i));
                        }
                    } catch (JSONException ignored) {
                    }
                    // Runs after a parse failure too, so an empty or unreadable reply shows
                    // noDelegate.
                    delegateAdapter.notifyDataSetChanged();
                    noDelegate.setVisibility(delegateList.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> pBar.setVisibility(View.GONE)) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        beforeFinish();
        // Back always returns to ChoixDelegateActivity and finishes this screen.
        startActivity(new Intent(getApplicationContext(), ChoixDelegateActivity.class));
        finish();
    }

    public class DelegateAdapter extends RecyclerView.Adapter<DelegateAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView delegateName, delegateCode, delegatePlace, delegatePhone;

            public ViewHolder(View view) {
                super(view);
                delegateName = view.findViewById(R.id.delegateName);
                delegateCode = view.findViewById(R.id.delegateCode);
                delegatePlace = view.findViewById(R.id.delegatePlace);
                delegatePhone = view.findViewById(R.id.delegatePhone);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_delegate_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fields are read with optString, which gives "" when absent. A delegate with no city
            // therefore shows its place as country, an empty middle part, and address, still
            // separated by the two " - " marks.
            JSONObject delegate = delegateList.get(position);
            holder.delegateName.setText(delegate.optString("name"));
            // Rows show "codeparrainageSpecial", while the own-delegate card uses the extra named
            // "codeparrainage".
            holder.delegateCode.setText(delegate.optString("codeparrainageSpecial"));
            holder.delegatePlace.setText(delegate.optString("country") + " - " + delegate.optString("city") + " - " + delegate.optString("address"));
            holder.delegatePhone.setText(delegate.optString("phoneNumber"));
        }

        @Override
        public int getItemCount() {
            return delegateList.size();
        }
    }
}
