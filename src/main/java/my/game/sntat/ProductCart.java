/*
 * Holds one cart or order line as seven strings. Only the quantity can change after construction,
 * so a caller computing a total must parse the price and quantity itself.
 */
package my.game.sntat;

/**
 * One line of the cart or of an order: the product, its price, how many, and the colour and size chosen.
 */
public class ProductCart {

    private String id;
    private String name;
    private String price;
    private String image;
    /**
     * Kept as a String, so "2" and "02" are different values, and a non-numeric value is never
     * rejected here.
     */
    private String quantity;
    private String color;
    private String size;

    public ProductCart(String id, String name, String price, String image, String quantity, String color, String size) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.image = image;
        this.quantity = quantity;
        this.color = color;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    /**
     * The only setter; changing the colour or size means building a new line.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
