package my.game.sntat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.Backend;
import standin.backend.State;

/**
 * The phone's part of a run, for the start and the tests: the backend stand-in is up, the phone
 * takes its time from the network, the installed app carries its signing certificate. Then the app
 * is launched as the launcher does, and each activity that it starts is followed as Android would,
 * and when it finishes, the one under it comes back.
 * A user's taps and typing go through the screens' own views.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    public final State backend;
    /** Where pictures of the screens go (null: none). */
    private final File pictures;
    private int shown;
    public Activity current;
    /** The activities opened and not finished, the latest first (Android's back stack). */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** The phone of the test that runs (see close). */
    private static Phone last;

    public Phone(File pictures) throws Exception {
        this.pictures = pictures;
        last = this;
        backend = Backend.reset();
        AndroidHttps.install();
        // a new run is a new process: nothing of an earlier one is left listening to the app's local broadcasts
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        packageInfo.signatures = new Signature[]{new Signature(signingCertificate())};
        retrofitOnAndroid();
    }

    /**
     * Retrofit calls the app back on the main thread on Android, which it tells by the VM's name, once,
     * when its Platform class is loaded; on this JVM it would call back on OkHttp's threads.
     */
    private static void retrofitOnAndroid() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Phone.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The certificate that the app is signed with (tools/backend-tls.sh makes it for the build). */
    static byte[] signingCertificate() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Backend.class.getResourceAsStream("app-signing.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        return keyStore.getCertificate("app").getEncoded();
    }

    /** Taps the launcher icon. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Splachscreen.class);
        return open(intent);
    }

    /**
     * Signs in on a new phone as a user does (the launcher, the sign-in choice, the phone number and
     * password) and gives the screen that the app then opens: the home screen.
     */
    public Activity signIn(String phone, String password) throws InterruptedException {
        launch();
        follow(15000);
        tap(app.getString(R.string.loginPhone));
        follow(5000);
        type(R.id.numTelLogin, phone);
        type(R.id.passwordLogin, password);
        tap(R.id.loginBtn);
        return follow(10000);
    }

    /**
     * Opens the activity over the current one, which is paused first, then stopped (and destroyed
     * when it finished), as Android does.
     */
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> previous = shown();
        if (previous != null) {
            previous.pause();
        }
        try {
            stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        current = stack.peek().get();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        stack.removeIf(controller -> controller.get().isFinishing());
        show();
        return current;
    }

    /**
     * The end of a test's run, as the app's process ends: its screens are taken down (paused,
     * stopped, destroyed), so that a reply that comes late finds no screen to lay out while the
     * next test starts. PhoneTestRunner calls it after each test.
     */
    public static void close() {
        // the requests still under way end with the process: their late answers reach no later run
        MyApplication.getRequestQueue().cancelAll(request -> true);
        for (ActivityController<? extends Activity> controller : last == null ? new ArrayDeque<ActivityController<? extends Activity>>() : last.stack) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        last = null;
    }

    /** The controller of the activity shown, if the phone follows it. */
    private ActivityController<? extends Activity> shown() {
        return stack.stream().filter(controller -> controller.get() == current).findFirst().orElse(null);
    }

    /** Presses Back: the screen is left (Android pauses it) for the one that it opens, which is returned; else null. */
    public Activity back() throws InterruptedException {
        current.onBackPressed();
        return follow(5000);
    }

    /**
     * Lets the app run (its timers and the server's replies) for up to the given time, and opens the
     * next activity that it starts, or brings back the one under the current one once this finishes,
     * if any: that one is returned; else null.
     */
    public Activity follow(long millis) throws InterruptedException {
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                Activity caller = current;
                open(next);
                if (started != null && started.requestCode >= 0 && current.isFinishing()) {
                    // a screen that gives its result at once (the cropper): back to the caller with it
                    shadowOf(caller).receiveResult(next, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                    current = caller;
                }
                return current;
            }
            ActivityController<? extends Activity> finished = current != null && current.isFinishing() ? shown() : null;
            stack.removeIf(controller -> controller.get().isFinishing());
            if (current != null && current.isFinishing() && !stack.isEmpty()) {
                // the activity under the finished one comes back, and the finished one goes
                if (finished != null) {
                    finished.pause();
                }
                current = stack.peek().restart().resume().postResume().get();
                if (finished != null) {
                    finished.stop().destroy();
                }
                show();
                return current;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The user picks a file of the phone in the picker that the app opened for its result; the app
     * gets its content Uri, whose name, type and bytes the phone serves. A sound or a video lasts 30 s.
     */
    public void pick(String name, String type, byte[] bytes) {
        if (ShadowContentResolver.getProvider(Uri.parse("content://phone.files")) == null) {
            Robolectric.setupContentProvider(Files.class, "phone.files");
        }
        Files.types.put(name, type);
        Uri uri = Uri.parse("content://phone.files/" + name);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowActivity.IntentForResult picker = shadowOf(current).getNextStartedActivityForResult();
        shadowOf(current).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The names and types of the phone's files, as its picker hands them out (see pick). */
    public static class Files extends ContentProvider {
        static final Map<String, String> types = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return types.get(uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Runs the app until the condition holds (its timers and the server's replies), or fails. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    /**
     * Answers the screen that the app has just started for a result, as that screen (another app's)
     * does: with this result. Gives the intent that started it.
     */
    public Intent answer(int resultCode, Intent data) {
        Intent request = shadowOf(app).getNextStartedActivity();
        shadowOf(current).getNextStartedActivityForResult();
        shadowOf(current).receiveResult(request, resultCode, data);
        return request;
    }

    /** The gallery's picker, started by the app: the user picks a picture (the stand-in's placeholder). */
    public void pickPicture() throws java.io.IOException {
        try (InputStream picture = Backend.class.getResourceAsStream("placeholder.png")) {
            pick("picture.png", "image/png", picture.readAllBytes());
        }
    }

    /**
     * Plays Facebook, whose login screen (the SDK's FacebookActivity, which hands over to the
     * Facebook app) the app has just started: the user accepts with this account of the stand-in's
     * data file ("facebook"), and Facebook gives back the login result with the account's token.
     */
    public void facebook(JSONObject account) throws JSONException {
        Bundle extras = shadowOf(app).peekNextStartedActivity().getBundleExtra(LoginFragment.REQUEST_KEY);
        LoginClient.Request request = extras.getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(account.getString("accessToken"), request.getApplicationId(), account.getString("id"),
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 86400000L * 60), new Date(), null);
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
    }

    /** The view with this id: on the dialog (popup, bottom sheet) shown over the screen, if it has one, else on the screen. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return (T) (view != null ? view : current.findViewById(id));
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public void tap(int id) {
        view(id).performClick();
    }

    /** Taps the view with this id (View.NO_ID: the row) in the row at this position of a list, once the list shows it. */
    public void tapInList(int list, int position, int id) throws InterruptedException {
        RecyclerView recyclerView = view(list);
        await(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        (id == View.NO_ID ? row : row.findViewById(id)).performClick();
    }

    /** Taps the view with this id on the popup window shown last (a PopupWindow's menu). */
    public void inPopup(int id) {
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Taps the view that shows this text: as a finger does, the innermost clickable one under it. */
    public void tap(String text) {
        View view = find(current.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + current.getClass().getSimpleName());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts that the screen shows, and those of the dialog shown over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (Window window : new Window[]{current.getWindow(), dialog != null && dialog.isShowing() ? dialog.getWindow() : null}) {
            if (window == null) {
                continue;
            }
            find(window.getDecorView(), v -> {
                if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    texts.add(((TextView) v).getText().toString());
                }
                return false;
            });
        }
        return texts;
    }

    /** The numbers of the badges shown over this view and the views beside it (BadgeView draws them in their parent's overlay). */
    public List<String> badges(int id) {
        ViewGroup overlay = ReflectionHelpers.getField(((View) current.findViewById(id).getParent()).getOverlay(), "mOverlayViewGroup");
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i).getVisibility() == View.VISIBLE) {
                numbers.add(((TextView) overlay.getChildAt(i)).getText().toString());
            }
        }
        return numbers;
    }

    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen's class and texts, and saves its picture. */
    public void show() {
        System.out.println("== " + current.getClass().getSimpleName() + ": " + String.join(" | ", texts()));
        if (pictures == null) {
            return;
        }
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        pictures.mkdirs();
        File file = new File(pictures, String.format("%02d-%s.png", ++shown, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
