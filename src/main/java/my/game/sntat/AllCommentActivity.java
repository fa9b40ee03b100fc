/*
 * Shows the comments of one publication and lets the user post a comment, a reply to a comment, or
 * a reply to a reply, each with text, an image, or both. Comments are fetched page by page with a
 * Volley POST, and the server's cursor is kept in a field that controls the "show more" row. Posts
 * are sent as Retrofit multipart uploads, and the endpoint is chosen from which reply banner is
 * visible. When the current user's data is incomplete, a fetch or send is retried from a local
 * broadcast receiver that is registered only while the activity is resumed. After a post is
 * accepted or refused, the activity restarts itself, which reloads the list.
 */
package my.game.sntat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply mode lives only in the visibility of two banners: RepondeText for a reply to a comment
 * and RepondeToReponde for a reply to a reply. The selected targets are kept in
 * itemCommentSelected and itemSelected. The adapters call addCommentToComment and
 * addRepondeToReponde to switch between these modes.
 */
public class AllCommentActivity extends AppCompatActivity {
    /**
     * Holds every comment loaded so far, across all pages. Each page is appended here, and the
     * adapter is rebuilt over the whole list, so older pages stay on screen. onStart empties it
     * before fetching again.
     */
    private ArrayList<CommentData> Commentitem = new ArrayList<>();
    private RecyclerView ListCommenter;
    private ImageView addcomment;
    private EditText commenttext;
    private LinearLayoutManager layoutManager;
    private NestedScrollView scrollView;
    private LinearLayout showMore;
    /**
     * Public banner shown while replying to a top-level comment. addCommentClickListener reads its
     * visibility to pick the reply-to-comment endpoint.
     */
    public LinearLayout RepondeText;
    private TextView repondre, UserNameRepon, RepondeToRepondeText, UserNameRepondeToReponde;
    /**
     * Banner for replying to a reply. addCommentToComment and addRepondeToReponde keep it and
     * RepondeText from being visible at the same time.
     */
    private LinearLayout RepondeToReponde;
    private ImageView fermerepondre, fermerRepondeToReponde;
    ImageView addImage;
    private FrameLayout ImageCmtr;
    private ImageView ImageCmtrView;
    /**
     * Request code that links openImagePicker's chooser to the branch in onActivityResult.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    private ImageView deleteImage;
    RecyclerCommentAdapter recyclerCommentAdapter;

    String fromWhere;
    /**
     * Content Uri of the picked image. It is set together with uriimage's text and cleared
     * together with it, so the two stay in step.
     */
    Uri ImageUri = null;
    int position = -1;
    /**
     * Paging token returned by the server. The string "false" means there is no further page. Any
     * other value is sent back in the next request to get the following page.
     */
    String cursor = "false";
    /**
     * Read from the "idPublication" intent extra in onCreate. It is sent with every fetch and
     * every post.
     */
    String idPublication = "";
    /**
     * The comment chosen through addCommentToComment. Its id becomes the parent id when replying
     * to a comment.
     */
    CommentData itemCommentSelected;
    /**
     * The reply chosen through addRepondeToReponde. Its getIdComment() and getId() supply both ids
     * when replying to a reply.
     */
    RepondeCommentData itemSelected;
    /**
     * Holds the picked image's Uri as text. A non-empty value is the only sign the send paths
     * check to decide that an image is attached.
     */
    public TextView uriimage;
    RepondeCommentAdapter finalRepondeCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be found in initViews before initVar and the listeners below use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        initViews();
        initVar();
        idPublication = getIntent().getStringExtra("idPublication");
        // Sends only when the current user's name, referral code, image and token are all present.
        // Otherwise it asks utils for the user, tagged "addCommentClickListener". The receiver
        // matches that tag and calls addCommentClickListener again once the user result is
        // broadcast.
        addcomment.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserNom() != null && utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserImage() != null && utils.getCurrentUser().getUserToken() != null) {
                addCommentClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "addCommentClickListener");
            }
        });
        // Closing the reply banner hides it. With both banners gone, the next send goes to the
        // publication itself, whatever itemCommentSelected still holds.
        fermerepondre.setOnClickListener(view -> {
            repondre.setText("");
            RepondeText.setVisibility(View.GONE);
        });
        // Same as above for the reply-to-reply banner. Hiding it is enough to leave that mode.
        fermerRepondeToReponde.setOnClickListener(view -> {
            RepondeToRepondeText.setText("");
            RepondeToReponde.setVisibility(View.GONE);
        });
        // The row is hidden on tap so it can't start a second fetch while one is pending.
        // getListCommenter's callbacks show it again when the cursor still points to a further
        // page.
        showMore.setOnClickListener(view -> {
            showMore.setVisibility(View.INVISIBLE);
            if (!cursor.equals("false")) {
                getListCommenter();
            }
        });

        addImage.setOnClickListener((View view) -> {
            AddPhoto();
        });
        // Removes the attachment. Clearing uriimage's text is what the send paths check. Loading
        // an empty model through Glide drops the preview, and the preview frame is collapsed.
        deleteImage.setOnClickListener((View view) -> {
            Glide.with(AllCommentActivity.this).load("").into(ImageCmtrView);
            ImageUri = null;
            uriimage.setText("");
            ImageCmtr.setVisibility(View.GONE);
        });
        // fromWhere stays null without this extra. onBackPressed then falls back to the default
        // back behaviour.
        if (getIntent().hasExtra("fromDetails")) {
            fromWhere = getIntent().getStringExtra("fromDetails");
        }
    }


    /**
     * Binds every view field to the layout. It must run before any listener or method below
     * touches a view.
     */
    public void initViews() {
        ListCommenter = (RecyclerView) findViewById(R.id.ListComment);
        addcomment = (ImageView) findViewById(R.id.addcomment);
        commenttext = (EditText) findViewById(R.id.commenttext);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        showMore = (LinearLayout) findViewById(R.id.showMore);
        RepondeText = (LinearLayout) findViewById(R.id.RepondeText);
        repondre = (TextView) findViewById(R.id.repondre);
        fermerepondre = (ImageView) findViewById(R.id.fermerepondre);

        addImage = (ImageView) findViewById(R.id.addImage);
        ImageCmtr = (FrameLayout) findViewById(R.id.ImageCmtr);
        ImageCmtrView = (ImageView) findViewById(R.id.ImageCmtrView);
        deleteImage = (ImageView) findViewById(R.id.deleteImage);
        uriimage = (TextView) findViewById(R.id.uriimage);
        UserNameRepon = (TextView) findViewById(R.id.UserNameRepon);

        RepondeToReponde = (LinearLayout) findViewById(R.id.RepondeToReponde);
        UserNameRepondeToReponde = (TextView) findViewById(R.id.UserNameRepondeToReponde);
        RepondeToRepondeText = (TextView) findViewById(R.id.RepondeToRepondeText);
        fermerRepondeToReponde = (ImageView) findViewById(R.id.fermerRepondeToReponde);
    }

    /**
     * Both reply banners start hidden, so the first send is a comment on the publication.
     */
    public void initVar() {
        RepondeToReponde.setVisibility(View.GONE);
        RepondeText.setVisibility(View.GONE);
    }

    /**
     * Unregisters the user-result receiver. It runs from onPause and also before this activity
     * starts another activity and finishes.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * The receiver is registered here and unregistered in onPause. A user-result broadcast
     * therefore only triggers a retry while the activity is in the foreground.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter actionFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, actionFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        beforeFinish();
    }

    /**
     * Chooses among nine send calls. The mode comes from the banners: neither visible means the
     * publication, RepondeToReponde visible means a reply to a reply, otherwise a reply to a
     * comment. The content kind comes from the inputs: image only, image plus text, or text only.
     * For example, with RepondeText visible, text "hi" and no image, this calls
     * saveResponseToCommentText(idPublication, "hi", itemCommentSelected.getId(), "").
     */
    public void addCommentClickListener() {
        // Disabled to block a double send. The empty-input branches and the upload callbacks turn
        // it back on, or the activity is finished and restarted.
        addcomment.setEnabled(false);

        if (RepondeText.getVisibility() == View.GONE && RepondeToReponde.getVisibility() == View.GONE) {
            addCommentPublication();
        } else {
            if (RepondeToReponde.getVisibility() == View.VISIBLE) {
                String CommentText = commenttext.getText().toString().trim();
                // An empty trimmed text together with no attached image is rejected locally, and
                // no request is made.
                if (TextUtils.isEmpty(CommentText) && TextUtils.isEmpty(uriimage.getText().toString())) {
                    addcomment.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
                } else {
                    if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                        if (CommentText.isEmpty()) {
                            // For a reply to a reply, the parent comment's id comes from the
                            // selected reply's getIdComment(), and the reply's own id goes in the
                            // last argument.
                            saveResponseToCommentImage(ImageUri, idPublication, itemSelected.getIdComment(), itemSelected.getId());
                        } else {
                            saveResponseToCommentImageText(ImageUri, idPublication, CommentText, itemSelected.getIdComment(), itemSelected.getId());
                        }

                    } else {
                        saveResponseToCommentText(idPublication, CommentText, itemSelected.getIdComment(), itemSelected.getId());
                    }
                }

            } else {
                // For a reply to a top-level comment, no reply id exists, so an empty string is
                // passed for it.
                if (TextUtils.isEmpty(commenttext.getText().toString().trim()) && TextUtils.isEmpty(uriimage.getText().toString())) {
                    addcomment.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
                } else {
                    String CommentText = commenttext.getText().toString().trim();
                    if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                        if (CommentText.isEmpty()) {
                            saveResponseToCommentImage(ImageUri, idPublication, itemCommentSelected.getId(), "");
                        } else {
                            saveResponseToCommentImageText(ImageUri, idPublication, CommentText, itemCommentSelected.getId(), "");
                        }
                    } else {
                        saveResponseToCommentText(idPublication, CommentText, itemCommentSelected.getId(), "");
                    }
                }
            }
        }
    }

    /**
     * Resumes whichever action was waiting for the current user. The action is picked from the
     * "fromWhere" extra that was passed as a tag when the user was requested. Any other tag is
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")) {
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "addCommentClickListener"))
                    addCommentClickListener();
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getListCommenter"))
                    getListCommenter();
            }
        }
    };

    /**
     * Runs every time the activity becomes visible, including on return from the image chooser.
     * The list is rebuilt from the first page each time, with a fresh layout manager, list and
     * cursor.
     */
    @Override
    protected void onStart() {
        super.onStart();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ListCommenter.setLayoutManager(layoutManager);
        Commentitem = new ArrayList<>();
        // Resetting to "false" makes the next request ask for the first page. The response then
        // replaces this value with the server's cursor.
        cursor = "false";
        getListCommenter();
    }

    /**
     * fromWhere holds the "fromDetails" extra. The values "mesPublication", "notifications",
     * "trend", "actuality" and "video" open a fresh instance of the matching list screen and close
     * this one. "fromDetails", null or any other value use the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (fromWhere != null) {
            if (fromWhere.equals("fromDetails")) super.onBackPressed();
            else {
                switch (fromWhere) {
                    case "mesPublication":
                        // Unregisters the receiver before leaving, so no user result reaches an
                        // activity that is about to be finished.
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), ListMyPublicationActivity.class));
                        finish();
                        break;
                    case "notifications":
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), notificationActivity.class));
                        finish();
                        break;
                    case "trend":
                        beforeFinish();
                        Intent intentTre = new Intent(getApplicationContext(), ListTrendActivity.class);
                        startActivity(intentTre);
                        finish();
                        break;
                    case "actuality":
                        beforeFinish();
                        Intent newsIntent = new Intent(getApplicationContext(), ListActualityActivity.class);
                        startActivity(newsIntent);
                        finish();

                        break;
                    case "video":
                        beforeFinish();
                        Intent videoIntent = new Intent(getApplicationContext(), ListVideoActualityActivity.class);
                        startActivity(videoIntent);
                        finish();
                        break;
                    default:
                        super.onBackPressed();
                        break;
                }
            }
        } else super.onBackPressed();

    }

    /**
     * Fetches one page of comments for idPublication, starting after cursor. The comments are
     * appended to Commentitem, and the adapter is rebuilt over the whole list. Without a referral
     * code, it requests the current user with the "getListCommenter" tag and returns; the receiver
     * calls this method again when the result arrives.
     */
    private void getListCommenter() {
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getListCommenter");
        } else {
            try {
                String URL_VERIFY_CODE = utils.baseURLActuality + "XWS26E5F06G6HY4L5Z6Z5F64R";
                JSONObject jsonBody = new JSONObject();

                // The request body carries the user's referral code, the current cursor and the
                // publication id. The cursor is "false" for the first page.
                jsonBody.put("VF54282S852ZSD", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
                jsonBody.put("SDF895SEF8SF558D", cursor);
                jsonBody.put("PM6ZE5623SD85", idPublication);// IdPublication is not Encrypt

                // The Volley callbacks run on the main thread, so they can update the list and the
                // views directly.
                JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, URL_VERIFY_CODE, jsonBody, response1 -> {
                    // An empty reply list is handed to every comment built from this page. Replies
                    // are not part of this response.
                    ArrayList<RepondeCommentData> finalRepondeCommentAdapter = new ArrayList<>();
                    try {
                        JSONArray jsonArray = response1.getJSONArray("comments");
                        // The cursor is stored before the loop, so the visibility check after the
                        // loop sees the new value. If the read fails, the catch block still sees
                        // the old value.
                        this.cursor = response1.getString("cursor");
                        // Walks the array from the last element to the first. A page of [A, B, C]
                        // is appended as C, B, A.
                        for (int i = jsonArray.length() - 1; i > -1; i--) {
                            String codeparrainage = jsonArray.getJSONObject(i).getString("codeparrainage");
                            String image = jsonArray.getJSONObject(i).getString("image");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            String badge = jsonArray.getJSONObject(i).getString("badge");
                            String reactCount = jsonArray.getJSONObject(i).getString("reactCount");
                            String commentCount = jsonArray.getJSONObject(i).getString("commentCount");
                            String id = jsonArray.getJSONObject(i).getString("_id");
                            JSONObject type = jsonArray.getJSONObject(i).getJSONObject("type");
                            String reaction = jsonArray.getJSONObject(i).getString("reaction");
                            String signal = jsonArray.getJSONObject(i).getString("signal");
                            // A comment whose type object contains "gift" is built with the gift
                            // constructor, using its text, gift count and image. Other comments
                            // carry optional text and an optional image.
                            if (!type.has("gift")) {

                                // Text may come with an image. An image alone is also accepted.
                                // When the type has neither key, both values stay null.
                                String text = null, image1 = null;
                                if (type.has("text")) {
                                    text = type.getString("text");
                                    if (type.has("image")) {
                                        image1 = type.getString("image");
                                    }
                                } else if (type.has("image")) {
                                    image1 = type.getString("image");
                                }

                                Commentitem.add(new CommentData(image1, name, image, text, commentCount, reactCount, finalRepondeCommentAdapter, codeparrainage, reaction, id, idPublication, badge, signal));
                            } else {
                                JSONObject gift = type.getJSONObject("gift");
                                String text = gift.getString("text");
                                String giftCount = gift.getString("giftCount");
                                String GiftImage = gift.getString("image");
                                Commentitem.add(new CommentData(null, name, image, text, commentCount, reactCount, finalRepondeCommentAdapter, codeparrainage, true, giftCount, GiftImage, reaction, id, idPublication, badge, signal));
                            }
                        }
                        // A new adapter is created over the full accumulated list on every page,
                        // so earlier pages remain visible below the new ones.
                        recyclerCommentAdapter = new RecyclerCommentAdapter(getApplicationContext(), AllCommentActivity.this, Commentitem, null, null);
                        ListCommenter.setAdapter(recyclerCommentAdapter);
                        // The row was hidden when it was tapped. It is shown again only when the
                        // server returned a further page.
                        if (cursor.equals("false")) showMore.setVisibility(View.INVISIBLE);
                        else showMore.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        // A malformed response keeps the comments parsed before the error. The row
                        // follows whatever cursor value was last stored.
                        if (cursor.equals("false")) showMore.setVisibility(View.INVISIBLE);
                        else showMore.setVisibility(View.VISIBLE);
                    }
                }, error -> {
                    // On a network or server error, the cursor is unchanged. The row is shown
                    // again if a further page was pending before the tap, so the user can retry.
                    if (cursor.equals("false")) showMore.setVisibility(View.INVISIBLE);
                    else showMore.setVisibility(View.VISIBLE);
                }) {
                    // The header values are computed from the exact serialized body. jsonBody must
                    // not change after this point, or the headers would no longer match what is
                    // sent.
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());

                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // The request is sent on the application-wide queue, and its callbacks come back
                // on the main thread.
                MyApplication.getRequestQueue().add(objectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts an image-only reply, with type "image", under comment idCommentaire. idReply is empty
     * for a reply to a comment and holds the reply's id for a reply to a reply. An IOException
     * while reading the image re-enables the send button, and nothing is uploaded.
     */
    public void saveResponseToCommentImage(Uri fileUri, String idPub, String idCommentaire, String idReply) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        Bitmap bitmap = null;
        try {
            // The picked content Uri is decoded to a Bitmap. It then goes through
            // utilsFunction.getImageUri and FileUtils.getFile to get a File that OkHttp can stream
            // as the image part.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imageBody = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);

            RequestBody CodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            // When the user has no badge, this part is null. Retrofit leaves a null part out of
            // the request.
            RequestBody Badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() == null ? null : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            RequestBody NameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
            RequestBody ImageUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
            RequestBody IdPub = RequestBody.create(MultipartBody.FORM, idPub);// idPub is not Encrypt
            RequestBody tp = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody idCom = RequestBody.create(MultipartBody.FORM, idCommentaire); // idCommentaire is not Encrypt
            RequestBody idRep = RequestBody.create(MultipartBody.FORM, idReply); // idReply is not Encrypt
            // The secret header below is derived from this same literal and from
            // utils.getRealSecret. The uuid part and the secret must therefore change together.
            RequestBody uuid = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");


            String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            // The call is queued, so the method returns at once. The result arrives in the
            // callbacks below, on Retrofit's main-thread executor.
            fileUploadService.uploadResponseCommentImage("Bearer " + token, secret, MyApplication.getAndroidId(), uuid, CodeParrainage, Badge, NameUser, ImageUser, IdPub, tp, idCom, idRep, imageBody).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // The button is re-enabled before any branch. On a non-2xx response the
                    // activity stays open with the inputs kept.
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        // A success value of "true" means the reply was accepted. Any other
                        // non-null value except "null" means it was refused with the blockComment
                        // message. In both cases the activity restarts, which reloads the
                        // comments.
                        if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                            if (response.body().getSuccess().equals("true")) {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                            } else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A missing success value, or the text "null", is treated as a blocked
                            // account. The value of getIsBlock is stored in utils.numberDayBlock
                            // for BloquageActivity, the receiver is unregistered, and this screen
                            // closes.
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    // Failures are only logged. The typed text and the attached image stay in
                    // place, so the user can tap send again.
                    addcomment.setEnabled(true);

                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }

    /**
     * Same flow as saveResponseToCommentImage, with type "imageText" and an extra part carrying
     * the comment text.
     */
    public void saveResponseToCommentImageText(Uri fileUri, String idPub, String contentComment, String idCommentaire, String idReply) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imageBody = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);

            RequestBody CodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            RequestBody Badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge()) : null;
            RequestBody NameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
            RequestBody ImageUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
            RequestBody IdPub = RequestBody.create(MultipartBody.FORM, idPub);// idPub is not Encrypt
            RequestBody commentText = RequestBody.create(MultipartBody.FORM, contentComment);
            RequestBody tp = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody idCom = RequestBody.create(MultipartBody.FORM, idCommentaire); // idCommentaire is not Encrypt
            RequestBody idRep = RequestBody.create(MultipartBody.FORM, idReply); // idReply is not Encrypt
            RequestBody uuid = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            // The text part is passed between the type part and the comment id. The argument order
            // must follow the interface method in FileUploadService.
            fileUploadService.uploadResponseCommentImageText("Bearer " + token, secret, MyApplication.getAndroidId(), uuid, CodeParrainage, Badge, NameUser, ImageUser, IdPub, tp, commentText, idCom, idRep, imageBody).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                            if (response.body().getSuccess().equals("true")) {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                            } else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }

    /**
     * Posts a text-only reply, with type "text". Unlike the image variants, there is no file to
     * read, so no IOException branch exists.
     */
    public void saveResponseToCommentText(String idPub, String contentComment, String idCommentaire, String idReply) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        RequestBody CodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        RequestBody Badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge()) : null;
        RequestBody NameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
        RequestBody ImageUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
        RequestBody IdPub = RequestBody.create(MultipartBody.FORM, idPub);// idPub is not Encrypt
        RequestBody tp = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody idCom = RequestBody.create(MultipartBody.FORM, idCommentaire); // idCommentaire is not Encrypt
        RequestBody commentTexts = RequestBody.create(MultipartBody.FORM, contentComment);
        RequestBody rep = RequestBody.create(MultipartBody.FORM, idReply); // idReply is not Encrypt
        RequestBody uuid = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();
        String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));


        fileUploadService.uploadResponseCommentText("Bearer " + token, secret, MyApplication.getAndroidId(), uuid, CodeParrainage, Badge, NameUser, ImageUser, IdPub, tp, idCom, rep, commentTexts
        ).enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // an unsuccessful response has no body to read
                if (!response.isSuccessful() || response.body() == null) {
                    addcomment.setEnabled(true);
                    return;
                }
                // On acceptance, the typed text is not cleared before the restart. The restart
                // rebuilds the screen from the original intent in any case.
                if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                    if (response.body().getSuccess().equals("true")) {
                        addcomment.setEnabled(true);
                        Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                        startActivity(getIntent());
                        finish();
                    } else {
                        // A refused reply leaves the button disabled, because the activity is
                        // replaced right away.
                        commenttext.setText("");
                        startActivity(getIntent());
                        finish();
                        Toasty.error(getApplicationContext(), R.string.blockComment, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Same blocked-account handling as the image variants: store the day count,
                    // unregister, open BloquageActivity, and finish.
                    beforeFinish();
                    utils.numberDayBlock = response.body().getIsBlock();
                    Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

            }
        });
    }

    /**
     * Called with the tapped comment's view holder. It enters reply-to-comment mode: stores the
     * comment, copies its author name and text into the banner, and hides the reply-to-reply
     * banner. This keeps the two banners from being visible together, which
     * addCommentClickListener depends on.
     */
    public void addCommentToComment(RecyclerCommentAdapter.ViewHolder viewHolder, CommentData item) {
        itemCommentSelected = item;
        UserNameRepon.setText(viewHolder.nameUser.getText().toString());
        repondre.setText(viewHolder.Comment.getText().toString());
        RepondeText.setVisibility(View.VISIBLE);
        RepondeToReponde.setVisibility(View.GONE);
        // The holder's reply list is shown under the comment being answered.
        viewHolder.ListReponde.setVisibility(View.VISIBLE);

    }

    /**
     * Sends to the publication itself, choosing image only, image plus text, or text only the same
     * way as the reply branches.
     */
    private void addCommentPublication() {
        String commentText = commenttext.getText().toString().trim();
        // Empty text with no attachment only shows a toast. The button is re-enabled because no
        // request follows.
        if (TextUtils.isEmpty(commentText) && TextUtils.isEmpty(uriimage.getText().toString())) {
            addcomment.setEnabled(true);
            Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
        } else {
            if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                if (commentText.isEmpty()) {
                    saveCommentImageToPublication(ImageUri, idPublication);
                } else saveCommentImageTextToPublication(ImageUri, idPublication, commentText);
            } else {

                saveCommentTextToPublication(idPublication, commentText);
            }
        }
    }

    /**
     * Posts a top-level comment with an image and text, type "imageText". Unlike the reply
     * uploads, a non-2xx response here restarts the activity through refreshMyActivity.
     */
    public void saveCommentImageTextToPublication(Uri fileUri, String idPub, String contentComment) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imageBody = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);

            // Name, image, referral code and token come from utils.getCurrentUser(). The send
            // button's handler checks these fields for null before a send. The badge is still read
            // through getCurrentUserNotif.
            RequestBody CodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody Badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge()) : null;
            RequestBody NameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody ImageUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody IdPub = RequestBody.create(MultipartBody.FORM, idPub);// idPub is not Encrypt
            RequestBody commentText = RequestBody.create(MultipartBody.FORM, contentComment);
            RequestBody tp = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody uuid = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");


            String token = utils.getCurrentUser().getUserToken();
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            fileUploadService.uploadCommentImageText("Bearer " + token, secret, MyApplication.getAndroidId(), uuid, CodeParrainage, Badge, NameUser, ImageUser, IdPub, tp, commentText, imageBody).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    // A 2xx response is read the same way as in the reply uploads. Any other
                    // status falls through to refreshMyActivity, which reloads the screen.
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                            if (response.body().getSuccess().equals("true")) {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                            } else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else refreshMyActivity();
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }

    /**
     * Posts an image-only top-level comment, type "image". It reads the file the same way as the
     * other image uploads and handles responses like saveCommentImageTextToPublication.
     */
    public void saveCommentImageToPublication(Uri fileUri, String idPub) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imageBody = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);

            RequestBody CodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody Badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge()) : null;
            RequestBody NameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody ImageUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody IdPub = RequestBody.create(MultipartBody.FORM, idPub);// idPub is not Encrypt
            RequestBody tp = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody uuid = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");


            String token = utils.getCurrentUser().getUserToken();
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            fileUploadService.uploadCommentImage("Bearer " + token, secret, MyApplication.getAndroidId(), uuid, CodeParrainage, Badge, NameUser, ImageUser, IdPub, tp, imageBody).enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                            if (response.body().getSuccess().equals("true")) {
                                // There is no typed text on this path to clear, so the accepted
                                // branch only restarts and shows the toast.
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                            } else {
                                commenttext.setText("");
                                startActivity(getIntent());
                                finish();
                                Toasty.error(getApplicationContext(), R.string.blockComment, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            beforeFinish();
                            utils.numberDayBlock = response.body().getIsBlock();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else refreshMyActivity();
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }

    /**
     * Posts a text-only top-level comment, type "text". Unlike the image variants, it reads every
     * user field through getCurrentUserNotif.
     */
    public void saveCommentTextToPublication(String idPost, String contentComment) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        RequestBody CodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        RequestBody Badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge()) : null;
        RequestBody NameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
        RequestBody ImageUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
        RequestBody IdPub = RequestBody.create(MultipartBody.FORM, idPost);// idPub is not Encrypt
        RequestBody tp = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody commentText = RequestBody.create(MultipartBody.FORM, contentComment);
        RequestBody uuid = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();
        String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));


        // No file part is sent here. The last argument is the comment text part.
        fileUploadService.uploadCommentText("Bearer " + token, secret, MyApplication.getAndroidId(), uuid, CodeParrainage, Badge, NameUser, ImageUser, IdPub, tp, commentText).enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                if (response.isSuccessful()) {
                    if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                        if (response.body().getSuccess().equals("true")) {
                            commenttext.setText("");
                            startActivity(getIntent());
                            finish();
                            Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                        } else {
                            commenttext.setText("");
                            startActivity(getIntent());
                            finish();
                            Toasty.error(getApplicationContext(), R.string.blockComment, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        response.body().getIsBlock();
                        beforeFinish();
                        utils.numberDayBlock = response.body().getIsBlock();
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else refreshMyActivity();
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
            }
        });
    }

    /**
     * Only a successful result from this screen's picker, with a non-null Uri, attaches an image.
     * A cancelled pick leaves the current attachment as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == Activity.RESULT_OK && data.getData() != null) {
            ImageCmtr.setVisibility(View.VISIBLE);
            ImageUri = data.getData();
            // The Uri is written into uriimage as well as the field. That text is what the send
            // paths check to decide that an image is attached.
            uriimage.setText(ImageUri.toString());
            ImageCmtrView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(AllCommentActivity.this).load(data.getData()).into(ImageCmtrView);
        }
    }

    /**
     * Checks the media permission for the running API level. It opens the picker only when the
     * permission is already granted. Otherwise this call only requests it and does not open the
     * picker itself.
     */
    public void AddPhoto() {
        // From API 33 (TIRAMISU), image access is governed by READ_MEDIA_IMAGES. Older levels use
        // the external storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else {
                openImagePicker();
            }

        } else
            // Check if the permission has already been granted
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Write and read are requested one at a time, both with request code 1. A user
                // missing both permissions is asked for write on one tap and for read on the next.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                openImagePicker();
            }
    }

    /**
     * Opens a single-image chooser for any image type. Its result comes back to onActivityResult
     * under PICK_IMAGES_REQUEST_CODE.
     */
    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Multiple selection is turned off because onActivityResult reads only data.getData().
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }

    /**
     * Called with the tapped reply's view holder. It enters reply-to-reply mode: stores the reply,
     * shows its banner, hides the comment banner and copies the author name and text into the
     * banner.
     */
    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder viewHolder, RepondeCommentData item) {
        itemSelected = item;
        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText(viewHolder.nameUser.getText().toString());
        RepondeToRepondeText.setText(viewHolder.Comment.getText().toString());
    }

    /**
     * Restarts this screen with its original intent, including idPublication and fromDetails. The
     * new instance runs onCreate and onStart again and loads the comments from the first page.
     */
    public void refreshMyActivity() {
        startActivity(getIntent());
        finish();
    }
}
