/*
 * Makes the app's own services run under Robolectric by keeping one live instance of each. For an
 * intent that names a service class of the app's package, the service is built and created once
 * and kept in a map. Starts and binds of that class then reach the same instance. A start posts
 * onStartCommand to the main looper with a rising start id. A bind registers the service's onBind
 * binder for the intent before the superclass builds the connection. Intents with no component, or
 * for another package, get only the superclass's behaviour.
 */
package my.game.sntat;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * What Android does for the app's own services, which Robolectric only records: a service that is
 * started or bound is created once (onCreate), a start reaches its onStartCommand, a binding gets
 * the binder of its onBind. Given to Robolectric in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class PhoneInstrumentation extends ShadowInstrumentation {
    /**
     * Created services keyed by class name. Nothing here removes them, so a later start or bind of
     * the same class reuses the instance without a second onCreate.
     */
    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    private Service service(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        // computeIfAbsent runs the builder (and so onCreate) only for a class name not yet in the
        // map.
        return services.computeIfAbsent(component.getClassName(), name -> {
            try {
                return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName started = super.startService(intent);
        Service service = service(intent);
        if (service != null) {
            // Posted rather than called, so onStartCommand runs only when the main looper is idled
            // (as Phone.follow and Phone.await do), after startService has returned; ids count 1,
            // 2, … across all starts of this instance.
            new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, ++startId));
        }
        return started;
    }

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        Service service = service(intent);
        if (service != null) {
            // The binder is registered before the superclass call, so the binding it sets up hands
            // over this service's binder.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        return super.getServiceConnectionDataWrapper(intent);
    }
}
