/*
 * Room data access for Compteur rows. getAll is LiveData over the whole table, while insert and
 * deleteAll wrap their SQL in Completables.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.Compteur;

/**
 * The writes are Completables: they run where the caller subscribes them.
 */
@Dao
public abstract class CompteurDao {

    @Insert
    abstract void insertCompteur(Compteur compteur);

    @Query("DELETE FROM Compteur")
    abstract void removeAll();

    @Query("SELECT * FROM Compteur")
    public abstract LiveData<List<Compteur>> getAll();

    public Completable insert(Compteur compteur) {
        return Completable.fromAction(() -> insertCompteur(compteur));
    }

    public Completable deleteAll() {
        return Completable.fromAction(this::removeAll);
    }
}
