package my.game.sntat;

import java.util.ArrayList;

/**
 * A comment of a publication: the same data as a reply (RepondeCommentData); the replies that its
 * callers pass are not read from it. It answers no comment, so idComment, refReply and userReply
 * stay null.
 */
public class CommentData extends RepondeCommentData {

    public CommentData(String imageComment, String userName, String userImage, String comment, String nbrComment, String nbrLike, ArrayList<RepondeCommentData> replies, String codeParrinage, String likeType, String id, String idPublication, String badge, String signal) {
        super(imageComment, userName, userImage, comment, nbrComment, nbrLike, codeParrinage, likeType, id, idPublication, null, null, null, badge, signal);
    }

    public CommentData(String imageComment, String userName, String userImage, CharSequence comment, String nbrComment, String nbrLike, ArrayList<RepondeCommentData> replies, String codeParrinage, boolean isGift, String numbergift, String urlGift, String likeType, String id, String idPublication, String badge, String signal) {
        super(imageComment, userName, userImage, comment, nbrComment, nbrLike, codeParrinage, isGift, numbergift, urlGift, likeType, id, idPublication, null, null, null, badge);
        this.signal = signal;
    }
}
