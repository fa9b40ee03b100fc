package my.game.sntat;

/**
 * A gift announcement shown in the room, in the order the room builds it: the date, the room's id
 * (a top user's shown code), the sender's name, the message, the gift type, its picture, how many
 * were sent, the room's name (a top user's name) and the sender's badge. The banner shows the name
 * (getIdPubGift) and joins the room by its id (getId_room).
 */
public class PubGift {

    private String time;
    private String idPubGift;
    private String senderName;
    private String message;
    private String typeGift;
    private String urlPicGift;
    private String multiGift;
    private String id_room;
    private String badge;

    public PubGift(String time, String id_room, String senderName, String message, String typeGift, String urlPicGift, String multiGift, String idPubGift, String badge) {
        this.time = time;
        this.idPubGift = idPubGift;
        this.senderName = senderName;
        this.message = message;
        this.typeGift = typeGift;
        this.urlPicGift = urlPicGift;
        this.multiGift = multiGift;
        this.id_room = id_room;
        this.badge = badge;
    }

    public String getTime() {
        return time;
    }

    public String getIdPubGift() {
        return idPubGift;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    public String getTypeGift() {
        return typeGift;
    }

    public String getUrlPicGift() {
        return urlPicGift;
    }

    public String getMultiGift() {
        return multiGift;
    }

    public String getId_room() {
        return id_room;
    }

    public String getBadge() {
        return badge;
    }
}
