/*
 * Fetches the user's point transfers once, in onCreate, and shows each as one formatted text line
 * in a plain ListView, with emptyList shown while the adapter has no rows. getHistorique posts the
 * user's login date to a path ending in the user id. It hands a block or a session opened
 * elsewhere to LoginActivity.sessionEnded, and otherwise builds each line from the direction,
 * name, code, amount and converted date. Back always goes to profilActivity.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The history of the points that the user sent to friends (acticitefriendslist.postHistorique) and
 * received from them, newest first.
 */
public class ListHistoriqueActivity extends AppCompatActivity {
    ListView listHistorique;
    ArrayList<String> historiques = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_historique);
        listHistorique = findViewById(R.id.listHistorique);
        listHistorique.setEmptyView(findViewById(R.id.emptyList));
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        getHistorique();
    }

    public void getHistorique() {
        JSONObject jsonBody = new JSONObject();
        try {
            // A JSONException here leaves the body empty, but the request is still sent.
            jsonBody.put("XPZTXNOOVW", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException ignored) {
        }
        String url = utils.baseURL + "IWEUCFIXEOCUOSWUE7HW1KKQ/" + utils.getCurrentUser().getUserId();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                // When the reply ends the session, the next screen has been started and this one
                // finished, so nothing is parsed.
                if (LoginActivity.sessionEnded(this, response)) {
                    return;
                }
                JSONArray array = response.getJSONArray("historiques");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject h = array.getJSONObject(i);
                    // Only type "send" takes the outgoing prefix; every other type is shown as
                    // received. The converted date goes on a second line of the same row.
                    historiques.add((h.getString("type").equals("send") ? "إرسال إلى " : "استلام من ")
                            + h.getString("nomprenom") + " (" + h.getString("codeparrainageSpecial") + ") : " + h.getString("montant")
                            + "\n" + utilsFunction.convertDateToSpecificForm(h.getString("created_at")));
                }
                // The adapter is set once, after the loop. A JSONException in any entry skips this
                // line, so none of the entries read so far are shown.
                listHistorique.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, historiques));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), profilActivity.class));
        finish();
    }
}
