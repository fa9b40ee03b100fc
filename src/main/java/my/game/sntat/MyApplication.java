/*
 * Sets up process-wide state when the application starts. It stores the static instance, creates
 * the Volley queue and starts database observers that copy each table's emissions into LiveVar. It
 * also tracks whether an activity is in the foreground, sizes the live-data thread pool from the
 * device, and caches ANDROID_ID. The static getters use the instance set in onCreate, and
 * onLowMemory trims LiveVar's caches.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.DAO.CompteurDao;
import my.game.sntat.DAO.MessageRoomDao;

public class MyApplication extends Application {

    private static MyApplication instance;

    private static RequestQueue requestQueue;

    static String androidId;

    AppDatabase db;

    /**
     * Set false on every resume and true on every pause. When one activity replaces another,
     * Android pauses the old one before resuming the new one, so the flag is briefly true in
     * between.
     */
    private static boolean isInBackground;

    AdminRoomDao adminRoomDao;
    AllRoomsDao allRoomsDao;
    CompteurDao compteurDao;
    MessageRoomDao messageRoomDao;
    public static CustomThreadPoolExecutor liveDataPoolThread;
    /**
     * A default that onCreate overwrites. It is read only when getLiveDataPoolThread first builds
     * the pool, so later changes do not resize a pool that already exists.
     */
    static int maxPool = 20;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = Volley.newRequestQueue(this);
        // Must run after instance is assigned, because executeObserve passes instance to
        // AppDatabase.getInstance.
        executeObserve();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                isInBackground = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isInBackground = true;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
        // Size the live-data thread pool from the device's cores and memory class
        int numberOfCores = Runtime.getRuntime().availableProcessors();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The large memory class is in megabytes. Example: 8 cores and 512 give 60; 4 cores and
        // 512 fail the first test but pass the second, giving 30; 256 gives 20.
        int memoryClass = activityManager.getLargeMemoryClass();
        if (numberOfCores > 4 && memoryClass > 500) {
            maxPool = 60;
        } else if (memoryClass > 300) {
            maxPool = 30;
        } else {
            maxPool = 20;
        }
        // The value is cached now so getAndroidId normally skips the content resolver lookup.
        setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

    }

    public static String getAndroidId() {
        // Fallback lookup when the cache is null. It relies on instance, so it only works after
        // onCreate has run.
        if (androidId == null) {
            setAndroidId(Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return androidId;
    }

    public static void setAndroidId(String androidId) {
        MyApplication.androidId = androidId;
    }

    public static boolean appInBackground() {
        return isInBackground;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        // Rebuilt lazily if the queue is null, using the application instance as its context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getInstance());
        }

        return requestQueue;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the older LiveVar snapshots and finished tasks; System.gc afterwards only asks the
        // runtime to collect and does not force it.
        LiveVar.cleanLiveVar();
        System.gc();
    }


    private void executeObserve() {

        db = AppDatabase.getInstance(instance);
        adminRoomDao = db.adminRoomDao();
        allRoomsDao = db.allRoomsDao();
        compteurDao = db.compteurDao();
        messageRoomDao = db.messageRoomDao();

        // observeForever is never removed, so these observers live as long as the process. Except
        // for messages, each emission runs on its own new single-thread executor, which shuts itself
        // down afterwards, so appends from successive emissions have no ordering guarantee between
        // them. Message emissions share one single-thread executor and are applied in order.
        allRoomsDao.getAll().observeForever(roomList -> {
            final ExecutorService es = Executors.newSingleThreadExecutor();
            es.submit(() -> {

                LiveVar.setAllRoomsList(roomList);

                es.shutdown();
            });
        });

        compteurDao.getAll().observeForever(cpteurList -> {
            final ExecutorService es = Executors.newSingleThreadExecutor();
            es.submit(() -> {

                LiveVar.setCompteurList(cpteurList);
                es.shutdown();
            });
        });

        adminRoomDao.getAll().observeForever(adminRoomList -> {
            final ExecutorService es = Executors.newSingleThreadExecutor();
            es.submit(() -> {
                LiveVar.setAdminRoomList(adminRoomList);
                es.shutdown();
            });
        });
        // Created once, outside the observer, and never shut down, so its single thread stays
        // alive for the life of the process.
        final ExecutorService messageEs = Executors.newSingleThreadExecutor();
        messageRoomDao.getAll().observeForever(messageRmList -> {
            messageEs.submit(() -> {
                LiveVar.setMessageRmList(messageRmList);
            });
        });

    }

    /**
     * The pool is built on the first call with the maxPool value current at that moment, and later
     * calls return that same pool.
     */
    public static CustomThreadPoolExecutor getLiveDataPoolThread() {
        if (liveDataPoolThread == null) {
            liveDataPoolThread = new CustomThreadPoolExecutor(maxPool, "SntatLiveVarThreadPool");
        }
        return liveDataPoolThread;
    }


}
