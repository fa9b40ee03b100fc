package my.game.sntat;

/**
 * A background theme that can be bought for a room: its id, its picture and its price.
 */
public class RoomTheme {

    private String themeId;
    private String themeImage;
    private String themeprix;

    public RoomTheme(String themeId, String themeImage, String themeprix) {
        this.themeId = themeId;
        this.themeImage = themeImage;
        this.themeprix = themeprix;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public String getThemeprix() {
        return themeprix;
    }
}
