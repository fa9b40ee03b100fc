/*
 * Read-only access: getAll emits every MessageRm row and emits again after table changes.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import my.game.sntat.Entity.MessageRm;

@Dao
public interface MessageRoomDao {

    @Query("SELECT * FROM MessageRm")
    LiveData<List<MessageRm>> getAll();
}
