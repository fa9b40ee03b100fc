/*
 * Reuses its parent's list screen for one user's publications. It reads that user's code from the
 * intent, shows the profile header from intent extras, and supplies the title, a null action, a
 * "profil" adapter and the request for each page. Each page is posted with the user's code and the
 * current cursor, and the reply goes to getListNotif with the scroll position that was asked for.
 */
package my.game.sntat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user's profile: picture, name, badge and special code (the extras "userImage",
 * "nameUser", "badge", "codeParrinageSpecial"), then their publications page after page, asked
 * for their code ("codeParrinage").
 */
public class ProfilActualityActivity extends ListActualityActivity {

    String codeParrinage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the code is already set if the parent's setup calls
        // getList.
        codeParrinage = getIntent().getStringExtra("codeParrinage");
        super.onCreate(savedInstanceState);
        findViewById(R.id.profilHeader).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nameUser)).setText(getIntent().getStringExtra("nameUser"));
        ((TextView) findViewById(R.id.codeParrinageSpecial)).setText(getIntent().getStringExtra("codeParrinageSpecial"));
        Glide.with(this).load(getIntent().getStringExtra("userImage")).into((ImageView) findViewById(R.id.userimage));
        Glide.with(this).load(getIntent().getStringExtra("badge")).into((ImageView) findViewById(R.id.badgetView));
    }

    @Override
    int title() {
        return R.string.titleProfil;
    }

    @Override
    String action() {
        return null;
    }

    @Override
    RecyclePubAccAdapter makeAdapter() {
        // The same pubAcc list is passed as both list arguments.
        return new RecyclePubAccAdapter(this, getApplicationContext(), pubAcc, pubAcc, "profil");
    }

    // The publications of the user whose code is sent (the request of AcceuilService.getMesPublication).
    @Override
    void getList(int scrollPosition) {
        String url = utils.baseURLActuality + "DEPILUKJHBGFD6QS5X63E5ZVT";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UK56BGF4DF5R4", codeParrinage);
            // The cursor sent is whatever value the parent holds when the page is requested.
            jsonBody.put("QLXDVMPDFFR", cursor);
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> getListNotif(response, scrollPosition), error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the exact body string that is sent, so the body and
                // the headers must both come from this jsonBody.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }
}
