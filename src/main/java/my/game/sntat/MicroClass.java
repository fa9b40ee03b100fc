/*
 * Holds a user code, a name and an image for each of eight room seats, as twenty-four separate
 * strings that are read and replaced through one getter and one setter each. Seat n's three values
 * are microN, microNNom and microNImage. The room's user strip reads micro1 to micro8 into an
 * array and reports the position plus one as the seat number. Nothing here checks values or keeps
 * a seat's three fields together, so a caller moving a user must set all three.
 */
package my.game.sntat;

/**
 * The eight seats (micros) of a room: for each, the user's code, name and image. "_" marks an empty
 * seat.
 */
public class MicroClass {

    /**
     * All of these are Strings, so the compiler cannot catch a name passed where a code or an
     * image belongs.
     */
    private String micro1, micro2, micro3, micro4, micro5, micro6, micro7, micro8, micro1Nom, micro2Nom, micro3Nom, micro4Nom, micro5Nom, micro6Nom, micro7Nom, micro8Nom, micro1Image, micro2Image, micro3Image, micro4Image, micro5Image, micro6Image, micro7Image, micro8Image;

    /**
     * Arguments come in three blocks of eight: codes, then names, then images, each block in seat
     * order 1 to 8. A misplaced argument still compiles and silently puts data under the wrong
     * seat.
     */
    public MicroClass(String micro1, String micro2, String micro3, String micro4, String micro5, String micro6, String micro7, String micro8, String micro1Nom, String micro2Nom, String micro3Nom, String micro4Nom, String micro5Nom, String micro6Nom, String micro7Nom, String micro8Nom, String micro1Image, String micro2Image, String micro3Image, String micro4Image, String micro5Image, String micro6Image, String micro7Image, String micro8Image) {
        this.micro1 = micro1;
        this.micro2 = micro2;
        this.micro3 = micro3;
        this.micro4 = micro4;
        this.micro5 = micro5;
        this.micro6 = micro6;
        this.micro7 = micro7;
        this.micro8 = micro8;
        this.micro1Nom = micro1Nom;
        this.micro2Nom = micro2Nom;
        this.micro3Nom = micro3Nom;
        this.micro4Nom = micro4Nom;
        this.micro5Nom = micro5Nom;
        this.micro6Nom = micro6Nom;
        this.micro7Nom = micro7Nom;
        this.micro8Nom = micro8Nom;
        this.micro1Image = micro1Image;
        this.micro2Image = micro2Image;
        this.micro3Image = micro3Image;
        this.micro4Image = micro4Image;
        this.micro5Image = micro5Image;
        this.micro6Image = micro6Image;
        this.micro7Image = micro7Image;
        this.micro8Image = micro8Image;
    }

    /**
     * The seat-code getters are the values compared with a user's id to find the seat that user
     * holds.
     */
    public String getMicro1() {
        return micro1;
    }

    /**
     * Replaces only the code; micro1Nom and micro1Image keep their old values until they are set
     * separately.
     */
    public void setMicro1(String micro1) {
        this.micro1 = micro1;
    }

    public String getMicro2() {
        return micro2;
    }

    public void setMicro2(String micro2) {
        this.micro2 = micro2;
    }

    public String getMicro3() {
        return micro3;
    }

    public void setMicro3(String micro3) {
        this.micro3 = micro3;
    }

    public String getMicro4() {
        return micro4;
    }

    public void setMicro4(String micro4) {
        this.micro4 = micro4;
    }

    public String getMicro5() {
        return micro5;
    }

    public void setMicro5(String micro5) {
        this.micro5 = micro5;
    }

    public String getMicro6() {
        return micro6;
    }

    public void setMicro6(String micro6) {
        this.micro6 = micro6;
    }

    public String getMicro7() {
        return micro7;
    }

    public void setMicro7(String micro7) {
        this.micro7 = micro7;
    }

    public String getMicro8() {
        return micro8;
    }

    /**
     * Seat 8 is the last one the user strip's seat search checks before it returns no seat.
     */
    public void setMicro8(String micro8) {
        this.micro8 = micro8;
    }

    /**
     * The name getters follow the same seat numbering as the code getters.
     */
    public String getMicro1Nom() {
        return micro1Nom;
    }

    public void setMicro1Nom(String micro1Nom) {
        this.micro1Nom = micro1Nom;
    }

    public String getMicro2Nom() {
        return micro2Nom;
    }

    public void setMicro2Nom(String micro2Nom) {
        this.micro2Nom = micro2Nom;
    }

    public String getMicro3Nom() {
        return micro3Nom;
    }

    public void setMicro3Nom(String micro3Nom) {
        this.micro3Nom = micro3Nom;
    }

    public String getMicro4Nom() {
        return micro4Nom;
    }

    public void setMicro4Nom(String micro4Nom) {
        this.micro4Nom = micro4Nom;
    }

    public String getMicro5Nom() {
        return micro5Nom;
    }

    public void setMicro5Nom(String micro5Nom) {
        this.micro5Nom = micro5Nom;
    }

    public String getMicro6Nom() {
        return micro6Nom;
    }

    public void setMicro6Nom(String micro6Nom) {
        this.micro6Nom = micro6Nom;
    }

    public String getMicro7Nom() {
        return micro7Nom;
    }

    public void setMicro7Nom(String micro7Nom) {
        this.micro7Nom = micro7Nom;
    }

    public String getMicro8Nom() {
        return micro8Nom;
    }

    public void setMicro8Nom(String micro8Nom) {
        this.micro8Nom = micro8Nom;
    }

    /**
     * The image getters return the seat's picture reference exactly as it was stored, with no
     * check.
     */
    public String getMicro1Image() {
        return micro1Image;
    }

    public void setMicro1Image(String micro1Image) {
        this.micro1Image = micro1Image;
    }

    public String getMicro2Image() {
        return micro2Image;
    }

    public void setMicro2Image(String micro2Image) {
        this.micro2Image = micro2Image;
    }

    public String getMicro3Image() {
        return micro3Image;
    }

    public void setMicro3Image(String micro3Image) {
        this.micro3Image = micro3Image;
    }

    public String getMicro4Image() {
        return micro4Image;
    }

    public void setMicro4Image(String micro4Image) {
        this.micro4Image = micro4Image;
    }

    public String getMicro5Image() {
        return micro5Image;
    }

    public void setMicro5Image(String micro5Image) {
        this.micro5Image = micro5Image;
    }

    public String getMicro6Image() {
        return micro6Image;
    }

    public void setMicro6Image(String micro6Image) {
        this.micro6Image = micro6Image;
    }

    public String getMicro7Image() {
        return micro7Image;
    }

    public void setMicro7Image(String micro7Image) {
        this.micro7Image = micro7Image;
    }

    public String getMicro8Image() {
        return micro8Image;
    }

    /**
     * This is the last of the setters; like the others, it rejects no value, null included.
     */
    public void setMicro8Image(String micro8Image) {
        this.micro8Image = micro8Image;
    }
}
