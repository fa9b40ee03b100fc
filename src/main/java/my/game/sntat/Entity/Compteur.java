package my.game.sntat.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The running daily counter: when it started and when it ends (server dates).
 */
@Entity
public class Compteur {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String startDate;
    private String dateFin;

    public Compteur(String startDate, String dateFin) {
        this.startDate = startDate;
        this.dateFin = dateFin;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDateFin() {
        return dateFin;
    }
}
