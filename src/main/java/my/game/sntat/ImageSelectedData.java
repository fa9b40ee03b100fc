package my.game.sntat;

import android.net.Uri;

/**
 * An image of a publication: a remote one (its URL), or a picked one (its Uri; the URL is then null).
 */
public class ImageSelectedData {

    private String imageUrl;
    private Uri imageUri;

    public ImageSelectedData(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ImageSelectedData(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
