package my.game.sntat;

/**
 * A notification of the user: its kind (transfert, compteur, message, game, recharge, delegate,
 * conversion, invitation, publicite, reactComment, reactPost, commentPost, reactReply,
 * replyComment), its text, its state or amount, whether it was accepted, and the comment and
 * publication it is about.
 */
public class Notifications {

    private String typeNotif, message, etat, comment_id, post_id;
    private boolean accepte;

    public Notifications(String typeNotif, String message, String etat, boolean accepte, String comment_id, String post_id) {
        this.typeNotif = typeNotif;
        this.message = message;
        this.etat = etat;
        this.accepte = accepte;
        this.comment_id = comment_id;
        this.post_id = post_id;
    }

    public String getTypeNotif() {
        return typeNotif;
    }

    public String getMessage() {
        return message;
    }

    public String getEtat() {
        return etat;
    }

    public boolean getAccepte() {
        return accepte;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getPost_id() {
        return post_id;
    }
}
