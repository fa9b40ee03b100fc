/*
 * Holds an immutable id and name: both fields are set once in the constructor and only read after
 * that.
 */
package my.game.sntat;

/**
 * A category of the store's products.
 */
public class CategoryProduct {

    private String id;
    private String name;

    public CategoryProduct(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
