package my.game.sntat;

/**
 * An order, or one part (payment) of an order: its price, its state and the date it was made
 * (yyyy-MM-dd HH:mm:ss).
 */
public class Commande {

    private String id;
    private String orderRef;
    private String price;
    private String state;
    private String createdAt;

    public Commande(String id, String orderRef, String price, String state, String createdAt, String type) {
        this.id = id;
        this.orderRef = orderRef;
        this.price = price;
        this.state = state;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public String getOrderRef() {
        return orderRef;
    }

    public String getPrice() {
        return price;
    }

    public String getState() {
        return state;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
