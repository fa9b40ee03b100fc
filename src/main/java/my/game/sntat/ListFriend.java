/*
 * Holds one user's display fields and bases identity on codeParrainage alone, so lists and hash
 * collections treat two entries with the same code as one user, whatever their other fields.
 */
package my.game.sntat;

import java.util.Objects;

/**
 * A user shown in a room's lists (members, admins, top users, search results).
 * Two entries are the same user when their codes match.
 */
public class ListFriend {

    private String nom;
    private String image;
    private String codeParrainage;
    private String extContent;
    private String badge;
    private String codeParrainageSpecial;

    public ListFriend(String nom, String image, String codeParrainage, String extContent, String badge, String codeParrainageSpecial) {
        this.nom = nom;
        this.image = image;
        this.codeParrainage = codeParrainage;
        this.extContent = extContent;
        this.badge = badge;
        this.codeParrainageSpecial = codeParrainageSpecial;
    }

    public String getNom() {
        return nom;
    }

    public String getImage() {
        return image;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }

    public String getExtContent() {
        return extContent;
    }

    public String getBadge() {
        return badge;
    }

    public String getCodeParrainageSpecial() {
        return codeParrainageSpecial;
    }

    @Override
    public boolean equals(Object o) {
        // Name, image, extra content, badge and the special code are ignored, so a fresher copy of
        // a user matches a stale one. Objects.equals makes two entries with null codes equal.
        return o instanceof ListFriend && Objects.equals(codeParrainage, ((ListFriend) o).codeParrainage);
    }

    @Override
    public int hashCode() {
        // Hashes only the code, which keeps it consistent with equals; a null code hashes to 0.
        return Objects.hashCode(codeParrainage);
    }
}
