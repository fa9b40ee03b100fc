package my.game.sntat;

/**
 * A user who reacted to a comment: the user summary of ListFriend plus the icon of the reaction.
 */
public class UserData extends ListFriend {

    private int like;

    public UserData(String userName, String userImage, int like, String codeParrainage, String badge) {
        super(userName, userImage, codeParrainage, "", badge, "");
        this.like = like;
    }

    public String getUserName() {
        return getNom();
    }

    public String getUserImage() {
        return getImage();
    }

    public int getLike() {
        return like;
    }
}
