/*
 * Holds one room's fields as a plain mutable record, filled either through the eleven-argument
 * constructor or field by field through the setters. Every value is a String except maxUser, and
 * the only derived value is the online count parsed to an int.
 */
package my.game.sntat;

public class RoomData {
    String name;
    String id;
    String image;
    String numberOnline;
    String ownerId;
    String isOwner;
    /**
     * The flag fields isOwner, isFav and isAdmin are kept as strings and never interpreted here,
     * so callers must compare them exactly as they were supplied.
     */
    String  isFav, background;
    String isAdmin;
    /**
     * Left at 0 by the no-argument constructor, which also leaves every String field null.
     */
    int maxUser;
    String micro;

    public String getMicro() {
        return micro;
    }

    public void setMicro(String micro) {
        this.micro = micro;
    }

    /**
     * Parses numberOnline on every call instead of caching it. Any failure, including a null value
     * or text such as "12a", returns 0. So "12" gives 12, but a missing count cannot be told apart
     * from an empty room.
     */
    public int getNumericUserOnlineNumber() {
        try {
            return Integer.parseInt(numberOnline);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public RoomData(){}

    /**
     * Arguments follow the field declaration order. Swapping two adjacent String arguments still
     * compiles but silently stores values in the wrong fields.
     */
    public RoomData(String name, String id, String image, String numberOnline, String ownerId, String isOwner,
                    String isFav, String background, String isAdmin, int maxUser, String micro) {
        this.name = name;
        this.id = id;
        this.image = image;
        this.numberOnline = numberOnline;
        this.ownerId = ownerId;
        this.isOwner = isOwner;
        this.isFav = isFav;
        this.background = background;
        this.isAdmin = isAdmin;
        this.maxUser = maxUser;
        this.micro = micro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
