/*
 * Groups one user's story items with that user's id, code, picture, badge, name and creation time,
 * all fixed when it is built. Only the item list and the seen flag can change later, so a caller
 * can swap the items or mark them seen without building a new object.
 */
package my.game.sntat;

import java.util.ArrayList;
import java.util.List;

/**
 * The stories of one user, with who the user is and whether they were all seen.
 */
public class Story {

    private String id, codeParrinage, image, badge, createdAt, name;
    private List<StoryItemForUser> listStory;
    private boolean seen;

    /**
     * The constructor asks for an ArrayList, while setListStory accepts any List.
     */
    public Story(String id, String codeParrinage, String image, String badge, String createdAt, ArrayList<StoryItemForUser> listStory, String name, boolean seen) {
        this.id = id;
        this.codeParrinage = codeParrinage;
        this.image = image;
        this.badge = badge;
        this.createdAt = createdAt;
        // The list passed in is stored as it is, so later changes the caller makes to it show up
        // here.
        this.listStory = listStory;
        this.name = name;
        this.seen = seen;
    }

    public String getId() {
        return id;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public String getImage() {
        return image;
    }

    public String getBadge() {
        return badge;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public List<StoryItemForUser> getListStory() {
        return listStory;
    }

    public void setListStory(List<StoryItemForUser> listStory) {
        this.listStory = listStory;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
