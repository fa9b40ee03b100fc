/*
 * Shows the referral family screen. onCreate shows or hides the parent's code from the intent
 * extra, then calls getFils. getFils posts a signed request with the current user's id in the path
 * and the login date in the body. When the reply comes, it fills the list with one "name (special
 * code)" line per child. The empty view stays visible until rows arrive, and Back always reopens
 * the profile screen.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's referral family: the code of the one who brought them in (extra "codeParrinagePere",
 * "" when there is none) and the users who joined with their referral code.
 */
public class listFilsActivity extends AppCompatActivity {
    TextView codePere;
    ListView listFils;
    /**
     * Rows are appended and never cleared, so a second getFils call on this instance would list
     * each child twice.
     */
    ArrayList<String> fils = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fils);
        codePere = findViewById(R.id.codePere);
        listFils = findViewById(R.id.listFils);
        // The empty view shows while the list has no adapter or no rows, so a failed request or an
        // ended session leaves it on screen.
        listFils.setEmptyView(findViewById(R.id.emptyList));
        // The static prefs field is set before getFils reads the current user through utils.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        String codeParrinagePere = getIntent().getStringExtra("codeParrinagePere");
        // An absent extra and an empty one both hide the parent line.
        if (codeParrinagePere == null || codeParrinagePere.isEmpty()) {
            codePere.setVisibility(View.GONE);
        } else {
            codePere.setText(getString(R.string.codePere, codeParrinagePere));
        }
        getFils();
    }

    public void getFils() {
        JSONObject jsonBody = new JSONObject();
        try {
            // The body string built here is the one getHeaders signs, so the two must stay the
            // same object.
            jsonBody.put("YGTYT5F1HEJXNQ", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException ignored) {
        }
        String url = utils.baseURLUserManagement + "FMO54JYHG2I26F4ZX3ODMD2H/" + utils.getCurrentUser().getUserId();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                // When sessionEnded reports true, nothing is added and the empty view stays.
                if (LoginActivity.sessionEnded(this, response)) {
                    return;
                }
                JSONArray array = response.getJSONArray("fils");
                for (int i = 0; i < array.length(); i++) {
                    // For example, name "صديق" with code 1002 gives "صديق (1002)", which is the
                    // row AccountTest looks for.
                    fils.add(array.getJSONObject(i).getString("nomprenom") + " (" + array.getJSONObject(i).getString("codeparrainageSpecial") + ")");
                }
                // The adapter is set only after the loop, so a JSON error partway through shows no
                // rows at all.
                listFils.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fils));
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
        // Starts the profile anew rather than returning through the back stack.
        startActivity(new Intent(getApplicationContext(), profilActivity.class));
        finish();
    }
}
