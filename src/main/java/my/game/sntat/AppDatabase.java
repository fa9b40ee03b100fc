/*
 * Declares the Room schema (version 1, no exported schema) and hands out one lazily built database
 * named "sntat.db".
 */
package my.game.sntat;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.DAO.CompteurDao;
import my.game.sntat.DAO.MessageRoomDao;
import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import my.game.sntat.Entity.Compteur;
import my.game.sntat.Entity.MessageRm;

/**
 * The app's database (one per process): rooms, room admins, the daily counter and room messages.
 */
@Database(entities = {AllRooms.class, AdminRoom.class, Compteur.class, MessageRm.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Lives for the whole process once built.
    private static AppDatabase instance;

    public abstract AdminRoomDao adminRoomDao();

    public abstract AllRoomsDao allRoomsDao();

    public abstract CompteurDao compteurDao();

    public abstract MessageRoomDao messageRoomDao();

    // Synchronized, so two threads cannot build two instances. Using the application context keeps
    // no activity alive. Since the builder does not allow main-thread queries, DAO calls must run
    // off the main thread.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "sntat.db").build();
        }
        return instance;
    }
}
