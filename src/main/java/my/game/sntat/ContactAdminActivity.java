/*
 * Shows the user's conversation with the admins and posts new messages to it. Opening the screen
 * and sending a message both go through send, which posts a JSON body to the server and rebuilds
 * the list from the reply. The reply holds the whole conversation, so the messages list is cleared
 * and refilled on each answer. The send button stays disabled while a posted message waits for its
 * answer.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's messages to the admins and their answers. Opening it marks the answers read (the
 * profile's badge counts the unread ones).
 */
public class ContactAdminActivity extends AppCompatActivity {
    ListView listMessages;
    EditText messageEdit;
    TextView sendMessage;
    /**
     * Backs the adapter directly, so changing it and calling notifyDataSetChanged redraws the
     * list.
     */
    ArrayList<String> messages = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_admin);
        listMessages = findViewById(R.id.listMessages);
        messageEdit = findViewById(R.id.messageEdit);
        sendMessage = findViewById(R.id.sendMessage);
        // The emptyList view shows in place of the list while messages holds nothing, such as
        // before the first answer.
        listMessages.setEmptyView(findViewById(R.id.emptyList));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        listMessages.setAdapter(adapter);
        // The shared utils preferences field is set here, before the utils.getCurrentUser() calls
        // below.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        try {
            JSONObject jsonBody = new JSONObject();
            // The body carries only the user's login date; the key is passed as the server expects
            // it.
            jsonBody.put("W1MGB74MWS", utils.getCurrentUser().getUserDateLogin());
            // The URL is the base URL, then a fixed path, then the user's id; the answer fills the
            // list through send.
            send(utils.baseURL + "HAYVK1OI0200FESGCFG77XJ6/" + utils.getCurrentUser().getUserId(), jsonBody);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Public with a View parameter, the form a layout click handler takes.
     */
    public void sendMessage(View view) {
        // Trimmed first, so a message of only spaces counts as empty and is not sent.
        if (TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), R.string.fillElement, Toast.LENGTH_LONG).show();
            return;
        }
        // Stays disabled until send's success or error handler runs, so a second tap cannot post
        // the same message twice.
        sendMessage.setEnabled(false);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("SB46Y6VMRZQ18J", messageEdit.getText().toString().trim());
            jsonBody.put("SC7CKEPQDT6NK2K", utils.getCurrentUser().getUserDateLogin());
            send(utils.baseURL + "M576FRKE5R0HRSR6RR0PXPP6/" + utils.getCurrentUser().getUserId(), jsonBody);
        } catch (JSONException ignored) {
        }
    }

    // Both calls answer with the whole conversation, oldest first.
    private void send(String url, JSONObject jsonBody) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            // Re-enabled before any other check, so the button comes back even when the session
            // has ended or the answer fails to parse.
            sendMessage.setEnabled(true);
            try {
                // An ended session stops here, and the list and input are left as they were.
                if (LoginActivity.sessionEnded(this, response)) {
                    return;
                }
                // Cleared on every successful answer, including the first load when the screen
                // opens.
                messageEdit.setText("");
                messages.clear();
                JSONArray array = response.getJSONArray("messages");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject message = array.getJSONObject(i);
                    // Each line is a label, then " - ", then the converted created_at date, then a
                    // line break and the text. The label is the admins' one only when admin is the
                    // string "true".
                    messages.add((message.getString("admin").equals("true") ? "الإدارة" : "أنا") + " - "
                            + utilsFunction.convertDateToSpecificForm(message.getString("created_at")) + "\n" + message.getString("message"));
                }
                adapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    // Jumps to the last row, the newest message, since the list is oldest first.
                    listMessages.setSelection(messages.size() - 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            sendMessage.setEnabled(true);
            Log.e("VOLLEY", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The request headers are built from the same JSON body string that is posted.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the profile screen and closes this one.
        startActivity(new Intent(getApplicationContext(), profilActivity.class));
        finish();
    }
}
