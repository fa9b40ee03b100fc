/*
 * Room data access for AllRooms. getAll is LiveData that emits again after every change to the
 * table. All four writes sit behind Completable wrappers that defer the SQL until subscription.
 * Two of them rewrite a single column of one room, selected by idRoom.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.AllRooms;

/**
 * The writes are Completables: they run where the caller subscribes them.
 */
@Dao
public abstract class AllRoomsDao {

    @Insert
    abstract void insertRoom(AllRooms allRooms);

    /**
     * Matches the stored row by the entity's primary key; if no row matches, nothing changes.
     */
    @Update
    abstract void updateRoom(AllRooms allRooms);

    /**
     * Only isAdmin changes, and other columns keep their values. The flag is a string, and an
     * unknown idRoom updates no row.
     */
    @Query("UPDATE AllRooms SET isAdmin = :isAdmin WHERE idRoom = :idRoom")
    abstract void updateRoomAdmin(String idRoom, String isAdmin);

    /**
     * The same single-column update as updateRoomAdmin, applied to isFav.
     */
    @Query("UPDATE AllRooms SET isFav = :isFav WHERE idRoom = :idRoom")
    abstract void updateRoomFav(String idRoom, String isFav);

    @Query("SELECT * FROM AllRooms")
    public abstract LiveData<List<AllRooms>> getAll();

    public Completable insert(AllRooms allRooms) {
        return Completable.fromAction(() -> insertRoom(allRooms));
    }

    public Completable update(AllRooms allRooms) {
        return Completable.fromAction(() -> updateRoom(allRooms));
    }

    public Completable setRoomAdmin(String idRoom, String isAdmin) {
        return Completable.fromAction(() -> updateRoomAdmin(idRoom, isAdmin));
    }

    public Completable setRoomfav(String idRoom, String isFav) {
        return Completable.fromAction(() -> updateRoomFav(idRoom, isFav));
    }
}
