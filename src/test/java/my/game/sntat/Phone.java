package my.game.sntat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
    private ActivityController<? extends Activity> controller;

    public Phone(File pictures) throws Exception {
        this.pictures = pictures;
        backend = Backend.reset();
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

    /**
     * Opens the activity; the one that was shown is paused first, then stopped (and destroyed when
     * it finished), as Android does.
     */
    public Activity open(Intent intent) {
        ActivityController<? extends Activity> previous = controller;
        if (previous != null) {
            previous.pause();
        }
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        current = controller.get();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        show();
        return current;
    }

    /**
     * Lets the app run (its timers and the server's replies) for up to the given time, and opens the
     * next activity that it starts, if any: that one is returned; else null.
     */
    public Activity follow(long millis) throws InterruptedException {
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
            Thread.sleep(20);
        }
        return null;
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
