package my.game.sntat;

/**
 * Adds a phone number for a user who has no password yet (profilActivity opens ChangePhoneActivity
 * for the others): the same two steps on the same endpoints, the number and a password, then the
 * SMS code. The server keeps the password typed here as the account's password once the code is
 * confirmed.
 */
public class AddPhoneActivity extends ChangePhoneActivity {
}
