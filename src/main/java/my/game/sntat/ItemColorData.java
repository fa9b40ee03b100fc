package my.game.sntat;

/**
 * A colour of the story palettes: its name, its code (#RRGGBB) and whether it is the chosen one.
 */
public class ItemColorData {

    String colorName;
    String codeColor;
    boolean selected;

    public ItemColorData(String id, String colorName, String codeColor, boolean selected) {
        this.colorName = colorName;
        this.codeColor = codeColor;
        this.selected = selected;
    }

    public String getCodeColor() {
        return codeColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
