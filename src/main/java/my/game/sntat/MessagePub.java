package my.game.sntat;

/**
 * A publicity message of the counter screen, with the number of times it was seen. Type "user" is
 * a user's message, "admin" a blank one that pads the end of the strip.
 */
public class MessagePub {

    private String text;
    private String id;
    private int vue;
    private String type;

    public MessagePub(String text, String id, int vue, String type) {
        this.text = text;
        this.id = id;
        this.vue = vue;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public String getid() {
        return id;
    }

    public int getVue() {
        return vue;
    }

    public void setVue(int vue) {
        this.vue = vue;
    }

    public String gettype() {
        return type;
    }
}
