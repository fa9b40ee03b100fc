package my.game.sntat;

/**
 * One story of a user: its media (urlStory, null for a text story), its text and how the text is
 * drawn (colour, size, position "x,y"), its type, its view count and its creation date.
 */
public class StoryItemForUser {

    private String id, urlStory, text, type, frame, color, size, position, createdAt;
    private int countVue;

    public StoryItemForUser(String id, String urlStory, String text, String type, int countVue, String frame, String color, String size, String position, String createdAt) {
        this(id, urlStory, text, type, frame, color, size, position, createdAt);
        this.countVue = countVue;
    }

    public StoryItemForUser(String id, String urlStory, String text, String type, String frame, String color, String size, String position, String createdAt) {
        this.id = id;
        this.urlStory = urlStory;
        this.text = text;
        this.type = type;
        this.frame = frame;
        this.color = color;
        this.size = size;
        this.position = position;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public String getUrlStory() {
        return urlStory;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public int getCountVue() {
        return countVue;
    }

    public String getFrame() {
        return frame;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getPosition() {
        return position;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
