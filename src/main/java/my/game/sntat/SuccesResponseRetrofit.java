/*
 * Plain holder for a backend reply carrying a success string and a block flag, with a getter and
 * setter for each.
 */
package my.game.sntat;

public class SuccesResponseRetrofit {
    /**
     * Each constructor sets one field only; the other keeps its default, null or 0.
     */
    String success ; int isBlock ;

    public SuccesResponseRetrofit(int isBlock) {
        this.isBlock = isBlock;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public SuccesResponseRetrofit(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
