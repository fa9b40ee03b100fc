/*
 * Holds one circle-game player's code, name, picture, state and special code, set once in the
 * constructor and only read back through getters.
 */
package my.game.sntat;

/**
 * A player of the circle game.
 */
public class UserCircelGameData {

    private String codeParrinage;
    private String name;
    private String image;
    private String state;
    private String codeparrainageSpecial;

    public UserCircelGameData(String codeParrinage, String name, String image, String state, String codeparrainageSpecial) {
        this.codeParrinage = codeParrinage;
        this.name = name;
        this.image = image;
        this.state = state;
        this.codeparrainageSpecial = codeparrainageSpecial;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getState() {
        return state;
    }

    public String getCodeparrainageSpecial() {
        return codeparrainageSpecial;
    }
}
