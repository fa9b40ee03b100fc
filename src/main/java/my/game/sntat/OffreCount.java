package my.game.sntat;

/**
 * An offer of the counter: its name, the points that it makes the counter earn and its price.
 */
public class OffreCount {

    private String id;
    private String name;
    private String point;
    private String price;
    private String type;

    public OffreCount(String id, String name, String point, String price, String type) {
        this.id = id;
        this.name = name;
        this.point = point;
        this.price = price;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }
}
