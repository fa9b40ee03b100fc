/*
 * Holds one music track: its display name, file path, a played-list flag, a position and an id. It
 * has only plain getters and setters and no logic of its own.
 */
package my.game.sntat;

public class MusicStore {
    String nameMusic;
    String pathMusic;
    boolean isMusicListPlayed;
    /**
     * An int with no check on its range, so any value set here, including a negative or a
     * duplicate one, is kept as given.
     */
    int order;
    String id;

    public MusicStore(String nameMusic, String pathMusic, boolean isMusicListPlayed, int order, String id) {
        this.nameMusic = nameMusic;
        this.pathMusic = pathMusic;
        this.isMusicListPlayed = isMusicListPlayed;
        this.order = order;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isMusicListPlayed() {
        return isMusicListPlayed;
    }

    public void setMusicListPlayed(boolean musicListPlayed) {
        isMusicListPlayed = musicListPlayed;
    }

    public String getNameMusic() {
        return nameMusic;
    }

    public void setNameMusic(String nameMusic) {
        this.nameMusic = nameMusic;
    }

    public String getPathMusic() {
        return pathMusic;
    }

    public void setPathMusic(String pathMusic) {
        this.pathMusic = pathMusic;
    }
}
