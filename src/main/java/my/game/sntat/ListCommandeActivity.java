/*
 * Shows the signed-in user's store orders in a RecyclerView. onCreate wires the views and calls
 * getAllCommande. When the user's token or id is missing, that method asks utils for the current
 * user by broadcast; otherwise it posts the user id and refills commandeList from the "orders"
 * array. The receiver is live between onPostResume and onPause or beforeFinish, and calls
 * getAllCommande again when a RESULT_CURRENT_USER broadcast tagged "getAllCommande" arrives.
 * CommandeAdapter reads commandeList directly, and every change to it is followed by
 * notifyDataSetChanged in the same Volley callback. Leaving, by back or by tapping an order,
 * unregisters the receiver and finishes the screen.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders from the store. Tapping one opens DetailsCommandeActivity with its id and
 * price.
 */
public class ListCommandeActivity extends AppCompatActivity {

    RecyclerView listCommandeRV;
    ImageView goToMain;
    ProgressBar pBar;
    TextView noCommande;
    /**
     * Shared by the response callback, which clears and refills it, and by CommandeAdapter, which
     * reads it by position; the reference is never replaced, only its contents.
     */
    List<Commande> commandeList = new ArrayList<>();
    CommandeAdapter commandeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_commande);

        listCommandeRV = findViewById(R.id.listCommandeRV);
        goToMain = findViewById(R.id.goToMain);
        pBar = findViewById(R.id.pBar);
        noCommande = findViewById(R.id.noCommande);

        listCommandeRV.setLayoutManager(new LinearLayoutManager(this));
        commandeAdapter = new CommandeAdapter();
        listCommandeRV.setAdapter(commandeAdapter);
        // pBar is hidden only in the request's reply and error handlers, so while this call is
        // waiting for the current-user broadcast the bar stays as the layout set it.
        getAllCommande();

        goToMain.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Reacts only to the result this screen asked for: "fromWhere" carries the tag given to
     * utils.getCurrentUserNotif, so current-user results requested by other screens are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("getAllCommande")) {
                    getAllCommande();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The fetch runs only from onCreate and from this receiver, so a current-user result
        // broadcast while the screen is paused is not received, and the list stays unloaded until
        // the screen is created again.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Called before this screen starts another activity and finishes, so the receiver does not
     * fire for a closing screen.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void getAllCommande() {
        // The id goes in the request body. If either value is null the fetch is deferred: utils is
        // asked for the user, and the receiver calls this method again once the result arrives.
        if (utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllCommande");
        } else {
            try {
                String url = utils.baseURLMarket + "VGZWFBEPSF0EVQGCJJRE9VV4";
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("HNBXSHBXHD", utils.getCurrentUser().getUserId());

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    pBar.setVisibility(View.GONE);
                    try {
                        // Cleared first so a repeated call replaces the list instead of appending.
                        // An order missing any of the six fields throws and ends the loop, and the
                        // orders read before it stay in the list.
                        commandeList.clear();
                        JSONArray data = response.getJSONArray("orders");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject order = data.getJSONObject(i);
                            commandeList.add(new Commande(order.getString("id"), order.getString("orderRef"), order.getString("price"), order.getString("state"), order.getString("createdAt"), order.getString("type")));
                        }
                    } catch (JSONException ignored) {
                    }
                    // Runs after a parse failure too, so the rows and the empty label match what
                    // was read; an empty "orders" array shows noCommande.
                    commandeAdapter.notifyDataSetChanged();
                    noCommande.setVisibility(commandeList.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> pBar.setVisibility(View.GONE)) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // The header map is built from the serialized body, so every field of
                        // jsonBody has to be in place before the request is queued.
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
        // Back always goes to ProductActivity rather than to the screen below, and this one is
        // finished.
        startActivity(new Intent(getApplicationContext(), ProductActivity.class));
        finish();
    }

    public class CommandeAdapter extends RecyclerView.Adapter<CommandeAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView commandeRef, commandePrice, commandeDate, commandeState;

            public ViewHolder(View view) {
                super(view);
                commandeRef = view.findViewById(R.id.commandeRef);
                commandePrice = view.findViewById(R.id.commandePrice);
                commandeDate = view.findViewById(R.id.commandeDate);
                commandeState = view.findViewById(R.id.commandeState);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_commande_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Commande commande = commandeList.get(position);
            holder.commandeRef.setText(commande.getOrderRef());
            // The server's price string is shown as is, followed by a fixed unit suffix.
            holder.commandePrice.setText(commande.getPrice() + " نقطة");
            // createdAt must match "yyyy-MM-dd HH:mm:ss" to parse; it is re-formatted with the
            // date pattern only, so the time of day is dropped.
            holder.commandeDate.setText(LocalDateTime.parse(commande.getCreatedAt(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            // Only "inProgress" and "done" set the label; with any other state the holder keeps
            // whatever state text and colour it had before.
            switch (commande.getState()) {
                case "inProgress":
                    holder.commandeState.setText(R.string.commandeInProgress);
                    holder.commandeState.setTextColor(ContextCompat.getColor(ListCommandeActivity.this, R.color.jaune));
                    break;
                case "done":
                    holder.commandeState.setText(R.string.commandeDone);
                    holder.commandeState.setTextColor(ContextCompat.getColor(ListCommandeActivity.this, R.color.vertpistech));
                    break;
            }
            // The receiver is unregistered and this list finished, so returning from the details
            // does not come back to this instance.
            holder.itemView.setOnClickListener(v -> {
                beforeFinish();
                Intent details = new Intent(getApplicationContext(), DetailsCommandeActivity.class);
                details.putExtra("orderId", commande.getId());
                details.putExtra("orderPrice", commande.getPrice());
                startActivity(details);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return commandeList.size();
        }
    }
}
