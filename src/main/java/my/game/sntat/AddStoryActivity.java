/*
 * Builds and uploads a story whose background is a solid colour, a cropped image or a video,
 * optionally with draggable, pinch-resizable overlay text and, over an image, a music clip with a
 * chosen start point. Pickers are launched through startActivityForResult, and onActivityResult
 * fills the shared fields imageUri, videoUri and audioUri, with a video pick clearing the image
 * and audio. The send button's handler reads those fields, the editor's visibility and text, and
 * the selected entries of the static utils colour lists, then calls one of seven save methods.
 * Text-only stories go out as a JSON POST on the Volley queue; the others are Retrofit multipart
 * uploads, with audio and video first copied into the cache under an "audioStory" name prefix. The
 * send button is disabled on click and re-enabled on the failure paths; a successful upload leaves
 * through onBackPressed.
 */
package my.game.sntat;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for composing a story; it implements View.OnTouchListener, but dragging and pinching are
 * handled by the lambda on writeText and by onTouchEvent instead.
 */
public class AddStoryActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Request code for the combined image/video picker, matched in onActivityResult; a picked
     * image then comes back a second time under the cropper's own request code.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    /**
     * Shares the value 1 with REQUEST_PICK_AUDIO, which causes no clash because permission results
     * and activity results arrive through different callbacks.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Sent as its own multipart field and also passed, with utils.getRealSecret, to
     * SecretManager.get_SHA_512 to build the x_moki_clef header value of each upload.
     */
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    ImageView addText,addStoryClick,addImage,closePage,storieBackground,refreshPage,addMusic,deleteMusicFromSeek;

    /**
     * imageUri and videoUri are never both set after a pick: choosing a video nulls imageUri and
     * audioUri, and a successful crop nulls videoUri but keeps any audioUri.
     */
    Uri imageUri,videoUri,audioUri;
        LinearLayout layoutAddToStory,displaySeekBar;
    LinearLayoutManager layoutManager,layoutManager1;
    TextView musicDuration;
    VideoView storieVideoBackground;
    EditText writeText;
    /**
     * Set to true once a video, cropped image or audio is chosen; from then on the addText toggle
     * shows the text-colour palette instead of the background palette.
     */
    boolean updateTextColor=false;
    RecyclerView listColors,listColorsText;
    /**
     * Start position in milliseconds chosen by dragging the seek bar; it is clamped in
     * onProgressChanged and sent as whole seconds when a music story is saved.
     */
    int touchProgress=0;
    private SeekBar seekBar;
    /**
     * The audio picker result is routed by this code in onActivityResult.
     */
    private static final int REQUEST_PICK_AUDIO = 1;
    /**
     * String form of the text size last applied to writeText, for example "16.0" at start, sent as
     * the size field of text stories.
     */
    String textSize="";
    private static final int UPDATE_PROGRESS = 1;
    private MediaPlayer mediaPlayer;
    /**
     * Each UPDATE_PROGRESS message calls updateSeekBar, which posts the next one a second later
     * while audio is playing, so a single sendEmptyMessage starts a loop that ends when playback
     * stops or the messages are removed.
     */
    private Handler handler = new Handler(message -> {
        if (message.what == UPDATE_PROGRESS) {
            updateSeekBar();
            return true;
        }
        return false;
    });

    /**
     * Binds the views and wires every control; nothing is uploaded until the send button is
     * pressed, and the order matters only in that the seek bar and player must exist before their
     * listeners fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_story);
        writeText=findViewById(R.id.writeText);
        addImage=findViewById(R.id.addImage);
        addMusic=findViewById(R.id.addMusic);
        musicDuration=findViewById(R.id.musicDuration);
        storieBackground=findViewById(R.id.storieBackground);
        storieVideoBackground=findViewById(R.id.storieVideoBackground);
        listColorsText=findViewById(R.id.listColorsText);
        refreshPage=findViewById(R.id.refreshPage);
        listColors=findViewById(R.id.listColors);
        deleteMusicFromSeek=findViewById(R.id.deleteMusicFromSeek);
        layoutAddToStory=findViewById(R.id.layoutAddToStory);
        displaySeekBar=findViewById(R.id.displaySeekBar);
        addStoryClick=findViewById(R.id.addStoryClick);
        addText=findViewById(R.id.addText);
        // seekBar is found here alongside closePage; both are used by listeners attached below.
        closePage=findViewById(R.id.closePage);seekBar = findViewById(R.id.seekBar);
        closePage.setOnClickListener(view->onBackPressed());
        // The palette selections live in static utils lists and outlive this activity, so they are
        // put back to a black background and white text before the screen restarts itself with its
        // own intent, which also drops every picked URI.
        refreshPage.setOnClickListener(view->{
            for (int i=0;i<utils.colorList.size();i++){
                if (utils.colorList.get(i).colorName.equals("black")){
                    utils.colorList.get(i).selected=true; }
                else utils.colorList.get(i).selected=false;}
            for (int i=0;i<utils.colorListText.size();i++){
                if (utils.colorListText.get(i).colorName.equals("white")){
                    utils.colorListText.get(i).selected=true; }
                else utils.colorListText.get(i).selected=false;}
            startActivity(getIntent());
            finish(); });
        // Toggles the text editor; when it is shown, the palette offered is text colours once
        // media is chosen (updateTextColor true) and background colours otherwise.
        addText.setOnClickListener(view->{
            if (writeText.getVisibility()==View.VISIBLE){
                writeText.setVisibility(View.GONE);
                listColorsText.setVisibility(View.GONE);
            }else {
                writeText.setVisibility(View.VISIBLE);
                if (updateTextColor){
                    listColorsText.setVisibility(View.VISIBLE);
                    listColors.setVisibility(View.GONE);
                }else {
                    listColorsText.setVisibility(View.GONE);
                    listColors.setVisibility(View.VISIBLE);
                }
            } });
        addImage.setOnClickListener(v -> AddPhoto() );
        // Each palette is a horizontal list over one of the shared static colour lists, and its
        // adapter is handed this activity as well.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listColors.setLayoutManager(layoutManager);
        listColors.setAdapter(new RecycleListColorAdapter(utils.colorList, this));
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listColorsText.setLayoutManager(layoutManager1);
        listColorsText.setAdapter(new RecycleListColorTextAdapter(utils.colorListText, this));
        addMusic.setOnClickListener(v -> pickAudioFile() );
        // Starts idle with no data source; deleteMusic releases it and sets it to null, and the
        // audio branch of onActivityResult creates a fresh one when needed.
        mediaPlayer = new MediaPlayer();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag keeps the start far enough from the end; with a 60000 ms track,
                // dragging to 30000 gives 45000 < 60000 so playback seeks to 30000, while dragging
                // to 50000 gives 65000, not below 60000, so it seeks to 60000 - 17000 = 43000 and
                // stores that.
                if (fromUser) {
                    int max=seekBar.getMax()-17000;
                    if ((progress+15000)<seekBar.getMax()){
                        mediaPlayer.seekTo(progress);
                        touchProgress=progress; }else{
                        mediaPlayer.seekTo(max);
                        touchProgress=max;
                    } }
                // Also fires for the once-a-second updates from updateSeekBar, so preview playback
                // loops a window of about 15 seconds; with touchProgress 30000, the first update
                // past 45000 (around 46000) sends playback back to 30000.
                if (progress > (touchProgress+15000)) {
                    mediaPlayer.seekTo(touchProgress);
                } } @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            } @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, playback moves to the bar's current position.
                mediaPlayer.seekTo(seekBar.getProgress()); } });
        // Disabling the button first stops a second tap from starting a duplicate upload while one
        // is in flight; the branches below that send nothing turn it back on themselves.
        addStoryClick.setOnClickListener(v -> {
            addStoryClick.setEnabled(false);
            String textToSend=writeText.getText().toString().trim();
            // Both lookups take the first selected entry and call get(), so each shared colour
            // list is expected to hold at least one selected item when the button is pressed.
            ItemColorData itemColorBackground=utils.colorList.stream()
                    .filter(selectedBack -> selectedBack.isSelected())
                    .findFirst()
                    .get();
            ItemColorData itemColorText=utils.colorListText.stream()
                    .filter(selectedBack -> selectedBack.isSelected())
                    .findFirst()
                    .get();
            // Video wins over image; text is attached only when the editor is visible and its
            // trimmed content is non-empty, otherwise the media-only variant is used.
            if (videoUri!=null){
                if (writeText.getVisibility()==View.VISIBLE){
                    if (textToSend.isEmpty())saveStoryVideo(videoUri);
                    else saveStoryVideoText(videoUri,textToSend,itemColorText.getCodeColor());
                }else {
                    saveStoryVideo(videoUri);
                }
            }else if (imageUri!=null){
                // Music can be attached only to an image background, which is why the video branch
                // above ignores audioUri.
                if (audioUri!=null){
                    if (writeText.getVisibility()==View.VISIBLE){
                        // Milliseconds become whole seconds by integer division, so a start of
                        // 43500 ms is sent as "43".
                        if (textToSend.isEmpty())saveStoryImageMusic(imageUri,audioUri,String.valueOf((touchProgress/1000)));
                        else saveStoryImageMusicText(imageUri,audioUri,String.valueOf((touchProgress/1000)),textToSend,itemColorText.getCodeColor());
                    }else {
                        saveStoryImageMusic(imageUri,audioUri,String.valueOf((touchProgress/1000)));
                    }
                }else {
                    if (writeText.getVisibility()==View.VISIBLE){
                        if (textToSend.isEmpty())saveStoryImage(imageUri);
                        else saveStoryImageText(imageUri,textToSend,itemColorText.getCodeColor());
                    }else {
                        saveStoryImage(imageUri);
                    }
                }
            }else {
                // With no media, a story needs visible non-empty text; anything else just
                // re-enables the button without sending.
                if (writeText.getVisibility()==View.VISIBLE){
                    if (textToSend.isEmpty()){addStoryClick.setEnabled(true);}
                    else {
                        if (audioUri!=null){
                            addStoryClick.setEnabled(true);         //*******les message avec audio il faut etre par rapport a l'image de fond donc ont oblige le faite de mettre une image*************//
                        }else {
                            if (itemColorBackground!=null)saveStoryText(textToSend,itemColorBackground.getCodeColor());
                            else addStoryClick.setEnabled(true);
                        }
                    }
                }else {addStoryClick.setEnabled(true);}
            } });
        deleteMusicFromSeek.setOnClickListener(v -> deleteMusic() );
        // ratio is still 1 here, so the initial size is 16 and textSize becomes "16.0"; the pinch
        // gesture in onTouchEvent changes both later.
        writeText.setTextSize(ratio+15);
        textSize=String.valueOf(ratio+15);
        // Clears "audioStory" cache copies left over from earlier sessions, the same prefix that
        // copyFile and the save methods use for their temporary media.
        File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
        if (fileToDelete!=null){
            for (File f : fileToDelete){
                if (f.getName().contains("audioStory")){
                    f.delete();
                } } }
        // Every touch on the text hides the keyboard; dragging is enabled only once there is
        // non-empty text. Returning false lets the EditText still process the event itself.
        writeText.setOnTouchListener((v,event) -> {
            InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            if (!writeText.getText().toString().trim().isEmpty()){
                switch (event.getAction()){
                    // The offset between the finger and the view's top-left corner is kept so the
                    // view follows the finger without jumping to it.
                    case MotionEvent.ACTION_DOWN:
                        offsetX = event.getRawX() - v.getX();
                        offsetY = event.getRawY() - v.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = event.getRawX() - offsetX;
                        y= event.getRawY() - offsetY;
                        // The position is also converted to dp, for example x = 300 px at density
                        // 2.0 gives 150 dp.
                        float density = getResources().getDisplayMetrics().density;
                        xDp = x / density;          yDp = y / density;
                        // Déplacez la vue en fonction de la nouvelle position
                        v.setX(x);          v.setY(y);
                        break;
                } }
            return false; });
    }
    /**
     * Part of View.OnTouchListener; it returns false so touches passed to it are not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false; }
    /**
     * bastDst is the finger distance when the second finger landed, and baseratio the ratio at
     * that moment; each move is scaled relative to them.
     */
    int bastDst;
    float baseratio;
    float ratio=1;
    /**
     * Pixels of change in finger distance that double or halve the text scale.
     */
    static final float move=200;
    /**
     * The activity receives touches that no view consumed; a two-finger pinch rescales the text.
     * Example: starting at distance 300 with ratio 1, moving to 500 gives scale 200/200 = 1, ratio
     * 2, and text size 17; returning true consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getPointerCount()==2){
            // ACTION_MASK strips the pointer index bits that ACTION_POINTER_DOWN carries, so the
            // second finger going down is recognised.
            if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
            {
                bastDst=getDistance(e);
                baseratio=ratio;
            }else {
                // The distance difference is an int but move is a float, so the division keeps
                // fractions; the result is clamped to between 0.1 and 1024 before 15 is added for
                // the size.
                float scale = (getDistance(e) - bastDst) / move;
                ratio = (float) Math.pow(2, scale);
                ratio = Math.min(1024.0f,
                        Math.max(0.1f, baseratio * ratio));
                writeText.setTextSize(ratio+15);
                textSize=String.valueOf(ratio+15);
            }
        }
        return true;
    }
    /**
     * Coordinates are truncated to ints before the Pythagorean sum, so fingers 3 px and 4 px apart
     * on each axis give a distance of 5.
     */
    private int getDistance(MotionEvent event) {
        int x = (int) (event.getX(0) - event.getX(1));
        int y = (int) (event.getY(0) - event.getY(1));
        return (int) Math.sqrt(x * x + y * y);
    }
    private float x = 0.0f, y = 0.0f;
    private float offsetX, offsetY;
    private float xDp, yDp;

    /**
     * Returns the sync frame closest to time zero of the file at the given path, which may be null
     * if none can be decoded; the retriever is released in finally even when setDataSource throws.
     */
    public Bitmap generateThumbnail(String videoFilePath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap thumbnail;
        try {
            retriever.setDataSource(videoFilePath);
            // Obtenir la première image (à 0 microseconde)
            thumbnail = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            retriever.release();
        }
        return thumbnail;
    }

    /**
     * Removing pending UPDATE_PROGRESS messages stops the seek-bar loop before the player it polls
     * is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(UPDATE_PROGRESS);
        if (mediaPlayer != null) {
            mediaPlayer.release();  mediaPlayer = null;
        }
    }
    /**
     * Toggles playback; it is called from the prepared listener, where the player is not yet
     * playing, so it starts audio there. An IllegalStateException from a player in the wrong state
     * is swallowed.
     */
    private void startAudio() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            } } catch (IllegalStateException e) { }
    }
    /**
     * The loop reschedules itself only while audio plays, so pausing, stopping or releasing the
     * player ends updates until another UPDATE_PROGRESS is sent.
     */
    private void updateSeekBar() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
        } }

    /**
     * The result comes back to onActivityResult with REQUEST_PICK_AUDIO; no storage permission is
     * requested on this path.
     */
    private void pickAudioFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent, REQUEST_PICK_AUDIO);
    }
    /**
     * On Android 13 and later it needs READ_MEDIA_IMAGES; earlier versions check
     * WRITE_EXTERNAL_STORAGE, then READ_EXTERNAL_STORAGE. One permission is requested per call,
     * and onRequestPermissionsResult opens the picker once that request is granted.
     */
    public void AddPhoto(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_DENIED) { // Request the permission
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        PERMISSION_REQUEST_CODE);
            } else { openImagePicker();
            } } else { if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) { // Request the permission
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE); } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) { // Request the permission
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE); } else { // Permissions already granted, open image picker
                openImagePicker(); } }
        } }
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(intent, PICK_IMAGES_REQUEST_CODE);
    }
    /**
     * Only the first grant result is checked, matching AddPhoto's requests, which hold a single
     * permission each; a denial leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } } }
    /**
     * Three independent checks handle the media picker, the cropper's return and the audio picker;
     * a picked image passes through here twice, first to launch the cropper and then with the
     * cropped result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Uri selectedFileUri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            // If the resolver reports no MIME type, the pick is ignored.
            String mimeType = contentResolver.getType(selectedFileUri);
            if (mimeType != null) {
                if (mimeType.startsWith("image/")) { // L'utilisateur a choisi une image a cropper
                    // Images are sent on to the cropper with a fixed 9:16 portrait frame before
                    // use.
                    CropImage.activity(data.getData())
                            .setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(9,16)
                            .start(this);
                } else if (mimeType.startsWith("video/")) { // L'utilisateur a choisi une vidéo
                    // The palettes switch to text colours before the length check, so they change
                    // even when the video is then rejected.
                    updateTextColor=true;
                    listColors.setVisibility(View.GONE);
                    if (writeText.getVisibility()==View.VISIBLE){
                        listColorsText.setVisibility(View.VISIBLE);
                    }else {listColorsText.setVisibility(View.GONE);}
                    // The limit is 10 × 60 × 1000 = 600000 ms; a longer video only shows a toast
                    // and the previous background stays.
                    if (getVideoDuration(data.getData())>(10*60*1000)){
                        Toast.makeText(getApplicationContext(), R.string.limitvideo, Toast.LENGTH_LONG).show();
                    }else {
                        videoUri=data.getData();
                        // A video story carries no music, so any playing audio is stopped and
                        // audioUri and imageUri are cleared.
                        if (mediaPlayer != null) mediaPlayer.stop();
                        addMusic.setVisibility(View.GONE);
                        displaySeekBar.setVisibility(View.GONE);
                        imageUri=null;audioUri=null;
                        storieBackground.setVisibility(View.GONE);
                        storieVideoBackground.setVisibility(View.VISIBLE);
                        storieVideoBackground.setVideoURI(videoUri);
                        storieVideoBackground.start();
                        // Restarting on completion loops the preview for as long as the video is
                        // the background.
                        storieVideoBackground.setOnCompletionListener(m->{
                            storieVideoBackground.start();
                        });           }
                }
            } } if (requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result=CropImage.getActivityResult(data);
            if (resultCode== RESULT_OK){
                Uri resulturi=result.getUri();
                updateTextColor=true;
                listColors.setVisibility(View.GONE);
                addMusic.setVisibility(View.VISIBLE);
                if (writeText.getVisibility()==View.VISIBLE){
                    listColorsText.setVisibility(View.VISIBLE);
                }else {
                    listColorsText.setVisibility(View.GONE);
                } try {
                    // The stored imageUri is whatever utilsFunction.getImageUri returns for the
                    // decoded bitmap, not the cropper's output URI; if decoding throws, the
                    // background and imageUri keep their previous values.
                    Bitmap bitmapImage= MediaStore.Images.Media.getBitmap(getContentResolver(),resulturi);
                    imageUri= utilsFunction.getImageUri(getApplicationContext(), bitmapImage);
                    BitmapDrawable backImage= new BitmapDrawable(getResources(), bitmapImage);
                    storieBackground.setBackground(backImage);
                    videoUri=null;
                    storieVideoBackground.stopPlayback();
                    storieVideoBackground.setVisibility(View.GONE);
                    storieBackground.setVisibility(View.VISIBLE);
                } catch (IOException ignored) {    }  } }
        // The audio pick reuses getVideoDuration, so audio is held to the same 600000 ms limit and
        // the same toast.
        if (requestCode==REQUEST_PICK_AUDIO && resultCode== RESULT_OK && data!=null) {
            if (getVideoDuration(data.getData()) > (10 * 60 * 1000)) {
                Toast.makeText(getApplicationContext(), R.string.limitvideo, Toast.LENGTH_LONG).show();
            } else {
                audioUri = data.getData();
                updateTextColor = true;
                listColors.setVisibility(View.GONE);
                if (writeText.getVisibility() == View.VISIBLE) {
                    listColorsText.setVisibility(View.VISIBLE);
                } else {
                    listColorsText.setVisibility(View.GONE);
                }
                try {
                    // The player is null after deleteMusic or onBackPressed, so it is recreated
                    // before reuse.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();      }
                    // reset returns the player to the idle state, the only state where
                    // setDataSource is accepted, even if it already held another track.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(this, audioUri);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(preparedListener -> {
                        // The duration in ms becomes the bar's maximum, so progress values are
                        // playback positions; formatted as mm:ss, 185000 ms shows as "03:05".
                        int duration = mediaPlayer.getDuration();
                        seekBar.setMax(duration);
                        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                        String timeText = sdf.format(new Date(duration));
                        musicDuration.setText(timeText);
                        seekBar.setProgress(0);seekBar.setEnabled(true);
                        // Sending one UPDATE_PROGRESS here starts the once-a-second seek-bar loop
                        // for the new track.
                        handler.sendEmptyMessage(UPDATE_PROGRESS);
                        startAudio();
                    });
                    // The bar stays disabled until the prepared listener enables it, so the user
                    // cannot seek an unprepared player.
                    seekBar.setEnabled(false);
                    displaySeekBar.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    audioUri = null;
                }
            } } }
    /**
     * Posts a text-only story as JSON on the app-wide Volley queue, to the base URL plus a fixed
     * path. A success response shows a toast and leaves the screen; an error re-enables the send
     * button.
     */
    public void saveStoryText(String textStory,String colorBackground){
        String url=utils.baseURLActuality+"MOKIJHGC41C2Q48E52CDE8T2H";
        int[] location=new int[2];
        writeText.getLocationOnScreen(location);
        // The text's on-screen pixel position is paired with the density bucket, for example
        // "120:640:480" on a 420 dpi device.
        String textPosition=location[0]+":"+location[1]+":"+getScreenDensity(this);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("RFVSGDRTBHGV",utils.getCurrentUser().getUserCodeParrainage());
            jsonObject.put("QAZSEDFRGHV",utils.getCurrentUser().getUserImage());
            // The badge field is added only when the current user's notification record has a
            // non-null badge.
            if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null)jsonObject.put("CQGVFRESQZCDF",utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            jsonObject.put("YTHRTGRFEDQ",utils.getCurrentUser().getUserNom());
            jsonObject.put("ertvhhfuhpmp","text");
            jsonObject.put("HBCXHJBSKHJUD",textStory);
            jsonObject.put("WKSLKXJKENF",colorBackground);
            jsonObject.put("TJHNCDSJKNHKJ",textSize);
            jsonObject.put("OLIKQDSFC5RR",textPosition);
        } catch (JSONException ignored) { }
        JsonObjectRequest story=new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
            onBackPressed();
        }, error -> addStoryClick.setEnabled(true)){
            // Headers are built by utilsFunction.requestHeader from the serialized JSON body, so
            // they match the exact body sent.
            @Override
            public Map<String, String> getHeaders()  {
                return utilsFunction.requestHeader(getApplicationContext(), jsonObject.toString());
            }
        };
        MyApplication.getRequestQueue().add(story);
    }
    /**
     * Uploads an image story with overlay text as a Retrofit multipart call. The image is decoded
     * again, written through utilsFunction.getImageUri and resolved to a File by FileUtils.getFile
     * before being attached as the "image" part.
     */
    public void saveStoryImageText(Uri fileUriImage,String textStory,String colorText){
        FileUploadService fileUploadService=ServiceGenerator.createServiceActuality(FileUploadService.class);
        int[] location=new int[2];
        writeText.getLocationOnScreen(location);
        String textPosition=location[0]+":"+location[1]+":"+getScreenDensity(this);
        try {
            Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUriImage);
            File imageFile = FileUtils.getFile(AddStoryActivity.this,utilsFunction.getImageUri(getApplicationContext(),bitmapImage));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            RequestBody codeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            // urlBadge stays null when the user has no badge, and is passed to the upload call in
            // that state.
            RequestBody urlBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null) urlBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            RequestBody userNom = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody photoUrl = RequestBody.create(MultipartBody.FORM,utils.getCurrentUser().getUserImage());
            RequestBody storyType=RequestBody.create(MultipartBody.FORM,"imageText");
            RequestBody texte=RequestBody.create(MultipartBody.FORM,textStory);
            RequestBody colorTxt=RequestBody.create(MultipartBody.FORM,colorText);
            RequestBody sizeTxt=RequestBody.create(MultipartBody.FORM,textSize);
            RequestBody secret=RequestBody.create(MultipartBody.FORM,APP_SECRET);
            // The call carries the user token as a Bearer header, the hash from
            // SecretManager.get_SHA_512 and MyApplication.getAndroidId, plus the text position
            // string in the part held by identifiantAppareil.
            String Authorization =utils.getCurrentUser().getUserToken();
            String x_moki_clef=SecretManager.get_SHA_512(APP_SECRET,utils.getRealSecret(getApplicationContext()));
            RequestBody identifiantAppareil=RequestBody.create(MultipartBody.FORM,textPosition);
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImageText("Bearer "+Authorization,x_moki_clef, MyApplication.getAndroidId(),secret,codeParrainage,urlBadge,userNom,photoUrl,storyType,texte,colorTxt,sizeTxt,body,identifiantAppareil);
            // Retrofit runs these callbacks on the main thread, so they can show toasts and touch
            // views directly.
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }else {
                        addStoryClick.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addStoryClick.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+t.getMessage());
                }
            });

        } catch (IOException e) { addStoryClick.setEnabled(true); }  }
    /**
     * Same steps as saveStoryImageText without the text, colour, size or position parts; the story
     * type is "image".
     */
    public void saveStoryImage(Uri fileUriImage){
        FileUploadService fileUploadService=ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUriImage);
            File imageFile = FileUtils.getFile(AddStoryActivity.this,utilsFunction.getImageUri(getApplicationContext(),bitmapImage));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            RequestBody codeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody urlBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null) urlBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            RequestBody userNom = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody photoUrl = RequestBody.create(MultipartBody.FORM,utils.getCurrentUser().getUserImage());
            RequestBody storyType=RequestBody.create(MultipartBody.FORM,"image");
            RequestBody secret=RequestBody.create(MultipartBody.FORM,APP_SECRET);
            String Authorization =utils.getCurrentUser().getUserToken();
            String x_moki_clef=SecretManager.get_SHA_512(APP_SECRET,utils.getRealSecret(getApplicationContext()));
            // Créer l'appel à l'API
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImage("Bearer "+Authorization,x_moki_clef, MyApplication.getAndroidId(),secret,codeParrainage,urlBadge,userNom,photoUrl,storyType,body);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {@Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                    onBackPressed();
                }else {
                    addStoryClick.setEnabled(true);
                }  }
            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                String errorString=t.getMessage();
                addStoryClick.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + errorString+"**"+t.getMessage());
            }  });
        } catch (IOException e) { addStoryClick.setEnabled(true);   }  }
    /**
     * Uploads a video story with overlay text: the video is copied into the cache, a thumbnail is
     * taken from the copy, and both are sent with the text fields. The cache copy is deleted when
     * a response arrives, whether or not it succeeded; after onFailure it stays until the next
     * copyFile or onCreate removes it.
     */
    public void saveStoryVideoText(Uri fileUriVideo,String textStory,String colorText){
        FileUploadService fileUploadService=ServiceGenerator.createServiceActuality(FileUploadService.class);
        int[] location=new int[2];
        writeText.getLocationOnScreen(location);
        String textPosition=location[0]+":"+location[1]+":"+getScreenDensity(this);
        File apiVideo;
        try {
            // getFileNameFromUri adds the "audioStory" prefix, so the scan below finds this copy
            // even though it is a video.
            copyFile(getContentResolver().openInputStream(fileUriVideo),getFileNameFromUri(fileUriVideo));
            // The uploaded file is whichever "audioStory" cache file listFiles returns last. This
            // relies on copyFile clearing older copies before writing the fresh one.
            File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
            apiVideo=null;
            if (fileToDelete!=null){
                for (File f : fileToDelete){
                    if (f.getName().contains("audioStory")){
                        apiVideo= new File(f.getPath());            } } }
        } catch (FileNotFoundException e) { apiVideo=new File(fileUriVideo.getPath()); }
        // No copy was found in the cache, so nothing is uploaded.
        if (apiVideo==null){ addStoryClick.setEnabled(true); return; }
        RequestBody videoBody;
        MultipartBody.Part fileUri;
        MultipartBody.Part imageVideo=null;
        // The thumbnail is optional: any exception while extracting or writing it leaves
        // imageVideo null and the upload goes ahead.
        try {
            Bitmap bitmap = generateThumbnail(apiVideo.getPath());
            File imageFile = FileUtils.getFile(AddStoryActivity.this,utilsFunction.getImageUri(getApplicationContext(),bitmap));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            imageVideo = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
        } catch (Exception ignored) {         }
        videoBody=RequestBody.create(MediaType.parse("multipart/form-data"), apiVideo);
        fileUri = MultipartBody.Part.createFormData("video", apiVideo.getName(),videoBody);
        RequestBody codeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody urlBadge = null;
        if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null) urlBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
        RequestBody userNom = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody photoUrl = RequestBody.create(MultipartBody.FORM,utils.getCurrentUser().getUserImage());
        RequestBody storyType=RequestBody.create(MultipartBody.FORM,"videoText");
        RequestBody texte=RequestBody.create(MultipartBody.FORM,textStory);
        RequestBody colorTxt=RequestBody.create(MultipartBody.FORM,colorText);
        RequestBody sizeTxt=RequestBody.create(MultipartBody.FORM,textSize);
        RequestBody secret=RequestBody.create(MultipartBody.FORM,APP_SECRET);
        String Authorization =utils.getCurrentUser().getUserToken();
        String x_moki_clef=SecretManager.get_SHA_512(APP_SECRET,utils.getRealSecret(getApplicationContext()));
        RequestBody identifiantAppareil=RequestBody.create(MultipartBody.FORM,textPosition);
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryVideoText("Bearer "+Authorization,x_moki_clef, MyApplication.getAndroidId(),secret,codeParrainage,urlBadge,userNom,photoUrl,storyType,texte,colorTxt,sizeTxt,fileUri,imageVideo, identifiantAppareil);
        call.enqueue(new Callback<SuccesResponseRetrofit>() {@Override
        public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
            // Cache copies are removed before the success check, so a rejected upload must copy
            // the video again on the next attempt.
            File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
            if (fileToDelete!=null)for (File f : fileToDelete)if (f.getName().contains("audioStory"))f.delete();
            if (response.isSuccessful()) {
                Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                onBackPressed();
            }else {
                addStoryClick.setEnabled(true);
            }  }
        @Override
        public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
            addStoryClick.setEnabled(true);
            Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+t.getMessage());
        } });
    }
    /**
     * Same steps as saveStoryVideoText without the text, colour, size or position parts; the story
     * type is "video".
     */
    public void saveStoryVideo(Uri fileUriVideo){
        FileUploadService fileUploadService=ServiceGenerator.createServiceActuality(FileUploadService.class);
        File apiVideo;
        try {
            copyFile(getContentResolver().openInputStream(fileUriVideo),getFileNameFromUri(fileUriVideo));
            File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
            apiVideo=null;
            if (fileToDelete!=null){
                for (File f : fileToDelete){
                    if (f.getName().contains("audioStory")){
                        apiVideo= new File(f.getPath());            }
                } }
        } catch (FileNotFoundException e) { apiVideo=new File(fileUriVideo.getPath()); }
        if (apiVideo==null){ addStoryClick.setEnabled(true); return; }
        RequestBody videoBody;
        MultipartBody.Part fileUri;
        MultipartBody.Part imageVideo=null;
        try {
            Bitmap bitmap = generateThumbnail(apiVideo.getPath());
            File imageFile = FileUtils.getFile(AddStoryActivity.this,utilsFunction.getImageUri(getApplicationContext(),bitmap));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            imageVideo = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
        } catch (Exception ignored) {         }
        videoBody=RequestBody.create(MediaType.parse("multipart/form-data"), apiVideo);
        fileUri = MultipartBody.Part.createFormData("video", apiVideo.getName(),videoBody);
        RequestBody codeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody urlBadge = null;
        if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null) urlBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
        RequestBody userNom = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody photoUrl = RequestBody.create(MultipartBody.FORM,utils.getCurrentUser().getUserImage());
        RequestBody storyType=RequestBody.create(MultipartBody.FORM,"video");
        RequestBody secret=RequestBody.create(MultipartBody.FORM,APP_SECRET);
        String Authorization =utils.getCurrentUser().getUserToken();
        String x_moki_clef=SecretManager.get_SHA_512(APP_SECRET,utils.getRealSecret(getApplicationContext()));
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryVideo("Bearer " +Authorization, x_moki_clef, MyApplication.getAndroidId(),secret,codeParrainage,urlBadge,userNom,photoUrl,storyType,fileUri,imageVideo);
        call.enqueue(new Callback<SuccesResponseRetrofit>() {@Override
        public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
            File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
            if (fileToDelete!=null)for (File f : fileToDelete)if (f.getName().contains("audioStory"))f.delete();
            if (response.isSuccessful()) {
                Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                onBackPressed();
            }else {
                addStoryClick.setEnabled(true);
            }  }
        @Override
        public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
            addStoryClick.setEnabled(true);
            Log.e("response  upload image failure", "Erreur de requête : "+t.getMessage()+"**"+t.getMessage());
        } });
    }
    /**
     * Uploads an image story with music and overlay text; the audio is copied into the cache
     * first, then the image is decoded and written as in the image paths. Here the cache copy is
     * removed only after a successful response.
     */
    public void saveStoryImageMusicText(Uri fileUriImage,Uri fileUriAudio,String audioBeginTime,  String textStory,String colorText){
        FileUploadService fileUploadService=ServiceGenerator.createServiceActuality(FileUploadService.class);
        int[] location=new int[2];
        writeText.getLocationOnScreen(location);
        String textPosition=location[0]+":"+location[1]+":"+getScreenDensity(this);
        try {
            File apiAudio;
            try {
                copyFile(getContentResolver().openInputStream(fileUriAudio),getFileNameFromUri(fileUriAudio));
                File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
                apiAudio=null;
                if (fileToDelete!=null){
                    for (File f : fileToDelete){
                        if (f.getName().contains("audioStory")){
                            apiAudio= new File(f.getPath());
                        } } }
            } catch (FileNotFoundException e) { apiAudio = new File(fileUriAudio.getPath()); }
            // Returning from inside the outer try skips the upload when no "audioStory" copy
            // exists.
            if (apiAudio==null){ addStoryClick.setEnabled(true); return; }
            // The audio part is labelled audio/mp3 whatever format the picked file has.
            RequestBody audioBody = RequestBody.create(MediaType.parse("audio/mp3"), apiAudio);
            MultipartBody.Part audioFile = MultipartBody.Part.createFormData("audio", apiAudio.getName(), audioBody);
            Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUriImage);
            File imageFile = FileUtils.getFile(AddStoryActivity.this,utilsFunction.getImageUri(getApplicationContext(),bitmapImage));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            RequestBody codeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody urlBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null) urlBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            RequestBody userNom = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody photoUrl = RequestBody.create(MultipartBody.FORM,utils.getCurrentUser().getUserImage());
            RequestBody storyType=RequestBody.create(MultipartBody.FORM,"imageMusicText");
            RequestBody texte=RequestBody.create(MultipartBody.FORM,textStory);
            RequestBody colorTxt=RequestBody.create(MultipartBody.FORM,colorText);
            RequestBody sizeTxt=RequestBody.create(MultipartBody.FORM,textSize);
            // audioBeginTime is the start in whole seconds taken from touchProgress, sent as its
            // own form field.
            RequestBody position=RequestBody.create(MultipartBody.FORM,audioBeginTime);
            RequestBody secret=RequestBody.create(MultipartBody.FORM,APP_SECRET);
            String Authorization =utils.getCurrentUser().getUserToken();
            String x_moki_clef=SecretManager.get_SHA_512(APP_SECRET,utils.getRealSecret(getApplicationContext()));
            RequestBody identifiantAppareil=RequestBody.create(MultipartBody.FORM,textPosition);
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImageMusicText("Bearer "+Authorization,x_moki_clef, MyApplication.getAndroidId(),secret,codeParrainage,urlBadge,userNom,photoUrl,storyType,texte,colorTxt,sizeTxt,position,body,audioFile,identifiantAppareil);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {@Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                if (response.isSuccessful()) {
                    File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
                    if (fileToDelete!=null)for (File f : fileToDelete)if (f.getName().contains("audioStory"))f.delete();
                    Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                    onBackPressed();
                }else {
                    addStoryClick.setEnabled(true);
                }  }
            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addStoryClick.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+t.getMessage());
            }  }); }catch (IOException e) { addStoryClick.setEnabled(true);   }

    }
    /**
     * Same steps as saveStoryImageMusicText without the text, colour, size or position parts; the
     * story type is "imageMusic".
     */
    public void saveStoryImageMusic(Uri fileUriImage, Uri fileUriAudio,String audioBeginTime ) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            File apiAudio;
            try {
                copyFile(getContentResolver().openInputStream(fileUriAudio),getFileNameFromUri(fileUriAudio));
                File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
                apiAudio=null;
                if (fileToDelete!=null){
                    for (File f : fileToDelete){
                        if (f.getName().contains("audioStory")){
                            apiAudio= new File(f.getPath());            } } }
            } catch (FileNotFoundException e) { apiAudio = new File(fileUriAudio.getPath()); }
            if (apiAudio==null){ addStoryClick.setEnabled(true); return; }
            RequestBody audioBody = RequestBody.create(MediaType.parse("audio/mp3"), apiAudio);
            MultipartBody.Part audioFile = MultipartBody.Part.createFormData("audio", apiAudio.getName(), audioBody);
            Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUriImage);
            File imageFile = FileUtils.getFile(AddStoryActivity.this,utilsFunction.getImageUri(getApplicationContext(),bitmapImage));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            RequestBody codeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody urlBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge()!=null) urlBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getBadge());
            RequestBody userNom = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody photoUrl = RequestBody.create(MultipartBody.FORM,utils.getCurrentUser().getUserImage());
            RequestBody storyType=RequestBody.create(MultipartBody.FORM,"imageMusic");
            RequestBody position=RequestBody.create(MultipartBody.FORM,audioBeginTime);
            RequestBody secret=RequestBody.create(MultipartBody.FORM,APP_SECRET);
            String Authorization =utils.getCurrentUser().getUserToken();
            String x_moki_clef=SecretManager.get_SHA_512(APP_SECRET,utils.getRealSecret(getApplicationContext()));
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImageMusic("Bearer "+Authorization,x_moki_clef, MyApplication.getAndroidId(),secret  ,codeParrainage,urlBadge,userNom,photoUrl,storyType,position,body,audioFile);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {@Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // errorBody() is null for a successful response, so the exception from this
                // logging block is caught and the success path below still runs.
                try {
                    MediaType contentType = response.errorBody().contentType();
                    if (contentType != null && contentType.type() != null && contentType.type().equals("text") && contentType.subtype() != null && contentType.subtype().equals("html")) { // L'erreur est de type HTML
                        String errorHtml = response.errorBody().string();
                        Log.e("RetrofitError", errorHtml); // Afficher les détails bruts de l'erreur HTML
                    } else { // L'erreur n'est pas de type HTML
                        String errorMessage = response.message();
                        Log.e("RetrofitError", errorMessage); // Afficher le message d'erreur standard
                    }
                }catch (Exception e){}
                if (response.isSuccessful()) {
                    File[] fileToDelete=getApplicationContext().getCacheDir().listFiles();
                    if (fileToDelete!=null)for (File f : fileToDelete)if (f.getName().contains("audioStory"))f.delete();
                    Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                    onBackPressed();
                }else {
                    addStoryClick.setEnabled(true);
                }  }
            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addStoryClick.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+t.getMessage());
            }  });
        } catch (IOException e) { addStoryClick.setEnabled(true);  }    }
    /**
     * Writes the stream into the cache under fileName after deleting every existing "audioStory"
     * file, which leaves the fresh copy as the only match for the scans in the save methods. Data
     * moves in 1024-byte chunks until read returns -1.
     */
    private void copyFile(InputStream inputStream, String fileName) {
        File outputDir = getApplicationContext().getCacheDir();
        File[] stale = outputDir.listFiles();
        if (stale!=null)for (File f : stale)if (f.getName().contains("audioStory"))f.delete();
        File outputFile = new File(outputDir, fileName); // Créez un objet FileOutputStream pour écrire dans le fichier de sortie.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) { // Écrivez les données lues dans le fichier de sortie.
                outputStream.write(buffer, 0, length);
            } // Fermez les flux et les fichiers lorsque vous avez terminé.
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(outputStream);
            outputFile.delete();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }
    /**
     * Closes c, doing nothing for null and swallowing an IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try { c.close(); } catch (IOException ignored) { }
    }
    /**
     * Takes the display name from the content resolver, or else the last segment of the URI path,
     * then adds the "audioStory" prefix and cleans the result; "my song (1).mp3" becomes
     * "audioStorymy_song__1_.mp3".
     */
    private String getFileNameFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
        String fileName = null;
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            } } catch (Exception e) { e.printStackTrace(); }
        // Sinon, on prend le dernier segment du chemin de l'URI
        if (fileName == null) { fileName = uri.getPath(); int cut = fileName.lastIndexOf('/');
            if (cut != -1) { fileName = fileName.substring(cut + 1); } }
        return getCleanName("audioStory"+fileName);
    }
    /**
     * Keeps characters found in the allow-list string (ASCII letters, digits, the dot, some
     * accented Latin letters and the further escaped characters) and replaces every other
     * character with "_", so the length never changes.
     */
    public String getCleanName(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : fileName.toCharArray()) {
            if ("\u0623\u0628\u062c\u062f\u0647\u0640\u0648\u0632\u062d\u0637\u064a\u0643\u0644\u0645\u0646\u0633\u0639\u0641\u0635\u0642\u0631\u0634\u062a\u062b\u062e\u0630\u0636\u063a\u0637abcdefghijklmnopqrstuvwxyzéèÉÈÀàçABCDEFGHIJKLMNOPQRSTUVWXYZ.1234567890".indexOf(c) > -1) {
                stringBuilder.append(c);
            } else {
                stringBuilder.append("_");
            } } return stringBuilder.toString();
    }
    /**
     * Reads the duration metadata in milliseconds; if the key is missing, 0 is returned and the
     * 10-minute checks pass. It is used for audio picks as well as videos.
     */
    private long getVideoDuration(Uri vUri){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, vUri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return time != null ? Long.parseLong(time) : 0;
        } finally {
            try { retriever.release(); } catch (IOException ignored) { }
        }
    }
    /**
     * Stops the seek-bar loop before releasing the player, then hides the seek bar and clears
     * audioUri; the next audio pick creates a new player.
     */
    public void deleteMusic(){
        handler.removeMessages(UPDATE_PROGRESS);
        if (mediaPlayer != null) {
            mediaPlayer.release();  mediaPlayer = null;
        }   displaySeekBar.setVisibility(View.GONE);
        audioUri=null;
    }
    /**
     * Sets the background colour and keeps the text readable against it: black text on "white",
     * white text on any other colour.
     */
    public void updateBackground(int color,String colorName){
        storieBackground.setBackgroundColor(color);
        if (colorName.equals("white")){
            writeText.setTextColor(Color.BLACK); }else {
            writeText.setTextColor(Color.WHITE);
        }  }
    /**
     * Applies the chosen text colour directly; colorName does not affect the result.
     */
    public void updateTextColor(int color,String colorName){
        writeText.setTextColor(color);
    }
    /**
     * Back, close and successful uploads all go through here: music is released, the shared
     * utils.myStory and utils.story lists are cleared, and AcceuilActivity is started in place of
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        deleteMusic();
        Intent intent=new Intent(this,AcceuilActivity.class);
        finish();
        utils.myStory.clear();
        utils.story.clear();
        startActivity(intent);
    }
    /**
     * Rounds the device's dpi up to the next standard bucket; a 420 dpi screen reports 480, and
     * anything above 480 reports 640.
     */
    public int getScreenDensity(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return DisplayMetrics.DENSITY_LOW;    // la densité est faible (120)
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return DisplayMetrics.DENSITY_MEDIUM;    // la densité est moyenne (160)
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return DisplayMetrics.DENSITY_HIGH;    // la densité est élevée (240)
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return DisplayMetrics.DENSITY_XHIGH;    // la densité est très élevée (320)
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return DisplayMetrics.DENSITY_XXHIGH;    // la densité est encore plus élevée (480)
        } else {
            return DisplayMetrics.DENSITY_XXXHIGH;    // la densité est très très élevée (640)
        }
    }
}
