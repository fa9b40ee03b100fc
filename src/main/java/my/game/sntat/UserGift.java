package my.game.sntat;

/**
 * A gift of a catalogue: its picture, its price, its id, and whether it is picked ("true"/"false").
 */
public class UserGift {

    private String image;
    private String price;
    private String id;
    private String selected;

    public UserGift(String image, String price, String id, String selected) {
        this.image = image;
        this.price = price;
        this.id = id;
        this.selected = selected;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
