/*
 * Sets or clears a room's password with one JSON POST to the chatroom service. Both buttons go
 * through updatePassword: save passes the trimmed text and delete passes an empty string. Both
 * buttons stay disabled while the request is pending and come back on any failure. On success the
 * screen leaves through onBackPressed, returning to the room.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets or removes the password of a room, from the room's option menu. A room with a password asks
 * for it on entry (isPassword); an empty password removes it. Back returns to the room.
 */
public class UpdatePasswordActivity extends AppCompatActivity {

    EditText roomPasswordET;
    TextView saveRoomPassword, deleteRoomPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        roomPasswordET = findViewById(R.id.roomPasswordET);
        saveRoomPassword = findViewById(R.id.saveRoomPassword);
        deleteRoomPassword = findViewById(R.id.deleteRoomPassword);

        saveRoomPassword.setOnClickListener(v -> {
            // Whitespace-only input counts as empty, so only the delete button can send an empty
            // password.
            if (TextUtils.isEmpty(roomPasswordET.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "يرجى إدخال كلمة السر", Toast.LENGTH_LONG).show();
            } else {
                updatePassword(roomPasswordET.getText().toString().trim());
            }
        });
        deleteRoomPassword.setOnClickListener(v -> updatePassword(""));
    }

    /**
     * Builds a body of the user's code, the roomId from the extras and the password, and posts it
     * with signed headers. Only the reply decides whether the screen closes or the buttons come
     * back.
     */
    public void updatePassword(String password) {
        saveRoomPassword.setEnabled(false);
        deleteRoomPassword.setEnabled(false);
        JSONObject body = new JSONObject();
        try {
            body.put("4OLVJWD8RWBL8", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            body.put("G3IVN8I1N6M1A", getIntent().getExtras().getString("roomId"));
            body.put("9DW5XDXZ31M9G", password);
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, utils.baseURLChatroom + "VA1HNO2RUFTSG7DBY915WPE1", body, response -> {
            try {
                // A reply whose "success" is not "true", or that lacks the key (getString then
                // throws), falls through to the retry toast below.
                if (response.getString("success").equals("true")) {
                    Toast.makeText(getApplicationContext(), password.isEmpty() ? "تم حذف كلمة السر" : "تم تغيير كلمة السر", Toast.LENGTH_LONG).show();
                    // Return skips re-enabling the buttons, because the screen is finishing.
                    onBackPressed();
                    return;
                }
            } catch (JSONException ignored) {
            }
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
            saveRoomPassword.setEnabled(true);
            deleteRoomPassword.setEnabled(true);
        }, error -> {
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
            saveRoomPassword.setEnabled(true);
            deleteRoomPassword.setEnabled(true);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are computed from the same serialized body that is sent, so the body
                // must not change after it is built.
                return utilsFunction.requestHeader(getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // 10-second timeout with zero retries: a timed-out POST is not resent, and the error
        // handler re-enables both buttons.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        // As on the image screen, the room's intent is rebuilt from the extras this screen was
        // opened with.
        Intent intent = ListChatFriendActivity.backToRoom(getApplicationContext(), getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}
