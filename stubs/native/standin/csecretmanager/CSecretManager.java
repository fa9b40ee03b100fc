package standin.csecretmanager;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native library CSecretManager, which is not in the sources (README,
 * "Stand-ins"). It decodes nothing and reveals nothing: it holds no hidden value and only lets the
 * classes that declare its methods load and their calls return here. extractRealSecretFromSecret
 * gives back its input as it came; rehjfuiYTGHBNoin gives the names of the packages installed on
 * this device. The nested classes are Robolectric shadows of those native methods, one for each
 * class that declares them (all activities, so each is an activity's shadow too), named in
 * src/test/resources/robolectric.properties for the tests and the start alike: Robolectric then
 * instruments just those classes, and their System.loadLibrary("CSecretManager") does nothing.
 */
public final class CSecretManager {

    private CSecretManager() {
    }

    static String extractRealSecretFromSecret(String secret) {
        return secret;
    }

    static String[] rehjfuiYTGHBNoin(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        String[] names = new String[packages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = packages.get(i).packageName;
        }
        return names;
    }

    @Implements(className = "my.game.sntat.Splachscreen", isInAndroidSdk = false)
    public static class OfSplachscreen extends ShadowActivity {
        @Implementation
        protected String extractRealSecretFromSecret(String secret, Context context) {
            return CSecretManager.extractRealSecretFromSecret(secret);
        }
    }

    @Implements(className = "my.game.sntat.ListOffreActivity", isInAndroidSdk = false)
    public static class OfListOffreActivity extends ShadowActivity {
        @Implementation
        protected String extractRealSecretFromSecret(String secret, Context context) {
            return CSecretManager.extractRealSecretFromSecret(secret);
        }
    }

    @Implements(className = "my.game.sntat.ChoixChatGame", isInAndroidSdk = false)
    public static class OfChoixChatGame extends ShadowActivity {
        @Implementation
        protected String[] rehjfuiYTGHBNoin(Context context) {
            return CSecretManager.rehjfuiYTGHBNoin(context);
        }
    }

    @Implements(className = "my.game.sntat.AcceuilActivity", isInAndroidSdk = false)
    public static class OfAcceuilActivity extends ShadowActivity {
        @Implementation
        protected String[] rehjfuiYTGHBNoin(Context context) {
            return CSecretManager.rehjfuiYTGHBNoin(context);
        }
    }

    @Implements(className = "my.game.sntat.AccueilCompteurActivity", isInAndroidSdk = false)
    public static class OfAccueilCompteurActivity extends ShadowActivity {
        @Implementation
        protected String[] rehjfuiYTGHBNoin(Context context) {
            return CSecretManager.rehjfuiYTGHBNoin(context);
        }
    }

    @Implements(className = "my.game.sntat.ChoixDelegateActivity", isInAndroidSdk = false)
    public static class OfChoixDelegateActivity extends ShadowActivity {
        @Implementation
        protected String extractRealSecretFromSecret(String secret, Context context) {
            return CSecretManager.extractRealSecretFromSecret(secret);
        }
    }

    @Implements(className = "my.game.sntat.DtailsPublicationFromNotifActivity", isInAndroidSdk = false)
    public static class OfDtailsPublicationFromNotifActivity extends ShadowActivity {
        @Implementation
        protected String extractRealSecretFromSecret(String secret, Context context) {
            return CSecretManager.extractRealSecretFromSecret(secret);
        }
    }

    @Implements(className = "my.game.sntat.acticitefriendslist", isInAndroidSdk = false)
    public static class OfActicitefriendslist extends ShadowActivity {
        @Implementation
        protected String extractRealSecretFromSecret(String secret, Context context) {
            return CSecretManager.extractRealSecretFromSecret(secret);
        }

        @Implementation
        protected String[] rehjfuiYTGHBNoin(Context context) {
            return CSecretManager.rehjfuiYTGHBNoin(context);
        }
    }
}
