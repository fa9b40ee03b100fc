/*
 * Edits an existing publication's text and pictures. The picture list starts as a copy of the
 * shared utils.imageSelectedDataList and grows with gallery picks up to
 * utils.maxImageInPublication. RecycleImageSelectedAdapter receives this list along with the id,
 * type and text view. On validation, pictures that already have a URL are sent back as a JSON
 * array of URLs, and those known only by a Uri are turned into files and sent as "newImages"
 * parts, with a type worked out from what remains. publicationUpdated handles the reply: it clears
 * the shared list and closes on success, or opens BloquageActivity when the reply carries no
 * success value.
 */
package my.game.sntat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the user's own text or picture publication: its text ("textPublication") and its pictures
 * (utils.imageSelectedDataList, at most utils.maxImageInPublication). A tap on a picture opens
 * SelectedImageActivity, where pictures are taken out; new ones are picked here. The type follows
 * what is left: text, image or imageText.
 */
public class UpdatePublicationActivity extends AppCompatActivity {

    /**
     * Distinguishes this picker's result in onActivityResult.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    String idPublication, typePublication;
    EditText textPublication;
    TextView valide;
    // the screen's own copy: a tap on a picture makes it utils.imageSelectedDataList
    List<ImageSelectedData> imageSelectedDataList = new ArrayList<>(utils.imageSelectedDataList);
    RecycleImageSelectedAdapter recycleImageSelectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_publication);
        idPublication = getIntent().getStringExtra("idPublication");
        typePublication = getIntent().getStringExtra("typePublication");
        textPublication = findViewById(R.id.textPublication);
        valide = findViewById(R.id.valide);
        // Without the extra the text field keeps its layout default.
        if (getIntent().hasExtra("textPublication")) {
            textPublication.setText(getIntent().getStringExtra("textPublication"));
        }
        RecyclerView listImages = findViewById(R.id.listImages);
        listImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleImageSelectedAdapter = new RecycleImageSelectedAdapter(getApplicationContext(), imageSelectedDataList, this, idPublication, typePublication, textPublication);
        listImages.setAdapter(recycleImageSelectedAdapter);
        findViewById(R.id.addImage).setOnClickListener(v -> {
            // The cap is checked before the picker opens; onActivityResult enforces it again for
            // multi-selection.
            if (imageSelectedDataList.size() >= utils.maxImageInPublication) {
                Toast.makeText(getApplicationContext(), "الحد الأقصى " + utils.maxImageInPublication + " صور", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // With multiple selection allowed, several picks come back in ClipData and a
                // single pick in getData, hence the two branches in onActivityResult.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
            }
        });
        valide.setOnClickListener(v -> updatePublication());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<Uri> picked = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    picked.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
            // Picks beyond the remaining room are dropped without a message. For example, with a
            // cap of 4 and 3 pictures held, picking 3 adds only the first.
            for (Uri uri : picked) {
                if (imageSelectedDataList.size() < utils.maxImageInPublication) {
                    imageSelectedDataList.add(new ImageSelectedData(uri));
                }
            }
            recycleImageSelectedAdapter.notifyDataSetChanged();
        }
    }

    public void updatePublication() {
        String text = textPublication.getText().toString().trim();
        // A publication must keep some text or at least one picture; otherwise nothing is sent.
        if (text.isEmpty() && imageSelectedDataList.isEmpty()) {
            Toast.makeText(getApplicationContext(), "يرجى كتابة نص أو إضافة صورة", Toast.LENGTH_LONG).show();
            return;
        }
        // The button stays disabled until publicationUpdated's callbacks, or the file-error branch
        // below, turn it back on.
        valide.setEnabled(false);
        JSONArray images = new JSONArray();
        List<MultipartBody.Part> newImages = new ArrayList<>();
        try {
            for (ImageSelectedData image : imageSelectedDataList) {
                // A picture with a URL is already on the server and is kept by URL. A picture with
                // only a Uri is decoded to a Bitmap, passed through utilsFunction.getImageUri, and
                // the resulting Uri resolved to the File that is uploaded.
                if (image.getImageUrl() != null) {
                    images.put(image.getImageUrl());
                } else {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), image.getImageUri());
                    File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
                    newImages.add(MultipartBody.Part.createFormData("newImages", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)));
                }
            }
        } catch (IOException e) {
            // An IOException on any single picture aborts the whole update, and nothing is sent.
            valide.setEnabled(true);
            Toasty.error(getApplicationContext(), R.string.userNotUpdated, Toast.LENGTH_LONG).show();
            return;
        }
        // No pictures gives "text", pictures with empty text give "image", and both give
        // "imageText". The case of neither was rejected above.
        String type = imageSelectedDataList.isEmpty() ? "text" : text.isEmpty() ? "image" : "imageText";
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        // The signature is a SHA-512 over the publication id with the app secret.
        String signature = SecretManager.get_SHA_512(idPublication, utils.getRealSecret(getApplicationContext()));
        // Sent to the actuality service, with the callback bound to this activity and its validate
        // button.
        service.updatePublication("Bearer " + utils.getCurrentUser().getUserToken(), signature, MyApplication.getAndroidId(),
                RequestBody.create(MultipartBody.FORM, idPublication), RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage()),
                RequestBody.create(MultipartBody.FORM, type), RequestBody.create(MultipartBody.FORM, text),
                RequestBody.create(MultipartBody.FORM, images.toString()), newImages).enqueue(publicationUpdated(this, valide));
    }

    /**
     * The reply to a publication update, for this screen and AddVideoActivity: the screen closes
     * once it is saved.
     */
    static Callback<SuccesResponseRetrofit> publicationUpdated(AppCompatActivity activity, TextView valide) {
        // The callback is static and takes the activity to finish and the button to re-enable, so
        // it keeps no reference beyond those two.
        return new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                valide.setEnabled(true);
                // An HTTP error or empty body re-enables the button and leaves the screen open
                // without a message.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // A success value of null or the string "null" is treated as a block: the block
                // days are stored in utils.numberDayBlock and BloquageActivity replaces the
                // screen.
                if (response.body().getSuccess() != null && !response.body().getSuccess().equals("null")) {
                    if (response.body().getSuccess().equals("true")) {
                        // The shared list is cleared so the next screen that copies it starts
                        // empty.
                        utils.imageSelectedDataList.clear();
                        Toast.makeText(activity.getApplicationContext(), "تم تعديل المنشور", Toast.LENGTH_LONG).show();
                        activity.finish();
                    } else {
                        Toasty.error(activity.getApplicationContext(), R.string.userNotUpdated, Toast.LENGTH_LONG).show();
                    }
                } else {
                    utils.numberDayBlock = response.body().getIsBlock();
                    activity.startActivity(new Intent(activity.getApplicationContext(), BloquageActivity.class));
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                valide.setEnabled(true);
                Toasty.error(activity.getApplicationContext(), R.string.userNotUpdated, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Leaving without saving also clears the shared list, so its pictures do not carry over
        // into the next editor.
        utils.imageSelectedDataList.clear();
        super.onBackPressed();
    }
}
