/*
 * Checks that rows written through AppDatabase's DAOs show up in the LiveVar cache without the
 * test writing to LiveVar itself: first inserts into three tables, then an update and a delete.
 * Each write runs on MyApplication's pool and blocks until done, and each read polls with
 * Phone.await, since the cache is filled apart from the write.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import my.game.sntat.Entity.Compteur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's cache (LiveVar) follows its database: MyApplication observes the DAOs from its start. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void rowsStoredThroughTheDaosReachLiveVar() throws Exception {
        // Robolectric builds the application declared by the app, so this cast holds only while
        // MyApplication is that class.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.getInstance(app);
        // written off the main thread, on the app's pool, as the app does
        Scheduler pool = Schedulers.from(MyApplication.getLiveDataPoolThread());
        String now = utils.formatterEN.format(java.time.LocalDateTime.now());

        // The returned Completable does nothing until blockingAwait subscribes, and subscribeOn
        // moves that work onto the pool.
        db.allRoomsDao().insert(new AllRooms("Salon", "room-1", "img", "3", "owner", "false", "default", "false", now, "false", 8, "_")).subscribeOn(pool).blockingAwait();
        db.adminRoomDao().add(new AdminRoom("room-1", "ABCD1234")).subscribeOn(pool).blockingAwait();
        db.compteurDao().insert(new Compteur("2026-12-17T10:00:00.000000+0000", "2026-12-18T10:00:00.000000+0000")).subscribeOn(pool).blockingAwait();
        // All three tables are awaited together, because each reaches the cache on its own.
        Phone.await(() -> LiveVar.getAllRoomsById("room-1") != null && LiveVar.getAdminRoomByUserId("ABCD1234", "room-1") != null
                && !LiveVar.getCompteurList().isEmpty());

        assertEquals("3", LiveVar.getAllRoomsById("room-1").getNumberOnline());
        assertEquals("2026-12-18T10:00:00.000000+0000", LiveVar.getCompteurList().get(0).getDateFin());

        // an update reaches the cache as a new snapshot
        db.allRoomsDao().setRoomfav("room-1", "true").subscribeOn(pool).blockingAwait();
        // The cached row is replaced by the new snapshot, so getIsFav must be read again on each
        // poll rather than from an earlier row object.
        Phone.await(() -> "true".equals(LiveVar.getAllRoomsById("room-1").getIsFav()));
        db.adminRoomDao().delete(new AdminRoom("room-1", "ABCD1234")).subscribeOn(pool).blockingAwait();
        Phone.await(() -> LiveVar.getAdminRoomByUserId("ABCD1234", "room-1") == null);
        // Deleting the admin entry clears only that entry: the room row of the same id stays
        // cached.
        assertNotNull(LiveVar.getAllRoomsById("room-1"));
    }
}
