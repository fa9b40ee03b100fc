/*
 * Lets a room's picture be replaced. The current picture URL arrives in the "roomImage" extra and
 * is shown; a picked image replaces the preview, and save uploads it as a multipart request to the
 * chatroom service. The picked Uri (imageGetter) is the state shared between the picker result and
 * the save button, and it is cleared once the server returns the new picture URL, which becomes
 * roomImage. Back rebuilds the room's intent from the incoming extras plus roomImage, so the room
 * opens with whichever picture was last saved.
 */
package my.game.sntat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes a room's picture, from the room's picture (owner or principal user only): pick an image,
 * save it to the chatroom service as profilActivity saves a profile photo. Back returns to the room
 * with the new picture.
 */
public class UpdateImageRoomActivity extends AppCompatActivity {

    ImageView roomImageUpdateIV;
    TextView chooseRoomImage, saveRoomImage;
    /**
     * Uri of the picked image. It is null until a pick succeeds and again after a successful
     * upload; save refuses to upload while it is null.
     */
    Uri imageGetter;
    /**
     * URL of the picture being shown. It starts from the "roomImage" extra, is replaced by the
     * server's URL after an upload, and is handed back to the room on back press.
     */
    String roomImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_image_room);
        roomImageUpdateIV = findViewById(R.id.roomImageUpdateIV);
        chooseRoomImage = findViewById(R.id.chooseRoomImage);
        saveRoomImage = findViewById(R.id.saveRoomImage);
        // The screen needs its extras; "roomId" is read from the same bundle at upload time.
        roomImage = getIntent().getExtras().getString("roomImage");
        // The image is decoded at 400 by 400 pixels and center-cropped, the same sizing used for
        // the picked preview and the uploaded result, so all three look alike.
        Glide.with(getApplicationContext()).load(roomImage).centerCrop().override(400, 400).into(roomImageUpdateIV);

        chooseRoomImage.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1);
        });
        saveRoomImage.setOnClickListener(v -> {
            if (imageGetter == null) {
                Toast.makeText(getApplicationContext(), "يرجى اختيار صورة", Toast.LENGTH_LONG).show();
            } else {
                // Disabling save stops a second upload while the first call is in flight; both
                // callbacks turn it back on.
                saveRoomImage.setEnabled(false);
                uploadFile(imageGetter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a Uri leaves the previous choice and preview
        // untouched.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageGetter = data.getData();
            Glide.with(getApplicationContext()).load(imageGetter).centerCrop().override(400, 400).into(roomImageUpdateIV);
        }
    }

    /**
     * The signature is made from the room id, as the profile photo's is made from the user id.
     */
    private void uploadFile(Uri fileUri) {
        FileUploadService service = ServiceGenerator.createServiceChatroom(FileUploadService.class);
        // The content Uri is resolved to a File for the request body, while the part's MIME type
        // is asked of the content resolver for the same Uri.
        File file = FileUtils.getFile(UpdateImageRoomActivity.this, fileUri);
        RequestBody requestBody = RequestBody.create(MediaType.parse(getContentResolver().getType(fileUri)), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("Y6I6WWRMUYLLK", file.getName(), requestBody);
        String roomId = getIntent().getExtras().getString("roomId");
        CurrentUser user = utils.getCurrentUserNotif(getApplicationContext(), "adapter");

        // The request carries the bearer token, the signature, the device's Android id, the roomId
        // and the user's code as form fields, and the file part.
        Call<ImageProfilPay> call = service.uploadImageRoom(
                "Bearer " + user.getUserToken(),
                SecretManager.get_SHA_512(roomId, utils.getRealSecret(getApplicationContext())),
                MyApplication.getAndroidId(),
                RequestBody.create(MultipartBody.FORM, roomId),
                RequestBody.create(MultipartBody.FORM, user.getUserCodeParrainage()),
                fileToUpload);
        call.enqueue(new Callback<ImageProfilPay>() {
            @Override
            public void onResponse(Call<ImageProfilPay> call, Response<ImageProfilPay> response) {
                saveRoomImage.setEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    roomImage = response.body().getImage();
                    // Clearing the pick means a second save without a new pick shows the toast
                    // instead of uploading again.
                    imageGetter = null;
                    Glide.with(getApplicationContext()).load(roomImage).centerCrop().override(400, 400).into(roomImageUpdateIV);
                    Toast.makeText(getApplicationContext(), "تم تغيير صورة الغرفة", Toast.LENGTH_LONG).show();
                } else {
                    // An HTTP error or empty body keeps the picked image, so save can simply be
                    // pressed again.
                    Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ImageProfilPay> call, Throwable t) {
                saveRoomImage.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The room's intent is rebuilt from the extras this screen received. roomImage overrides
        // the old value, so the room gets the new URL, or the original one if nothing was saved.
        // finish() keeps this screen off the back stack.
        Intent intent = ListChatFriendActivity.backToRoom(getApplicationContext(), getIntent().getExtras());
        intent.putExtra("roomImage", roomImage);
        startActivity(intent);
        finish();
    }
}
