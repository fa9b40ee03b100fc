/*
 * Room entity keyed on the idRoom and idUser pair, so a user appears at most once per room. Both
 * key columns are non-null, as Room requires of primary-key fields.
 */
package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A user (by code) who administers a room.
 */
@Entity(primaryKeys = {"idRoom", "idUser"})
public class AdminRoom {

    @NonNull
    private String idRoom;
    @NonNull
    private String idUser;

    public AdminRoom(@NonNull String idRoom, @NonNull String idUser) {
        this.idRoom = idRoom;
        this.idUser = idUser;
    }

    @NonNull
    public String getIdRoom() {
        return idRoom;
    }

    @NonNull
    public String getIdUser() {
        return idUser;
    }
}
