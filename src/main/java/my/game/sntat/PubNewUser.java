package my.game.sntat;

import my.game.sntat.Entity.OtherUsers;

/**
 * A user who has just come into the room, for the welcome banner. It is the same user summary as
 * OtherUsers, built in the order the room has them.
 */
public class PubNewUser extends OtherUsers {

    public PubNewUser(String codeParrainage, String nom, String image, String badge, String topTen) {
        super(nom, codeParrainage, image, badge, topTen);
    }
}
