/*
 * Holds one private message with its sender, text, image, story and styling fields, and implements
 * Parcelable so Android can copy it across a Parcel. writeToParcel writes the fields in a fixed
 * order and the Parcel constructor, called through CREATOR, reads them back in the same order. The
 * two convenience constructors fill either a core subset or every field.
 */
package my.game.sntat;

import android.os.Parcel;
import android.os.Parcelable;

public class MessagePrivate implements Parcelable {
    /**
     * Android's Parcelable contract needs this public static CREATOR field to rebuild instances
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MessagePrivate> CREATOR = new Parcelable.Creator<MessagePrivate>() {
        @Override
        public MessagePrivate createFromParcel(Parcel parcel) {
            return new MessagePrivate(parcel);
        }

        @Override
        public MessagePrivate[] newArray(int size) {
            return new MessagePrivate[size];
        }
    };
    String color;
    String date;
    String from;
    int id;
    String image;
    String imageStory;
    String message;
    String name;
    String text;
    String type;
    String typeMessage;
    String typeStory;

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Zero because the object writes no file descriptors into the Parcel.
        return 0;
    }

    /**
     * Leaves every string null and id at 0 until setters fill them.
     */
    public MessagePrivate() {
    }

    /**
     * The read order must match writeToParcel exactly: id, message, from, type, image, name, date,
     * imageStory, typeStory, typeMessage, text, color. typeStory comes before typeMessage here,
     * and any new field must be added at the same position in both methods.
     */
    protected MessagePrivate(Parcel parcel) {
        this.id = parcel.readInt();
        this.message = parcel.readString();
        this.from = parcel.readString();
        this.type = parcel.readString();
        this.image = parcel.readString();
        this.name = parcel.readString();
        this.date = parcel.readString();
        this.imageStory = parcel.readString();
        this.typeStory = parcel.readString();
        this.typeMessage = parcel.readString();
        this.text = parcel.readString();
        this.color = parcel.readString();
    }

    /**
     * Leaves date, imageStory, typeStory, text and color null.
     */
    public MessagePrivate(int id, String message, String from, String type, String image, String name, String typeMessage) {
        this.id = id;
        this.message = message;
        this.from = from;
        this.type = type;
        this.name = name;
        this.image = image;
        this.typeMessage = typeMessage;
    }

    /**
     * The parameter order puts typeMessage before typeStory, which is the opposite of the Parcel
     * order. Since both are Strings, swapped arguments still compile.
     */
    public MessagePrivate(int id, String message, String from, String type, String image, String name, String date, String imageStory, String typeMessage, String typeStory, String text, String color) {
        this.id = id;
        this.message = message;
        this.from = from;
        this.type = type;
        this.name = name;
        this.image = image;
        this.date = date;
        this.imageStory = imageStory;
        this.typeMessage = typeMessage;
        this.typeStory = typeStory;
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTypeStory() {
        return this.typeStory;
    }

    public void setTypeStory(String typeStory) {
        this.typeStory = typeStory;
    }

    public String getDate() {
        return this.date;
    }

    public String getTypeMessage() {
        return this.typeMessage;
    }

    public void setTypeMessage(String typeMessage) {
        this.typeMessage = typeMessage;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageStory() {
        return this.imageStory;
    }

    public void setImageStory(String imageStory) {
        this.imageStory = imageStory;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel.writeString accepts null and readString returns null for it, so fields that are
        // still unset survive the round trip as null.
        parcel.writeInt(this.id);
        parcel.writeString(this.message);
        parcel.writeString(this.from);
        parcel.writeString(this.type);
        parcel.writeString(this.image);
        parcel.writeString(this.name);
        parcel.writeString(this.date);
        parcel.writeString(this.imageStory);
        parcel.writeString(this.typeStory);
        parcel.writeString(this.typeMessage);
        parcel.writeString(this.text);
        parcel.writeString(this.color);
    }
}
