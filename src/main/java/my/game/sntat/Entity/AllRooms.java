/*
 * Holds one chat room's data as a Room table row, built either from a server JSON object or from
 * explicit values. The JSON constructor copies known keys into fields, stamps updatedAt with the
 * current time and always marks the room as not owned. objectToJson goes the other way through
 * Gson, but the keys it produces are the Java field names rather than the server's keys. Room
 * creates rows through the public no-argument constructor and setters, because every other
 * constructor is marked @Ignore.
 */
package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class AllRooms {
    /**
     * Primary key of the table, so two rooms with the same idRoom share one row key; the JSON
     * constructor fills it from the server key "id".
     */
    @PrimaryKey
    @NonNull
    String idRoom;
    /**
     * Flags such as isOwner, isAdmin and isFav are kept as text, not booleans, so callers have to
     * compare strings like "false".
     */
    String updatedAt, name, image,  numberOnline, ownerId, isOwner, background, isAdmin, isFav;
    int maxUser;
    String micro;

    public String getMicro() {
        return micro;
    }

    public void setMicro(String micro) {
        this.micro = micro;
    }

    public int getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
    /**
     * Serialises every non-transient field by its Java name, so the server key "id" comes back as
     * "idRoom" and "affiliations_count" as "numberOnline"; the result cannot be passed back to the
     * JSON constructor as it is.
     */
    public JSONObject objectToJson() throws JSONException {
        Gson gson = new Gson();
        String sondJson = gson.toJson(this);
        return new JSONObject(sondJson);
    }
    /**
     * Parses fields in order inside one try block, so the first missing or mistyped key stops the
     * parse silently; fields after it stay null, or 0 for maxUser.
     */
    @Ignore
    public AllRooms(JSONObject obj) {
        super();
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss", Locale.ENGLISH);
            // Set before any key is read, so updatedAt is filled even when parsing fails; the
            // fixed-width digits make string order match time order in the device's default time
            // zone.
            updatedAt = dateFormat.format(new Date()); // format ex:- 20220630_150015

            name = obj.getString("name");
            idRoom =obj.getString("id");
            image = obj.getString("image");
            // The count is read as a number and stored as text, so a count of 12 becomes "12".
            numberOnline = String.valueOf(obj.getInt("affiliations_count"));
            ownerId = obj.getString("owner");
            // Always "false" here, whatever the server sent; a caller has to set it afterwards if
            // the room is owned.
            isOwner = "false";
            isFav = obj.getString("fav");
            background =obj.getString("background");
            isAdmin = obj.getString("admin");
            maxUser = obj.getInt("maxAffiliations");
            micro = obj.getString("micro");
        }catch (Exception ignored){
        }
    }
    /**
     * Keeps the caller's updatedAt unchanged, for rebuilding a room from stored values.
     */
    @Ignore
    public AllRooms(String name, String idRoom, String image, String numberOnline, String ownerId, String isOwner, String background, String isAdmin, String updatedAt, String isFav, int maxUser, String micro) {
        this.name = name;
        this.idRoom = idRoom;
        this.image = image;
        this.numberOnline = numberOnline;
        this.ownerId = ownerId;
        this.isOwner = isOwner;
        this.background = background;
        this.isAdmin = isAdmin;
        this.updatedAt = updatedAt;
        this.isFav = isFav;
        this.maxUser = maxUser;
        this.micro = micro;
    }
    /**
     * Same fields as the constructor above, but updatedAt is the moment of construction.
     */
    @Ignore
    public AllRooms(String name, String idRoom, String image, String numberOnline, String ownerId, String isOwner, String background, String isAdmin, String isFav, int maxUser, String micro) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.ENGLISH);
        updatedAt = dateFormat.format(new Date()); // format ex:- 20220630_150015
        this.name = name;
        this.idRoom = idRoom;
        this.image = image;
        this.numberOnline = numberOnline;
        this.ownerId = ownerId;
        this.isOwner = isOwner;
        this.background = background;
        this.isAdmin = isAdmin;
        this.isFav = isFav;
        this.maxUser = maxUser;
        this.micro = micro;
    }

    public AllRooms(){

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(String idRoom) {
        this.idRoom = idRoom;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNumberOnline() {
        return numberOnline;
    }

    public void setNumberOnline(String numberOnline) {
        this.numberOnline = numberOnline;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }
}
