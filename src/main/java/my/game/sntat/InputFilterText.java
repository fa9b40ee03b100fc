package my.game.sntat;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only a whole number between min and max ("1" and "999" for a gift count).
 */
public class InputFilterText implements InputFilter {

    private final int min, max;

    public InputFilterText(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        // refused: nothing is inserted (a deletion still happens)
        return "";
    }
}
