/*
 * Holds one product listing: id, image list, price and type as strings, name, description, and
 * optional color and size choices as DataColorSizeItem lists, with flags saying whether each kind
 * applies. The four constructors differ only in which optional parts they fill; anything not
 * passed stays null, and addSize stays an empty string unless the last constructor sets it.
 */
package my.game.sntat;

import java.util.List;

public class Product {
    String id;
    List<String> images;
    String prix;
    String type;
    String name;
    String description;
    /**
     * Set only by the constructor that takes a size list and no colors; this class has no getter
     * or setter for it.
     */
    String addSize="";
    /**
     * The two flags are stored as given and never checked against the lists, so a product can have
     * contientColors true while listColors is null.
     */
    boolean contientColors;
    boolean contientSize;

    /**
     * Fills listColors but leaves listSizes null.
     */
    public Product(String id, List<String> images, String prix, String type, String name, String description, boolean contientColors, boolean contientSize, List<DataColorSizeItem> listColors) {
        this.id = id;
        this.images = images;
        this.prix = prix;
        this.type = type;
        this.name = name;
        this.description = description;
        this.contientColors = contientColors;
        this.contientSize = contientSize;
        this.listColors = listColors;
    }

    /**
     * Declared after the first constructor, but with no initializer that order has no effect on
     * construction.
     */
    List<DataColorSizeItem> listColors;
    List<DataColorSizeItem> listSizes;


    /**
     * Getters return the stored list itself, so changes a caller makes to it show up in this
     * product.
     */
    public List<DataColorSizeItem> getListSizes() {
        return listSizes;
    }

    public void setListSizes(List<DataColorSizeItem> listSizes) {
        this.listSizes = listSizes;
    }

    public List<DataColorSizeItem> getListColors() {
        return listColors;
    }

    public void setListColors(List<DataColorSizeItem> listColors) {
        this.listColors = listColors;
    }

    public boolean isContientColors() {
        return contientColors;
    }

    public void setContientColors(boolean contientColors) {
        this.contientColors = contientColors;
    }

    public boolean isContientSize() {
        return contientSize;
    }

    public void setContientSize(boolean contientSize) {
        this.contientSize = contientSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves both lists null, so callers must test for null before reading them.
     */
    public Product(String id, List<String> images, String prix, String type, String name, String description, boolean contientColors, boolean contientSize) {
        this.id = id;
        this.images = images;
        this.prix = prix;
        this.type = type;
        this.name = name;
        this.description = description;
        this.contientColors = contientColors;
        this.contientSize = contientSize;
    }

    public Product(String id, List<String> images, String prix, String type, String name, String description, boolean contientColors, boolean contientSize, List<DataColorSizeItem> listColors, List<DataColorSizeItem> listSizes) {
        this.id = id;
        this.images = images;
        this.prix = prix;
        this.type = type;
        this.name = name;
        this.description = description;
        this.contientColors = contientColors;
        this.contientSize = contientSize;
        this.listColors = listColors;
        this.listSizes = listSizes;
    }

    /**
     * Takes sizes and addSize but no colors, so listColors stays null whatever contientColors
     * says.
     */
    public Product(String id, List<String> images, String prix, String type, String name, String description, boolean contientColors, boolean contientSize, List<DataColorSizeItem> listSizes, String addSize) {
        this.id = id;
        this.images = images;
        this.prix = prix;
        this.type = type;
        this.name = name;
        this.description = description;
        this.contientColors = contientColors;
        this.contientSize = contientSize;
        this.listSizes = listSizes;
        this.addSize=addSize;
    }
}
