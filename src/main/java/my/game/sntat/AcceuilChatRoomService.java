/*
 * Keeps chat-room data in step with a server and hands it to the rest of the app. Each start
 * rebuilds the shared room set from rooms already held in LiveVar, or fetches them if none are
 * held. It then starts a 30-second timer that checks the cached videos and clears LiveVar, and
 * spawns a thread that requests the user's own room and three gift lists. Volley response
 * callbacks write into static fields of utils and announce changes with the local broadcasts
 * "LIST_ROOM", "MY_ROOM" and "IS_BLOCK". Fetched rooms are also inserted or updated through
 * allRoomsDao as RxJava tasks tracked in LiveVar, and bound clients reach the instance through
 * MonServiceBinder.
 */
package my.game.sntat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AllRooms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceuilChatRoomService extends Service implements LifecycleOwner {

    /**
     * One binder instance is created per service object and returned to every client that binds.
     */
    private final IBinder monServiceBinder = new MonServiceBinder();
    /**
     * Set to true on every start; nothing in this class sets it back, so it stays true after
     * onDestroy.
     */
    public static  boolean started = false;
    /**
     * Created in onCreate and backs getLifecycle; only ON_CREATE is dispatched to it here.
     */
    private LifecycleRegistry lifecycleRegistry;
    AppDatabase db;
    /**
     * Assigned in onCreate; the getAllRooms callback uses it, so that request must not complete
     * before onCreate has run.
     */
    AllRoomsDao allRoomsDao;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;
        // Runs on the thread that delivered onStartCommand, before the timer and worker thread are
        // started.
        checkGetListRoom();
        // onStartCommand can be delivered many times; cancelling the old timer keeps a single
        // 30-second schedule instead of stacking one per start.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Delay 0 and period 30000 ms: the task runs at once on the Timer's own thread, then every
        // 30 seconds until cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                downloadVideo();
                LiveVar.cleanLiveVar();
            }
        }, 0, 30000);
        // These calls only queue Volley requests, so the thread ends quickly and the four
        // responses arrive later in no fixed order.
        new Thread(() -> {
            getmyRoom();
            getListGiftFaible();
            getListGiftMoyen();
            getListGiftCher();
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts a one-element JSON array and turns each element of the reply into a UserGift whose
     * fourth argument is "false". The list is stored only if every element parses; if, for
     * example, the second of three objects lacks "prix", getString throws, the catch swallows it
     * and the previously stored list stays.
     */
    private void getListGiftCher() {
        String url = utils.baseURLChatroom + "TDGFSQJLKZDJFLSDKVLJKT";
        JSONObject _postData = new JSONObject();
        try {
            _postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e1) {
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(_postData);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,
                jsonArray, response -> {
            try {

                ArrayList<UserGift> data = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    data.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("prix"), jsonObject.getString("id"), "false"));
                }
                utils.setGiftCher(data);

            } catch (JSONException ignored) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                // The header is derived from the exact serialized array that forms the body, so
                // both come from the same jsonArray.
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        MyApplication.getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Same request and parsing as getListGiftCher, with its own path; the result goes to
     * setGiftMoyen.
     */
    private void getListGiftMoyen() {
        String url = utils.baseURLChatroom + "DFSQEZ24HY2H47K7UI501A";
        JSONObject _postData = new JSONObject();
        try {
            _postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e1) {
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(_postData);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,
                jsonArray, response -> {
            try {

                ArrayList<UserGift> data = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    data.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("prix"), jsonObject.getString("id"), "false"));
                }
                utils.setGiftMoyen(data);

            } catch (JSONException ignored) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        MyApplication.getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Same request and parsing as the other two gift methods, but public; the result goes to
     * setGiftFaible.
     */
    public void getListGiftFaible() {
        String url = utils.baseURLChatroom + "IHGXQ02WQ5QZF4E52TW5CE";

        JSONObject _postData = new JSONObject();
        try {
            _postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e1) {
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(_postData);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,
                jsonArray, response -> {
            try {

                ArrayList<UserGift> data = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    data.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("prix"), jsonObject.getString("id"), "false"));
                }

                utils.setGiftFaible(data);

            } catch (JSONException ignored) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(jsonArrayRequest);

    }

    /**
     * The three requests run independently. getAllRooms' callback recomputes favorites from
     * setAllRoom, while getListFavRoom replaces them from the server, so the final favorite set
     * depends on which response arrives last.
     */
    public void refreshListRoom() {
        getmyRoom();
        getAllRooms();
        getListFavRoom();
    }

    /**
     * Uses the rooms already held in LiveVar when there are any and only goes to the network when
     * that list is empty.
     */
    public void checkGetListRoom() {
        List<AllRooms> allRooms = LiveVar.getAllRoomsList();


        if (allRooms.isEmpty()) {
            getAllRooms();
        } else {
            // A HashSet is used, so whether two rooms collapse into one entry depends on
            // RoomData's equals and hashCode.
            Set<RoomData> listRooms = new HashSet<>();

            for (int i = 0; i < allRooms.size(); i++) {
                // The sixth argument is always "false" here; the favorite flag comes from the
                // stored row's isFav.
                listRooms.add(new RoomData(allRooms.get(i).getName(), allRooms.get(i).getIdRoom(), allRooms.get(i).getImage(),
                        allRooms.get(i).getNumberOnline(), allRooms.get(i).getOwnerId(), "false",
                        allRooms.get(i).getIsFav(), allRooms.get(i).getBackground(), allRooms.get(i).getIsAdmin(), allRooms.get(i).getMaxUser(), allRooms.get(i).getMicro()));
            }

            utils.updateSetAllRooms(listRooms);

            // When setAllRoom is not empty, checkGetListFavRoom sends its own LIST_ROOM broadcast,
            // so this path can broadcast LIST_ROOM twice.
            checkGetListFavRoom();
            Intent intent = new Intent("LIST_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Derives favorites locally by clearing setRoomFav and refilling it with rooms whose isFav is
     * exactly "true"; the match is case-sensitive, so "True" is not taken. If setAllRoom is empty,
     * nothing is cleared and no broadcast is sent, so the previous favorites stay.
     */
    public void checkGetListFavRoom() {

        if (!utils.setAllRoom.isEmpty()) {
            utils.setRoomFav.clear();
            for (RoomData roomData : utils.setAllRoom) {
                if (roomData.isFav.equals("true")) {
                    utils.setRoomFav.add(roomData);
                }
            }
            Intent intentss = new Intent("LIST_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentss);
        }
    }

    /**
     * Fetches the favorite rooms for the current user. The seventh RoomData argument is forced to
     * "true" because every returned room is a favorite, and affiliations_count is read as an int
     * and then turned into a string.
     */
    public void getListFavRoom() {
        String url = utils.baseURLChatroom + "OIRD82ZA8QSAFGUR1D5AZ8EH";

        JSONObject _postData = new JSONObject();
        try {
            _postData.put("QO58EF208EZ7F", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
        } catch (JSONException e1) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, _postData,
                response -> {
                    try {

                        JSONArray jsonArray = response.getJSONArray("data");

                        // The set is cleared before parsing. If, say, the third of five items
                        // lacks "micro", the set keeps only the first two and no LIST_ROOM is
                        // broadcast.
                        utils.setRoomFav.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            utils.setRoomFav.add(
                                    new RoomData(jsonObject.getString("name"), jsonObject.getString("id"), jsonObject.getString("image"),
                                            String.valueOf(jsonObject.getInt("affiliations_count")),
                                            jsonObject.getString("owner"), "false", "true",
                                            jsonObject.getString("background"), jsonObject.getString("admin"), jsonObject.getInt("maxAffiliations"), jsonObject.getString("micro")));
                        }

                        Intent intentss = new Intent("LIST_ROOM");
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentss);
                    } catch (Exception ignored) {
                    }

                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), _postData.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Paged fetch of all rooms: the current cursor is sent, and the reply's cursor is stored
     * before any room is parsed, so the next call moves on even if parsing then fails.
     */
    public void getAllRooms() {
        String url = utils.baseURLChatroom + "YVFRE4387GT7HY6DCZAZDEZ0";
        JSONObject _postData = new JSONObject();
        try {
            _postData.put("TDSC4D6E87FRFG", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
            _postData.put("A6FRDEFDS54ERF", utils.getCursorString());
        } catch (JSONException e1) {
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, _postData,
                response -> {
                    try {

                        JSONArray jsonArray = response.getJSONArray("data");
                        utils.setCursorString(response.getString("cursor"));
                        Set<RoomData> listRoom = new HashSet<>();


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            listRoom.add(new RoomData(jsonObject.getString("name"), jsonObject.getString("id"), jsonObject.getString("image"),
                                    String.valueOf(jsonObject.getInt("affiliations_count")), jsonObject.getString("owner"), "false",
                                    jsonObject.getString("fav"), jsonObject.getString("background"), jsonObject.getString("admin"), jsonObject.getInt("maxAffiliations"), jsonObject.getString("micro")));

                            // The same JSON object also becomes an AllRooms row; its id is looked
                            // up in LiveVar to choose between insert and update.
                            AllRooms allRoom = new AllRooms(jsonObject);
                            AllRooms allRoomBd = LiveVar.getAllRoomsById(allRoom.getIdRoom());

                            if (allRoomBd == null) {
                                // Each DAO call gets an id and is registered in LiveVar; both the
                                // completion and the error handlers dispose it by that id, so the
                                // task entry is removed either way.
                                long idTask = DisposableTaskInfo.getNewId();
                                // The write runs on the application's live-data pool and its
                                // result is observed on the main thread, keeping database work off
                                // the Volley callback.
                                LiveVar.addDisposableTaskInfo(allRoomsDao.insert(allRoom)
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                () -> {
                                                    LiveVar.diposeTask(idTask);
                                                },
                                                e -> {
                                                    LiveVar.diposeTask(idTask);
                                                }
                                        ), idTask);
                            } else {
                                // Existing rows are stamped with the device's local time in the
                                // pattern yyyyMMdd_HHmmss before the update; new rows are inserted
                                // without this stamp.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                                allRoom.setUpdatedAt(formatter.format(new Date()));

                                long idTask = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(allRoomsDao.update(allRoom)
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                () -> {
                                                    LiveVar.diposeTask(idTask);
                                                },
                                                e -> {
                                                    LiveVar.diposeTask(idTask);
                                                }
                                        ), idTask);

                            }


                        }

                        // setAllRoom is replaced by a new empty set before updateSetAllRooms
                        // receives this reply's rooms, so favorites are recomputed next from that
                        // state.
                        utils.setAllRoom = new HashSet<>();
                        utils.updateSetAllRooms(listRoom);
                        checkGetListFavRoom();
                        Intent intentss = new Intent("LIST_ROOM");
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intentss);

                        // MY_ROOM is sent as well as LIST_ROOM after a full room refresh.
                        Intent intent = new Intent("MY_ROOM");
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                    } catch (Exception ignored) {
                    }

                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), _postData.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Each attempt waits up to 10000 ms instead of Volley's default timeout; retry count and
        // backoff stay at Volley's defaults.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Replaced on each start and cancelled in onDestroy.
     */
    Timer timer;

    /**
     * A reply with a "success" key means the user has no room. Otherwise iHaveRoom is set to
     * "true" before "myRoom" is read, so a reply missing "myRoom" leaves iHaveRoom "true" with no
     * stored room and no MY_ROOM broadcast.
     */
    public void getmyRoom() {

        String url = utils.baseURLChatroom + "H8FC78F7R7TG8Y7HJUDFQSER";
        JSONObject _postData = new JSONObject();
        try {
            _postData.put("EZD427T8Y7NJF", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
        } catch (JSONException e1) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, _postData,
                response -> {
                    try {

                        if (response.has("success")) {
                            utils.iHaveRoom = "false";
                        } else {
                            utils.iHaveRoom = "true";
                            utils.setMyRoom(response.getJSONObject("myRoom"));
                            // The theme is read back from the room just stored rather than from
                            // the response.
                            utils.setMyThemeRoom(utils.getMyRoom().getString("background"));
                            Intent intents = new Intent("MY_ROOM");
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intents);
                        }

                    } catch (Exception ignored) {
                    }

                }, error -> {
            Log.e("VOLLEY***v get my room", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), _postData.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * For each of the eight names vid49.mp4 to vid56.mp4, checks the cache directory listing and
     * creates a DownloadTask for any name not found. Presence is judged by file name only, so a
     * file with the right name counts as present whatever its size.
     */
    public void downloadVideo() {
        File dir = getApplicationContext().getCacheDir();

        File[] listFile = dir.listFiles();


        boolean vid49 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid49.mp4"));
        boolean vid50 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid50.mp4"));
        boolean vid51 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid51.mp4"));
        boolean vid52 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid52.mp4"));
        boolean vid53 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid53.mp4"));
        boolean vid54 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid54.mp4"));
        boolean vid55 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid55.mp4"));
        boolean vid56 = Arrays.stream(listFile).anyMatch((file) -> file.getName().equals("vid56.mp4"));

        if (!vid49) {
            // The DownloadTask is constructed without keeping a reference; the URL is the storage
            // base plus the file name.
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid49.mp4");
        }

        if (!vid50) {
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid50.mp4");
        }
        if (!vid51) {
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid51.mp4");
        }
        if (!vid52) {
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid52.mp4");
        }
        if (!vid53) {
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid53.mp4");
        }
        if (!vid54) {
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid54.mp4");
        }
        if (!vid55) {
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid55.mp4");
        }
        if (!vid56) {
            new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid56.mp4");
        }
    }

    /**
     * Posts to a path ending with the current user's id and broadcasts IS_BLOCK only when the
     * reply has an "isBlock" key; without it nothing is sent.
     */
    public void getUserToCheckBlock() {

        String url = utils.baseURLUserManagement + "MOL5KIJU42S45S2DQ0SXQZDD/" +
                utils.getCurrentUserNotif(getApplicationContext(), "service").getUserId();

        JSONObject _postData = new JSONObject();
        try {
            _postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e1) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, _postData,
                response -> {

                    try {
                        if (response.has("isBlock")) {
                            Intent intent = new Intent("IS_BLOCK");
                            // The value is read as an int and passed on as a string extra; if it
                            // is not numeric, getInt throws, the catch swallows it and no
                            // broadcast is sent.
                            intent.putExtra("numberDay", String.valueOf(response.getInt("isBlock")));
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
                , error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), _postData.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Android calls onCreate before onStartCommand or onBind, so the database and DAO are ready
     * before any request is queued.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        db = AppDatabase.getInstance(getApplicationContext());
        allRoomsDao = db.allRoomsDao();
        lifecycleRegistry = new LifecycleRegistry(this);
        // As only ON_CREATE is dispatched in this class, observers tied to this owner stay in the
        // CREATED state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return monServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further runs of the timer task; a run already in progress is not
        // interrupted.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Gives bound clients the running service instance so they can call its public methods, such
     * as refreshListRoom, directly.
     */
    public class MonServiceBinder extends Binder {

        public AcceuilChatRoomService getService() {
            return AcceuilChatRoomService.this;
        }

    }

}
