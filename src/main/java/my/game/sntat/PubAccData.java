/*
 * Carries one feed publication as strings plus a list of media addresses. fromJson builds one
 * through Gson, and the three setters change the like type, like count and signal of an item
 * already built.
 */
package my.game.sntat;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A publication of the news feed: its author, text, media, counts, the current user's reaction and
 * its dates. fromJson reads one back from JSON whose keys are its field names.
 */
public class PubAccData {

    /**
     * Package-private, unlike the other fields, so classes in this package can read them without
     * getters.
     */
    String userName, textPub;
    private String userImage, nbrComment, nbrLike, codeParrinage, category, likeType, id, type, badge, trend, datePublication, createdAtRaw, signal;
    /**
     * Can hold several entries; fromJson fills it from a JSON array of strings.
     */
    private ArrayList<String> mediaUri;

    /**
     * Takes sixteen arguments, fifteen of them strings, in an order that differs from the field
     * declarations; swapping two strings compiles without error.
     */
    public PubAccData(String userName, String userImage, String textPub, ArrayList<String> mediaUri, String nbrComment, String nbrLike, String codeParrinage, String category, String likeType, String id, String type, String badge, String trend, String datePublication, String createdAtRaw, String signal) {
        this.userName = userName;
        this.userImage = userImage;
        this.textPub = textPub;
        this.mediaUri = mediaUri;
        this.nbrComment = nbrComment;
        this.nbrLike = nbrLike;
        this.codeParrinage = codeParrinage;
        this.category = category;
        this.likeType = likeType;
        this.id = id;
        this.type = type;
        this.badge = badge;
        this.trend = trend;
        this.datePublication = datePublication;
        this.createdAtRaw = createdAtRaw;
        this.signal = signal;
    }

    public static PubAccData fromJson(JSONObject jsonObject) {
        // Gson matches JSON keys to these field names: {"textPub":"hi","nbrLike":"3"} fills
        // textPub and nbrLike. A missing key leaves its field null, and a key with any other name
        // is ignored.
        return new Gson().fromJson(jsonObject.toString(), PubAccData.class);
    }

    public String getBadge() {
        return badge;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public String getDatePublication() {
        return datePublication;
    }

    public String getId() {
        return id;
    }

    public String getLikeType() {
        return likeType;
    }

    public ArrayList<String> getMediaUri() {
        return mediaUri;
    }

    public String getNbrComment() {
        return nbrComment;
    }

    public String getNbrLike() {
        return nbrLike;
    }

    public String getSignal() {
        return signal;
    }

    public String getTextPub() {
        return textPub;
    }

    public String getTrend() {
        return trend;
    }

    public String getType() {
        return type;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public void setNbrLike(String nbrLike) {
        this.nbrLike = nbrLike;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }
}
