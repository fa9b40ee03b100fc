package my.game.sntat;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's runner, which also installs the content providers that the manifest declares before
 * the application is created, as Android does at a process start (Robolectric can, but only when
 * told). Firebase starts through one of them (FirebaseInitProvider), so Crashlytics is ready.
 * The app's database is opened anew, as in a new process.
 * After each test the phone takes the app's screens down (Phone.close).
 */
public class PhoneTestRunner extends RobolectricTestRunner {

    public PhoneTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // a new process opens the app's database anew, in this test's files: no earlier test's rows
        ReflectionHelpers.setStaticField(sandbox.getRobolectricClassLoader().loadClass(AppDatabase.class.getName()), "instance", null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Phone.class.getName()).getMethod("close").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
