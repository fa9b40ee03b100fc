package my.game.sntat;

/**
 * The server's reply to a new profile picture (FileUploadService.uploadImageProfil), read by Gson:
 * the picture's URL, and the date from which it may be changed again.
 */
public class ImageProfilPay {
    private String image;
    private String date;

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }
}
