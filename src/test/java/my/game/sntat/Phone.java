package my.game.sntat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.backend.Backend;
import standin.backend.State;

/**
 * The phone's part of a run, for the start and the tests: the backend stand-in is up, the phone
 * takes its time from the network, the installed app carries its signing certificate. Then the app
 * is launched as the launcher does, and each activity that it starts is followed as Android would.
 * A user's taps and typing go through the screens' own views.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    public final State backend;
    /** Where pictures of the screens go (null: none). */
    private final File pictures;
    private int shown;
    public Activity current;

    public Phone(File pictures) throws Exception {
        this.pictures = pictures;
        backend = Backend.reset();
        // a new run is a new process: nothing of an earlier one is left listening to the app's local broadcasts
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Android's VM calls itself Dalvik: Retrofit then hands the app its replies on the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, Phone.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        packageInfo.signatures = new Signature[]{new Signature(signingCertificate())};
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

    public Activity open(Intent intent) {
        try {
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        show();
        return current;
    }

    /**
     * Lets the app run (its timers and the server's replies) for up to the given time, and opens the
     * next activity that it starts, if any: that one is returned; else null. One that gives its result
     * at once (the image cropper) hands it back to the activity that started it, as Android does, and
     * the wait goes on there.
     */
    public Activity follow(long millis) throws InterruptedException {
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity caller = current;
                open(next);
                if (!current.isFinishing() || shadowOf(current).getResultIntent() == null) {
                    return current;
                }
                shadowOf(caller).receiveResult(next, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                current = caller;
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

    public void type(int id, String text) {
        ((EditText) current.findViewById(id)).setText(text);
    }

    public void tap(int id) {
        current.findViewById(id).performClick();
    }

    /** Taps the view that shows this text. */
    public void tap(String text) {
        View view = find(current.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + current.getClass().getSimpleName());
        }
        view.performClick();
    }

    /** The texts that the screen shows. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        find(current.getWindow().getDecorView(), v -> {
            if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return texts;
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
