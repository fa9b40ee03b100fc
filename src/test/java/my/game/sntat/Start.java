package my.game.sntat;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app on a new phone, as a user goes through it. Robolectric is the phone;
 * this class does only the phone's and the user's part (Phone). The launcher screen leads to the
 * sign-in choice; the user signs in by phone number (the first user of the backend stand-in's data
 * file, or -Dstart.phone / -Dstart.password) and reaches the home screen; the app is then started
 * again and goes straight home with the saved sign-in. Each screen's class and texts are printed, its
 * picture saved in target/start. Run: mvn -B test -Dtest=Start
 */
@RunWith(PhoneTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone(new File("target/start"));
        // the launcher screen waits 4 s, then asks the server whether this version may go on
        phone.signIn(System.getProperty("start.phone", "555000111"), System.getProperty("start.password", "sntat1234"));
        while (phone.follow(10000) != null) {
            // each screen that the app opens by itself
        }
        phone.show();

        System.out.println("== the app is started again, with the saved sign-in");
        phone.current.finishAffinity();
        phone.launch();
        while (phone.follow(15000) != null) {
        }
        phone.show();
    }
}
