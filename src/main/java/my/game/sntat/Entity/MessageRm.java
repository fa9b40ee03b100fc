/*
 * Holds one chat message as a Room table row keyed by idMessage, with the sender's display data,
 * reply preview and gift details all kept as plain strings. Room loads rows through the public
 * no-argument constructor, and the full constructor is for building a message in one call. Fields
 * can also be changed one at a time through the setters.
 */
package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class MessageRm {
    String body;
    String sender;
    String idRoom;
    /**
     * The only key: messages with the same idMessage map to the same row, while idRoom is just a
     * plain column for grouping by room.
     */
    @PrimaryKey
    @NonNull
    String idMessage;
    String msgTime;
    String nameSender;
    String urlSender;
    String color;
    String nameUserToReply;
    /**
     * Text of the message being replied to, paired with nameUserToReply to show a reply preview.
     */
    String bodyToReply;
    String giftImage;
    /**
     * Gift count is stored as text, so arithmetic needs parsing first.
     */
    String giftNumber;
    String badgeSender;
    String fromTop;

    public String getFromTop() {
        return fromTop;
    }

    public void setFromTop(String fromTop) {
        this.fromTop = fromTop;
    }

    public String getBadgeSender() {
        return badgeSender;
    }

    public void setBadgeSender(String badgeSender) {
        this.badgeSender = badgeSender;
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
     * All fourteen parameters are Strings, so swapping two still compiles and silently stores
     * values in the wrong columns; keep the argument order exactly body, sender, idRoom,
     * idMessage, msgTime and so on.
     */
    @Ignore
    public MessageRm(final String body, final String sender, final String idRoom,
                     final String idMessage, final String msgTime, String nameSender, String urlSender, String color, String nameUserToReply, String bodyToReply, String giftImage, String giftNumber, String badgeSender, String fromTop) {
        this.body = body;
        this.sender = sender;
        this.idRoom = idRoom;
        this.idMessage = idMessage;
        this.msgTime = msgTime;
        this.nameSender = nameSender;
        this.urlSender = urlSender;
        this.color = color;
        this.nameUserToReply = nameUserToReply;
        this.bodyToReply = bodyToReply;
        this.giftImage = giftImage;
        this.giftNumber = giftNumber;
        this.badgeSender = badgeSender;
        this.fromTop = fromTop;
    }
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNameSender() {
        return nameSender;
    }

    public void setNameSender(String nameSender) {
        this.nameSender = nameSender;
    }

    public String getUrlSender() {
        return urlSender;
    }

    public void setUrlSender(String urlSender) {
        this.urlSender = urlSender;
    }

    /**
     * Used by Room, which then fills fields itself; an instance made here has a null idMessage
     * until one is set.
     */
    public MessageRm() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(String idRoom) {
        this.idRoom = idRoom;
    }

    public String getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

}
