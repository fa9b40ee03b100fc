package my.game.sntat;

/**
 * One colour or size that a product comes in.
 */
public class DataColorSizeItem {

    private String name;

    public DataColorSizeItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
