/*
 * Room data access for AdminRoom rows. Both reads return LiveData that emits again whenever the
 * table changes. The package-private insert, remove and removeAll are reached only through the
 * add, delete and deleteAll wrappers, so none of them runs until the Completable is subscribed.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.AdminRoom;

/**
 * The writes are Completables: they run where the caller subscribes them.
 */
@Dao
public abstract class AdminRoomDao {

    /**
     * With the composite key, inserting a room and user pair that already exists is rejected under
     * Room's default abort strategy. The error surfaces through the Completable from add.
     */
    @Insert
    abstract void insert(AdminRoom adminRoom);

    @Delete
    abstract void remove(AdminRoom adminRoom);

    @Query("DELETE FROM AdminRoom")
    abstract void removeAll();

    @Query("SELECT * FROM AdminRoom")
    public abstract LiveData<List<AdminRoom>> getAll();

    /**
     * Emits an empty list when the room has no admins.
     */
    @Query("SELECT * FROM AdminRoom WHERE idRoom = :idRoom")
    public abstract LiveData<List<AdminRoom>> loadAdminByIdRoom(String idRoom);

    public Completable add(AdminRoom adminRoom) {
        return Completable.fromAction(() -> insert(adminRoom));
    }

    public Completable delete(AdminRoom adminRoom) {
        return Completable.fromAction(() -> remove(adminRoom));
    }

    public Completable deleteAll() {
        return Completable.fromAction(this::removeAll);
    }
}
