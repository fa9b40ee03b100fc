/*
 * Holds one store icon as three strings, its id, picture URL and price, set once and only read
 * afterwards.
 */
package my.game.sntat;

/**
 * An icon (badge) of the store.
 */
public class Store {

    private String id;
    private String iconUrl;
    private String iconPrice;

    public Store(String id, String iconUrl, String iconPrice) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.iconPrice = iconPrice;
    }

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconPrice() {
        return iconPrice;
    }
}
