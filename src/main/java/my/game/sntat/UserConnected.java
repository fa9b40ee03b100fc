package my.game.sntat;

/**
 * A user who is in the room now. The role sorts the list: "a" the owner, "b" an admin, "c" a
 * member.
 */
public class UserConnected {

    private String id;
    private String image;
    private String nomPrenom;
    private String role;
    private String badge;

    public UserConnected(String id, String image, String nomPrenom, String role, String badge) {
        this.id = id;
        this.image = image;
        this.nomPrenom = nomPrenom;
        this.role = role;
        this.badge = badge;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getNomPrenom() {
        return nomPrenom;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getBadge() {
        return badge;
    }
}
