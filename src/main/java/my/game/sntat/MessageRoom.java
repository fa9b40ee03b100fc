/*
 * Holds one room chat message: its id, date, sender name and id, text, avatar image, color, reply
 * target, gift, badge and a fromTop value. It has three constructors: 13 arguments set everything,
 * 10 add a reply, and 8 give a plain message. The shorter two set the unused color, reply and gift
 * fields to empty strings instead of leaving them null. There is no no-argument constructor, so
 * each instance starts from one of these three.
 */
package my.game.sntat;

public class MessageRoom {
    String dateMsg;
    String nomMsg;
    String textMsg;
    String idNomMsg;
    String imageuserMsg;
    String color;
    String nameUserToReply;
    String bodyToReply;
    String giftImage;
    String giftNumber;
    String idMessage;
    String badgeMsg;
    String fromTop;

    public String getFromTop() {
        return fromTop;
    }

    public void setFromTop(String fromTop) {
        this.fromTop = fromTop;
    }

    public String getBadgeMsg() {
        return badgeMsg;
    }

    public void setBadgeMsg(String badgeMsg) {
        this.badgeMsg = badgeMsg;
    }

    public String getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getBodyToReply() {
        return bodyToReply;
    }

    public void setBodyToReply(String bodyToReply) {
        this.bodyToReply = bodyToReply;
    }

    public String getNameUserToReply() {
        return nameUserToReply;
    }

    public void setNameUserToReply(String nameUserToReply) {
        this.nameUserToReply = nameUserToReply;
    }

    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments; the order
     * starts with idMessage and ends with giftImage, giftNumber, badgeMsg and fromTop.
     */
    public MessageRoom(String idMessage, String dateMsg, String nomMsg, String textMsg , String idNomMsg, String imageuserMsg, String color , String nameUserToReply, String bodyToReply, String giftImage, String giftNumber, String badgeMsg, String fromTop) {
        this.dateMsg = dateMsg;
        this.nomMsg = nomMsg;
        this.textMsg = textMsg;
        this.idNomMsg = idNomMsg;
        this.imageuserMsg = imageuserMsg;
        this.color = color;
        this.nameUserToReply = nameUserToReply;
        this.bodyToReply = bodyToReply;
        this.giftImage = giftImage;
        this.giftNumber = giftNumber;
        this.idMessage = idMessage;
        this.badgeMsg = badgeMsg;
        this.fromTop = fromTop;

    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImageuserMsg() {
        return imageuserMsg;
    }

    public void setImageuserMsg(String imageuserMsg) {
        this.imageuserMsg = imageuserMsg;
    }

    /**
     * A plain message: color, both reply fields and both gift fields start as empty strings.
     */
    public MessageRoom(String idMessage, String dateMsg, String nomMsg, String textMsg , String idNomMsg, String imageuserMsg, String badgeMsg, String fromTop) {
        this.dateMsg = dateMsg;
        this.nomMsg = nomMsg;
        this.textMsg = textMsg;
        this.idNomMsg = idNomMsg;
        this.imageuserMsg = imageuserMsg;
        // Empty strings rather than null, so code that reads these getters on a plain message gets
        // "" back.
        this.color = "";
        this.nameUserToReply = "";
        this.bodyToReply = "";
        this.giftImage = "";
        this.giftNumber = "";
        this.idMessage = idMessage;
        this.badgeMsg = badgeMsg;
        this.fromTop = fromTop;

    }

    /**
     * A reply message: nameUserToReply and bodyToReply are given, while color and the gift fields
     * start empty. The overloads differ only by argument count, 8, 10 or 13.
     */
    public MessageRoom(String idMessage, String dateMsg, String nomMsg, String textMsg , String idNomMsg, String imageuserMsg, String nameUserToReply, String bodyToReply , String badgeMsg, String fromTop) {
        this.dateMsg = dateMsg;
        this.nomMsg = nomMsg;
        this.textMsg = textMsg;
        this.idNomMsg = idNomMsg;
        this.imageuserMsg = imageuserMsg;
        this.color = "";
        this.nameUserToReply = nameUserToReply;
        this.bodyToReply = bodyToReply;
        this.giftImage = "";
        this.giftNumber = "";
        this.idMessage = idMessage;
        this.badgeMsg = badgeMsg;
        this.fromTop = fromTop;

    }

    public String getIdNomMsg() {
        return idNomMsg;
    }

    public void setIdNomMsg(String idNomMsg) {
        this.idNomMsg = idNomMsg;
    }

    public String getDateMsg() {
        return dateMsg;
    }

    public void setDateMsg(String dateMsg) {
        this.dateMsg = dateMsg;
    }

    public String getNomMsg() {
        return nomMsg;
    }

    public void setNomMsg(String nomMsg) {
        this.nomMsg = nomMsg;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }
}
