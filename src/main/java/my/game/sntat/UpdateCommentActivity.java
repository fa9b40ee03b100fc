/*
 * Edits the text and picture of a comment or a reply taken from a static field in utils, which the
 * caller must set before starting this screen; with nothing set, it closes at once. The user can
 * keep the current picture, remove it, or pick a new one. Confirming sends a signed multipart
 * request through Retrofit. A success of "true" copies the new text into the item and closes. Any
 * other value shows a block toast, and a null or "null" value records the block days and opens
 * BloquageActivity.
 */
package my.game.sntat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the user's own comment (utils.commentDataToUpdate) or, with isReply "true", reply
 * (utils.repondeCommentDataUpdate): its text, and its picture, which may be removed or replaced.
 */
public class UpdateCommentActivity extends AppCompatActivity {

    /**
     * Only a result with this code is treated as a picked picture.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    RepondeCommentData item;
    /**
     * Sent as a form field, as the text "true" or "false".
     */
    String isReply = "false";
    // the picture the comment keeps ("" once removed), and a newly picked one
    String imageUrl = "";
    Uri imageUri = null;
    EditText comment;
    FrameLayout ImageCmtr;
    ImageView ImageComment;
    TextView confirmDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_comment);
        // The null-safe equals treats a missing extra as a comment, not a reply.
        if ("true".equals(getIntent().getStringExtra("isReply"))) {
            isReply = "true";
            item = utils.repondeCommentDataUpdate;
        } else {
            item = utils.commentDataToUpdate;
        }
        if (item == null) {
            finish();
            return;
        }
        comment = findViewById(R.id.comment);
        ImageCmtr = findViewById(R.id.ImageCmtr);
        ImageComment = findViewById(R.id.ImageComment);
        confirmDelete = findViewById(R.id.confirmDelete);
        ((TextView) findViewById(R.id.nameUser)).setText(utils.getCurrentUser().getUserNom());
        Glide.with(this).load(utils.getCurrentUser().getUserImage()).into((ImageView) findViewById(R.id.userimage));
        Glide.with(this).load(utils.getCurrentUser().getBadge()).into((ImageView) findViewById(R.id.badgetView));
        if (item.getComment() != null) {
            comment.setText(item.getComment());
        }
        // An empty string counts as no picture, so the picture frame is hidden.
        if (item.getImageComment() != null && !item.getImageComment().isEmpty()) {
            imageUrl = item.getImageComment();
            Glide.with(this).load(imageUrl).into(ImageComment);
        } else {
            ImageCmtr.setVisibility(View.GONE);
        }
        findViewById(R.id.deleteImage).setOnClickListener(v -> {
            // Both are cleared, so the request carries an empty imageUrl and no file.
            imageUrl = "";
            imageUri = null;
            ImageCmtr.setVisibility(View.GONE);
        });
        findViewById(R.id.addimage).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
        });
        findViewById(R.id.cancelDelete).setOnClickListener(v -> finish());
        confirmDelete.setOnClickListener(v -> updateComment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Clearing imageUrl means only the new file stands for the picture.
            imageUri = data.getData();
            imageUrl = "";
            ImageCmtr.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUri).into(ImageComment);
        }
    }

    public void updateComment() {
        String text = comment.getText().toString().trim();
        // At least one of new text, a kept picture or a picked picture is required.
        if (text.isEmpty() && imageUrl.isEmpty() && imageUri == null) {
            Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled to stop a second send; each exit below turns it back on, apart from the success
        // path, which finishes the screen.
        confirmDelete.setEnabled(false);
        MultipartBody.Part image = null;
        if (imageUri != null) {
            try {
                // The picked picture is decoded to a bitmap and passed to
                // utilsFunction.getImageUri; FileUtils resolves the result to the file that gets
                // uploaded.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
                image = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            } catch (IOException e) {
                // A read failure re-enables the button and stops quietly, with nothing sent.
                confirmDelete.setEnabled(true);
                return;
            }
        }
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        // The signature is the SHA-512 of the item's id with the secret from utils.getRealSecret.
        String signature = SecretManager.get_SHA_512(item.getId(), utils.getRealSecret(getApplicationContext()));
        service.updateComment("Bearer " + utils.getCurrentUser().getUserToken(), signature, MyApplication.getAndroidId(),
                RequestBody.create(MultipartBody.FORM, item.getId()), RequestBody.create(MultipartBody.FORM, isReply),
                RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage()),
                RequestBody.create(MultipartBody.FORM, text), RequestBody.create(MultipartBody.FORM, imageUrl), image).enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                confirmDelete.setEnabled(true);
                // An HTTP error or an empty body leaves the screen open, with no message.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // A null or "null" success goes to the block branch; "true" or any other value
                // stays in this branch.
                if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                    if (response.body().getSuccess().equals("true")) {
                        // Only the text is copied into the shared item; its picture field is not
                        // changed here.
                        item.setComment(text);
                        Toast.makeText(getApplicationContext(), "تم تعديل التعليق", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toasty.error(getApplicationContext(), R.string.blockComment, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The block length from the response is put in utils for BloquageActivity to
                    // read.
                    utils.numberDayBlock = response.body().getIsBlock();
                    startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                // A network failure only re-enables the button, so the user can try again.
                confirmDelete.setEnabled(true);
            }
        });
    }
}
