/*
 * Holds the data for one reply under a comment: author name and image, text, counters, like type,
 * and ids tying it to its publication, comment and referenced reply, plus badge, signal and gift
 * details. Two constructors accept two different sets of inputs, and each field has a getter and a
 * setter that callers use to read and update it. All counters are kept as strings, so any
 * arithmetic needs parsing by the caller.
 */
package my.game.sntat;

public class RepondeCommentData {
    String id;
    String userName,userReply;
    String userImage;
    /**
     * Typed as CharSequence so the second constructor can store styled text such as a Spanned; the
     * first constructor only ever stores a plain String.
     */
    CharSequence Comment;
    String ImageComment;
    String nbrLike,likeType;
    String idPublication,idComment,badge,signal;
    String codeParrinage;
    /**
     * Defaults to false; only the second constructor or setGift changes it.
     */
    boolean isGift;
    String urlGift,refReply;
    String numbergift;
    String nbrComment;


    /**
     * Takes a String comment and a signal but no gift data, so isGift stays false and numbergift
     * and urlGift stay null. After codeParrinage its parameter order differs from the second
     * constructor, so arguments must be matched by position to this signature.
     */
    public RepondeCommentData(String imageComment, String userName, String userImage, String comment, String nbrComment, String nbrLike, String codeParrinage, String likeType, String id, String idPublication, String idComment, String refReply, String userReply, String badge, String signal) {
        this.userName = userName;
        this.userImage = userImage;
        this.Comment = comment;
        this.nbrLike = nbrLike;
        this.ImageComment = imageComment;
        this.codeParrinage = codeParrinage;
        this.likeType = likeType;
        this.nbrComment = nbrComment;
        this.id=id;
        this.idPublication=idPublication;
        this.idComment=idComment;
        this.refReply=refReply;
        this.userReply=userReply;
        this.badge=badge;
        this.signal=signal;
    }

    /**
     * Takes the comment as a CharSequence plus the gift fields but no signal, so signal stays null
     * until setSignal is called.
     */
    public RepondeCommentData(String ImageComment, String userName, String userImage, CharSequence comment, String nbrComment, String nbrLike, String codeParrinage, boolean isGift, String numbergift, String urlGift, String likeType, String id, String idPublication, String idComment, String refReply, String userReply, String badge) {
        this.userName = userName;
        this.userImage = userImage;
        this.Comment = comment;
        this.nbrLike = nbrLike;
        this.ImageComment = ImageComment;
        this.codeParrinage = codeParrinage;
        this.isGift = isGift;
        this.numbergift = numbergift;
        this.urlGift = urlGift;
        this.id=id;
        this.likeType=likeType;
        this.idPublication=idPublication;
        this.idComment=idComment;
        this.nbrComment=nbrComment;
        this.refReply=refReply;
        this.userReply=userReply;
        this.badge=badge;
    }

    /**
     * Returns null for objects built with the second constructor unless setSignal was called.
     */
    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public CharSequence getComment() {
        return Comment;
    }

    public void setComment(CharSequence comment) {
        Comment = comment;
    }

    /**
     * Returns the like count as the string it was given; it is never parsed or validated here.
     */
    public String getNbrLike() {
        return nbrLike;
    }

    public void setNbrLike(String nbrLike) {
        this.nbrLike = nbrLike;
    }

    public String getImageComment() {
        return ImageComment;
    }

    public void setImageComment(String imageComment) {
        ImageComment = imageComment;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public void setCodeParrinage(String codeParrinage) {
        this.codeParrinage = codeParrinage;
    }

    /**
     * The boolean accessor pair uses is/set naming, so the isGift field is reached through
     * isGift() and setGift().
     */
    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean gift) {
        isGift = gift;
    }

    public String getNumbergift() {
        return numbergift;
    }

    public void setNumbergift(String numbergift) {
        this.numbergift = numbergift;
    }

    public String getUrlGift() {
        return urlGift;
    }

    public void setUrlGift(String urlGift) {
        this.urlGift = urlGift;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdPublication() {
        return idPublication;
    }

    public void setIdPublication(String idPublication) {
        this.idPublication = idPublication;
    }

    public String getNbrComment() {
        return nbrComment;
    }

    public void setNbrComment(String nbrComment) {
        this.nbrComment = nbrComment;
    }

    public String getIdComment() {
        return idComment;
    }

    public void setIdComment(String idComment) {
        this.idComment = idComment;
    }

    public String getRefReply() {
        return refReply;
    }

    public void setRefReply(String refReply) {
        this.refReply = refReply;
    }

    public String getUserReply() {
        return userReply;
    }

    public void setUserReply(String userReply) {
        this.userReply = userReply;
    }
}
