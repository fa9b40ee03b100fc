package my.game.sntat;

/**
 * One slice of a wheel (RouletteWheelView): its label, its fill colour and its picture.
 */
public class RouletteItem {

    private String name;
    int color;
    int imageResId;

    public RouletteItem(String name, int color, int imageResId) {
        this.name = name;
        this.color = color;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }
}
