/*
 * Describes another user for display, with name, referral code, image, badge and top-ten marker,
 * and is not a Room entity. Creating an instance with values stamps usedAt with the current time.
 * Identity comes only from userCodeParrainage, so sets and maps treat users with the same code as
 * one user even when other fields differ.
 */
package my.game.sntat.Entity;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUsers {
    /**
     * Public and never set by either constructor, so it stays 0 unless a caller assigns it; Gson
     * still writes it out.
     */
    public int id;
    String usedAt;
    String userNom;
    String userCodeParrainage;
    String userImage;
    String badge;
    String topTen;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Gson writes the Java field names as keys, such as "userNom" and "usedAt".
     */
    public JSONObject objectToJson() throws JSONException {
        Gson gson = new Gson();
        String sondJson = gson.toJson(this);
        return new JSONObject(sondJson);
    }

    public OtherUsers(String userNom, String userCodeParrainage, String userImage, String badge, String topTen) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.ENGLISH);
        usedAt = dateFormat.format(new Date()); // format ex:- 20220630_150015
        this.userNom = userNom;
        this.userCodeParrainage = userCodeParrainage;
        this.userImage = userImage;
        this.badge = badge;
        this.topTen = topTen;
    }

    /**
     * Only the referral code is compared: two users with code "A1" but different names are equal,
     * and two users with null codes are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OtherUsers that = (OtherUsers) o;
        return Objects.equals(userCodeParrainage, that.userCodeParrainage);
    }

    /**
     * Matches equals, so a HashSet keeps the first user added for each code and ignores later
     * ones.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(userCodeParrainage);
    }

    public String getUsedAt() {
        return usedAt;
    }

    public void setUsedAt(String usedAt) {
        this.usedAt = usedAt;
    }


    public OtherUsers(){

    }

    public String getUserNom() {
        return userNom;
    }

    public void setUserNom(String userNom) {
        this.userNom = userNom;
    }

    public String getUserCodeParrainage() {
        return userCodeParrainage;
    }

    public void setUserCodeParrainage(String userCodeParrainage) {
        this.userCodeParrainage = userCodeParrainage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getTopTen() {
        return topTen;
    }

    public void setTopTen(String topTen) {
        this.topTen = topTen;
    }
}
