package my.game.sntat;

/**
 * The room declares a field of this type (recycleMessageAdapter) and never builds or calls it:
 * its messages are shown by CustomMessageAdapter. No member is used, so none is written.
 */
public class RecycleMessageAdapter {
}
