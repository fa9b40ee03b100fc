/*
 * Declares an empty class with no fields or methods of its own.
 */
package my.game.sntat;

public class ResponseRetrofitIsBlock {
}
