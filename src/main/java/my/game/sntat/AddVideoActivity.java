/*
 * Plays the existing video on demand with a lazily built ExoPlayer, and on confirm sends a
 * multipart update. The update is signed with a SHA-512 of the publication id and the app secret,
 * and its reply goes to UpdatePublicationActivity's shared callback.
 */
package my.game.sntat;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import my.game.sntat.ui.SecretManager;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Edits the text of the user's own video publication ("video" URL, "username", "Comment" its text,
 * "idPublication"); the video stays. Without text it is a video publication, with text a videoText
 * one.
 */
public class AddVideoActivity extends AppCompatActivity {

    String idPublication, videoUrl;
    EditText comment;
    TextView valide;
    PlayerView video;
    /**
     * Built on the first tap of play and released in onDestroy; it stays null if play is never
     * tapped.
     */
    ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        idPublication = getIntent().getStringExtra("idPublication");
        videoUrl = getIntent().getStringExtra("video");
        comment = findViewById(R.id.comment);
        valide = findViewById(R.id.valide);
        video = findViewById(R.id.video);
        ((TextView) findViewById(R.id.nameUser)).setText(getIntent().getStringExtra("username"));
        // With no Comment extra, the text field starts empty.
        if (getIntent().getStringExtra("Comment") != null) {
            comment.setText(getIntent().getStringExtra("Comment"));
        }
        ImageView play = findViewById(R.id.play);
        play.setOnClickListener(v -> {
            // Later taps reuse the same player and just resume playback.
            if (player == null) {
                player = new ExoPlayer.Builder(this).build();
                player.setMediaItem(MediaItem.fromUri(videoUrl));
                player.prepare();
                video.setPlayer(player);
                // With the controller off, playback starts only through the play button.
                video.setUseController(false);
            }
            play.setVisibility(View.GONE);
            player.play();
        });
        valide.setOnClickListener(v -> {
            valide.setEnabled(false);
            String text = comment.getText().toString().trim();
            FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
            // The signature covers only the publication id, not the new text.
            String signature = SecretManager.get_SHA_512(idPublication, utils.getRealSecret(getApplicationContext()));
            // The type part follows the trimmed text: "" sends "video" with an empty text part,
            // and "hello" sends "videoText". The two trailing nulls add no further parts.
            service.updatePublication("Bearer " + utils.getCurrentUser().getUserToken(), signature, MyApplication.getAndroidId(),
                    RequestBody.create(MultipartBody.FORM, idPublication), RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage()),
                    RequestBody.create(MultipartBody.FORM, text.isEmpty() ? "video" : "videoText"), RequestBody.create(MultipartBody.FORM, text),
                    null, null).enqueue(UpdatePublicationActivity.publicationUpdated(this, valide));
        });
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
