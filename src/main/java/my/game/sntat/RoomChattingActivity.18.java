package my.game.sntat;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.ybq.android.spinkit.SpinKitView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import my.game.sntat.DAO.AllRoomsDao;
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
 * Room screen logic for leaving a micro slot, adding or removing the current room from favourites,
 * and uploading a picked audio file to the room. currentRoomName is the room id used in every
 * request and local lookup.
 */
public class RoomChattingActivity extends AppCompatActivity implements
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener{

    AllRoomsDao allRoomsDao ;
    int i = 1;
    AlertDialog alertDialogDeclineMicro1;
    String currentRoomName;

    public void openPopupDeclineMicro(String orderMicro) {
        View dialogView ;
        // Inflated without a parent, so the root's layout params are dropped and set to
        // wrap_content below.
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_decline_micro, null);
        LinearLayout getOutMicro = dialogView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit = dialogView.findViewById(R.id.spin_kit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        alertDialogDeclineMicro1 = builder.create();
        // Transparent window so only the inflated layout draws around the content.
        Objects.requireNonNull(alertDialogDeclineMicro1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogDeclineMicro1.show();

        // The handler reads the field alertDialogDeclineMicro1 at click time. Opening another
        // popup first makes it act on the newer dialog.
        getOutMicro.setOnClickListener(v -> {
            // Disabled before any work so a second tap cannot run the step twice. Nothing here
            // re-enables it. An orderMicro outside "1".."8" leaves the button disabled and the
            // spinner showing, and a null orderMicro throws in the switch.
            getOutMicro.setEnabled(false);
            spin_kit.setVisibility(View.VISIBLE);

            // If another micro is still taken the channel stays, otherwise only the UI is updated
            switch (orderMicro) {
                case "1" -> {
                    // "_" marks a free slot. Only the other seven slots are checked, never the one
                    // being left.
                    if(utils.getMicroClass().getMicro2().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    // With another slot still taken, joinDeclineMicro1 gets "_" for its three
                    // strings. When all seven are free, only declineMicroUpdateUI runs.
                    if(thereisChannel.equals("true"))
                        joinDeclineMicro1("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("1", spin_kit, alertDialogDeclineMicro1);
                }
                case "2" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro2("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("2", spin_kit, alertDialogDeclineMicro1);
                }
                case "3" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro3("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("3", spin_kit, alertDialogDeclineMicro1);
                }
                case "4" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro4("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("4", spin_kit, alertDialogDeclineMicro1);
                }
                case "5" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro5("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("5", spin_kit, alertDialogDeclineMicro1);
                }
                case "6" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_")&&
                            utils.getMicroClass().getMicro3().equals("_")&&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_")&&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro6("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("6", spin_kit, alertDialogDeclineMicro1);
                }
                case "7" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_") &&
                            utils.getMicroClass().getMicro4().equals("_") &&
                            utils.getMicroClass().getMicro5().equals("_") &&
                            utils.getMicroClass().getMicro6().equals("_") &&
                            utils.getMicroClass().getMicro8().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro7("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("7", spin_kit, alertDialogDeclineMicro1);
                }
                case "8" -> {
                    if(utils.getMicroClass().getMicro1().equals("_") &&
                            utils.getMicroClass().getMicro2().equals("_") &&
                            utils.getMicroClass().getMicro3().equals("_") &&
                            utils.getMicroClass().getMicro4().equals("_")&&
                            utils.getMicroClass().getMicro5().equals("_")&&
                            utils.getMicroClass().getMicro6().equals("_")&&
                            utils.getMicroClass().getMicro7().equals("_"))
                        thereisChannel = "false";
                    else
                        thereisChannel = "true";

                    if(thereisChannel.equals("true"))
                        joinDeclineMicro8("_","_","_", spin_kit, alertDialogDeclineMicro1, false);
                    else
                        declineMicroUpdateUI("8", spin_kit, alertDialogDeclineMicro1);
                }
            }
        });
    }


    LinearLayout deleteFromFav, addToFav;
    AlertDialog alertDialogDeleteFav;
    public void openPopupDeletefav() {
        View dialogView ;
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_delete_favoris, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelDeleteFav, confirmDeleteFav;
        cancelDeleteFav = dialogView.findViewById(R.id.cancelDeleteFav);
        confirmDeleteFav = dialogView.findViewById(R.id.confirmDeleteFav);

        alertDialogDeleteFav = builder.create();
        Objects.requireNonNull(alertDialogDeleteFav.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogDeleteFav.show();


        // This view performs the removal, while confirmDeleteFav only dismisses. The local flag is
        // set to "false" without waiting for the server.
        cancelDeleteFav.setOnClickListener(view -> {
            cancelDeleteFav.setEnabled(false);
            // The id is taken before subscribing so completion and error both dispose the same
            // registered task.
            long id = DisposableTaskInfo.getNewId();
            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomfav(currentRoomName,"false")
                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> LiveVar.diposeTask(id),throwable -> LiveVar.diposeTask(id)), id);
            // The dialog closes only when the server answers "success" as "true". Otherwise it
            // stays open with this view disabled.
            deleteRoomFromFav(alertDialogDeleteFav);
        });

        confirmDeleteFav.setOnClickListener(view -> alertDialogDeleteFav.dismiss());
    }

    /**
     * Sends the removal for currentRoomName. On success it drops the room from utils.setRoomFav
     * and swaps the favourite buttons.
     */
    public void deleteRoomFromFav(AlertDialog alertDialogDeleteFav){
        String URL = utils.baseURLChatroom+ "CFGVE5G48K8P7HY5GQ4ZGYTG";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("HYGVFCD014FR", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("SXCBDHRTGGTYH", currentRoomName);

        } catch (JSONException e) {
        }

        JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.POST,
                URL, jsonBody, response12 -> {
            try {
                // A missing "success" key throws and is caught, so nothing changes and the dialog
                // stays open.
                String status = response12.getString("success");
                if(status.equals("true")){
                    RoomData roomData = null;
                    // Only the first entry with a matching id is removed.
                    for (RoomData data : utils.setRoomFav)
                    {
                        if(data.getId().equals(currentRoomName)){
                            roomData = data;
                            break;
                        }
                    }
                    // A room already absent from the set still gets the buttons swapped.
                    if(roomData != null)
                        utils.setRoomFav.remove(roomData);
                    addToFav.setVisibility(View.VISIBLE);
                    deleteFromFav.setVisibility(View.GONE);
                    alertDialogDeleteFav.dismiss();
                }
            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){

            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the exact JSON text sent, so jsonBody must not change
                // after the request is built.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(deleteRequest);
    }

    /**
     * Mirror of deleteRoomFromFav. On success it copies the room from utils.setAllRoom into
     * utils.setRoomFav and swaps the buttons.
     */
    public void addRoomFromFav(AlertDialog alertDialogAddFavFree){
        String URL = utils.baseURLChatroom+ "VNBVTVFRJPSDEQORF54204SZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("EZRZKLFCGJTT", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("QACEFFRGKIJUY", currentRoomName);

        } catch (JSONException e) {
        }

        JsonObjectRequest addRoomFav = new JsonObjectRequest(Request.Method.POST,
                URL, jsonBody, response -> {
            try {
                String status = response.getString("success");
                if(status.equals("true")){
                    // Single-element array because the lambda cannot assign a captured local.
                    boolean [] idroom1 = {false};
                    utils.setRoomFav.forEach(pair -> {
                        if (pair.getId().equals(currentRoomName)) {
                            idroom1[0] = true;
                        }
                    });

                    // At most one entry is added, and none if the room is already a favourite. A
                    // room missing from setAllRoom adds nothing, but the buttons still swap.
                    for(RoomData data:utils.setAllRoom){
                        if(data.getId().equals(currentRoomName) && !idroom1[0]){
                            utils.setRoomFav.add(data);
                            break;
                        }
                    }
                    addToFav.setVisibility(View.GONE);
                    deleteFromFav.setVisibility(View.VISIBLE);
                    alertDialogAddFavFree.dismiss();
                }
            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(addRoomFav);
    }

    AlertDialog alertDialogAddFavFree;
    public void openPopupfav() {
        View dialogView ;
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_add_fav_free, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelAddFav, confirmAddFav;
        cancelAddFav = dialogView.findViewById(R.id.cancelAddFav);
        confirmAddFav = dialogView.findViewById(R.id.confirmAddFav);

        alertDialogAddFavFree = builder.create();
        Objects.requireNonNull(alertDialogAddFavFree.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogAddFavFree.show();

        cancelAddFav.setOnClickListener(view -> alertDialogAddFavFree.dismiss());

        // The local flag is written before the server confirms. The dialog closes only on a "true"
        // response.
        confirmAddFav.setOnClickListener(view -> {
            confirmAddFav.setEnabled(false);
            long id = DisposableTaskInfo.getNewId();
            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomfav(currentRoomName,"true")
                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> LiveVar.diposeTask(id),throwable -> LiveVar.diposeTask(id)), id);
            addRoomFromFav(alertDialogAddFavFree);
        });
    }

    /**
     * Written and read only inside the micro popup's click handler, as "true" or "false".
     */
    String thereisChannel;

    private static final int PICK_AUDIO_REQUEST = 1;


    /**
     * Copies the stream into the cache directory, overwriting any file with that name. I/O errors
     * are swallowed, leaving a partial or missing file.
     */
    private void copyFile(InputStream in, String destinationFileName) {
        File cacheDir = getApplicationContext().getCacheDir();
        File outputFile = new File(cacheDir, destinationFileName);
        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            in.close();
            outputStream.close();

        } catch (IOException e) {
        }
    }

    /**
     * Prefers the provider's display name and falls back to the last path segment. The result is
     * always prefixed and cleaned.
     */
    private String getFileNameFromUri(Uri uri) {
        String result = null;
        // Only DISPLAY_NAME is projected, hence column index 0.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
        }
        if (result == null) {
            result = uri.getPath();
            // With no '/' or no path, cut is -1 and the whole value is kept.
            int cut = result == null ? -1 : result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }


        // The "audioMusic" prefix is what the cache scan and cleanup look for. It is made only of
        // allowed characters, so cleaning never alters it.
        return getCleanName("audioMusic"+result);
    }


    // Replaces every character outside the allowed set with '_'
    public String getCleanName(String name){
        String reg = "أبجدهـوزحطيكلمنسعفصقرشتثخذضغطabcdefghijklmnopqrstuvwxyzéèÉÈÀàçABCDEFGHIJKLMNOPQRSTUVWXYZ.1234567890";

        StringBuilder stringBuilder = new StringBuilder();

        for(int i = 0; i < name.toCharArray().length; i++){
            if(reg.indexOf(name.toCharArray()[i]) > -1){
                stringBuilder.append(name.toCharArray()[i]);
            }
            else{
                stringBuilder.append("_");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for PICK_AUDIO_REQUEST with RESULT_OK are handled.
        if (requestCode == PICK_AUDIO_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    Uri audioUri = data.getData();
                    // Any exception while preparing the upload is dropped with no message to the
                    // user.
                    sendMusicToStream(audioUri);
                }
                catch (Exception ignored){

                }
            }
        }
    }

    /**
     * Copies the picked audio into the cache under a prefixed name, then uploads it as a multipart
     * "music" part with the user and room fields.
     */
    public void sendMusicToStream(Uri audioUri){
        FileUploadService service = ServiceGenerator.createServiceMusic(FileUploadService.class);
        File file;
        try{
            InputStream inputStream = getContentResolver().openInputStream(audioUri);
            if (inputStream == null)
                throw new FileNotFoundException("input stream is null");

            copyFile(inputStream,getFileNameFromUri(audioUri));
            file = null;
            // Any earlier "audioMusic" file left in the cache also matches. The loop keeps the
            // last match in listFiles order, which has no defined order, so this relies on
            // onResponse clearing old copies.
            File []files = getApplicationContext().getCacheDir().listFiles();
            if (files != null) {
                for (File file1 : files) {
                    if(file1.getName().contains("audioMusic"))
                        file = new File(file1.getPath());
                }
            }
        } catch (FileNotFoundException e) {
            // When the provider gives no stream, the uri's own path is used as the file.
            file  = new File(Objects.requireNonNull(audioUri.getPath()));
        }

        // Shown before the request is built, so it appears even if building fails.
        Toast.makeText(getApplicationContext(), "جاري التحميل", Toast.LENGTH_LONG).show();


        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/mp3"), file);
        // Strip the "audioMusic" prefix from the uploaded name
        MultipartBody.Part body = MultipartBody.Part.createFormData("music", file.getName().substring(10), requestFile);
        RequestBody userCode = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody userRoomID = RequestBody.create(MultipartBody.FORM, currentRoomName);

        RequestBody t1 = RequestBody.create(MultipartBody.FORM,"hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUser().getUserToken();
        // pwd is built from the same literal sent as t1, so the two must change together.
        String pwd = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr",
                utils.getRealSecret(getApplicationContext()));
        Call<SuccesResponseRetrofit> call = service.uploadMusicRoom("Bearer " + token,
                pwd,MyApplication.getAndroidId(),t1, userCode,userName,userRoomID,body);
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // The cache is cleared on any HTTP response, successful or not. onFailure leaves
                // the files in place for the next scan to pick up.
                File []files = getApplicationContext().getCacheDir().listFiles();
                if (files != null) {
                    for (File file : files) {
                        if(file.getName().contains("audioMusic"))
                            file.delete();
                    }
                }
                // A non-successful response only clears the cache and shows nothing.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "تم التحميل", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+t.getMessage());
            }
        });
    }
}
