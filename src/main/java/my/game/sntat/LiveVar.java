/*
 * Keeps process-wide in-memory copies of rooms, admin rooms, room messages, counters and running
 * tasks so any thread can read them without querying the database. Each set or add call for rooms,
 * admin rooms and messages wraps a list in a new ListManager and appends it to that kind's
 * history. Readers only use the last entry, raising its in-use count while they read and lowering
 * it afterwards. cleanLiveVar uses those counts to trim each history and also drops task entries
 * whose Disposable is already disposed. The counter list is a single reference swapped under its
 * own lock, and tasks are kept in a map keyed by task id.
 */
package my.game.sntat;

import io.reactivex.rxjava3.disposables.Disposable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import my.game.sntat.Entity.Compteur;
import my.game.sntat.Entity.MessageRm;

public class LiveVar {

    /**
     * Keyed by task id: adding a second task with the same id replaces the earlier entry through
     * HashMap.put, and taskEnded is not called on the one replaced.
     */
    public static Map<Long, DisposableTaskInfo> disposableTaskInfoList = new HashMap<>();
    /**
     * Held only by the counter getter and setter, so it orders swaps of the reference but not
     * reads or writes made to the list a caller gets back.
     */
    private final static Object lockcompteurList = new Object();
    static List<Compteur> compteurList = new ArrayList<>();
    /**
     * Each of these three lists is a history of snapshots, where the last element is the current
     * one that every getter reads and earlier ones wait for deleteInList to drop them.
     */
    static List<ListManager> listManagersadminRoomList = new ArrayList<>();
    static List<ListManager> listManagersallRoomsList = new ArrayList<>();
    static List<ListManager> listManagersmessageRmList = new ArrayList<>();


    public static void addDisposableTaskInfo( Disposable disposable , Long idTask) {

        DisposableTaskInfo disposableTaskInfo = new DisposableTaskInfo(disposable, idTask);
        disposableTaskInfoList.put(idTask, disposableTaskInfo);
    }

    public static void diposeTask(long idTask) {
        try {

            // taskEnded runs only when an entry exists; remove on a missing key does nothing. If
            // taskEnded throws, the remove is skipped and the exception is swallowed, so the entry
            // stays in the map.
            DisposableTaskInfo disposableTaskInfo = disposableTaskInfoList.get(idTask);
            if (disposableTaskInfo != null) {
                disposableTaskInfo.taskEnded();
            }
            disposableTaskInfoList.remove(idTask);
        } catch (Exception ignored) {


        }

    }

    /**
     * Same steps as the single-id version, applied to idTask1 first and then idTask2; an exception
     * while ending the first task also skips all work on the second.
     */
    public static void diposeTask(long idTask1, long idTask2) {
        try {

            DisposableTaskInfo disposableTaskInfo1 = disposableTaskInfoList.get(idTask1);
            if (disposableTaskInfo1 != null) {
                disposableTaskInfo1.taskEnded();
            }
            disposableTaskInfoList.remove(idTask1);
            DisposableTaskInfo disposableTaskInfo2 = disposableTaskInfoList.get(idTask2);
            if (disposableTaskInfo2 != null) {
                disposableTaskInfo2.taskEnded();
            }
            disposableTaskInfoList.remove(idTask2);
        } catch (Exception ignored) {


        }

    }

    /**
     * Called from MyApplication.onLowMemory; it trims the three snapshot histories and finished
     * tasks but leaves the counter list as it is.
     */
    public static void cleanLiveVar() {

        deleteInList(listManagersadminRoomList);
        deleteInList(listManagersallRoomsList);
        deleteInList(listManagersmessageRmList);

        deleteInDisposableTaskList();
    }

    public static void deleteInDisposableTaskList() {
        try {

            // The keys are copied first because removing entries while iterating the HashMap's own
            // key set would throw ConcurrentModificationException.
            ArrayList<Long> disposableTaskInfoListKeysCopy = new ArrayList<>(disposableTaskInfoList.keySet());
            for (Long value : disposableTaskInfoListKeysCopy) {
                // Catching per entry keeps a failing lookup, such as a null disposable, from
                // stopping the checks on the remaining keys.
                try {
                    if (disposableTaskInfoList.get(value).getDisposable().isDisposed()) {
                        disposableTaskInfoList.remove(value);
                    }

                } catch (Exception ignored) {


                }
            }
        } catch (Exception ignored) {


        }

    }

    // Drops snapshots older than the first one in use (or the latest), then keeps at most the last 20.
    private static void deleteInList(List<ListManager> listManagers) {
        try {
            if (!listManagers.isEmpty()) {
                // Example: histories with ids 3, 4, 5, 6 where only 5 has a positive in-use count
                // keep 5 and 6; if none is in use, only the entry with the last element's id and
                // any with higher ids remain.
                Optional<ListManager> optionalListManager = listManagers.stream().filter(t -> t.getInUse() > 0).findFirst();
                if (optionalListManager.isPresent()) {
                    int index = optionalListManager.get().getId();
                    listManagers.removeIf(listManager -> listManager.getId() < index);
                } else {
                    int index = listManagers.get(listManagers.size() - 1).getId();
                    listManagers.removeIf(listManager -> listManager.getId() < index);
                }
                // Example with ids 10 to 34 in list order (25 entries): index is the id at
                // position 5, which is 15, so ids 10 to 14 go and 20 remain.
                if (listManagers.size() > 20) {
                    int index = listManagers.get(listManagers.size() - 20).getId();
                    listManagers.removeIf(listManager -> listManager.getId() < index);
                }
            }
        } catch (Exception ignored) {


        }

    }

    /**
     * Hands out the shared list itself, so callers read and iterate it outside the lock.
     */
    public static List<Compteur> getCompteurList() {
        synchronized (lockcompteurList) {
            return compteurList;
        }
    }

    public static void setCompteurList(List<Compteur> compteurList) {
        synchronized (lockcompteurList) {
            LiveVar.compteurList = compteurList;
        }
    }

    /**
     * Appends rather than replaces, so the previous snapshot lives on until cleanLiveVar trims it.
     */
    public static void setAdminRoomList(List<AdminRoom> adminRoomList) {
        listManagersadminRoomList.add(new ListManager(adminRoomList));

    }

    /**
     * Searches only the latest snapshot and returns the first entry whose user id matches, or null
     * when there is no snapshot or no match. Raising the in-use count makes deleteInList treat
     * this snapshot as the oldest to keep.
     */
    public static AdminRoom getAdminRoomByUserId(String idUser) {
        AdminRoom adminRoom = null;
        if (!listManagersadminRoomList.isEmpty()) {
            ListManager listManager = listManagersadminRoomList.get(listManagersadminRoomList.size() - 1);
            listManager.setInUse(listManager.getInUse() + 1);
            List<AdminRoom> adminRoomList = listManager.getList();
            Optional<AdminRoom> optionalAdminRoom = adminRoomList.stream().filter(t -> t.getIdUser().equals(idUser)).findFirst();
            if (optionalAdminRoom.isPresent()) {
                adminRoom = optionalAdminRoom.get();
            }
            listManager.setInUse(listManager.getInUse() - 1);
        }
        return adminRoom;
    }


    /**
     * Same lookup as the one-argument version, but both the user id and the room id must match.
     */
    public static AdminRoom getAdminRoomByUserId(String idUser, String idRoom) {
        AdminRoom adminRoom = null;
        if (!listManagersadminRoomList.isEmpty()) {
            ListManager listManager = listManagersadminRoomList.get(listManagersadminRoomList.size() - 1);
            listManager.setInUse(listManager.getInUse() + 1);
            List<AdminRoom> adminRoomList = listManager.getList();
            Optional<AdminRoom> optionalAdminRoom = adminRoomList.stream().filter(t -> t.getIdUser().equals(idUser) && t.getIdRoom().equals(idRoom)).findFirst();
            if (optionalAdminRoom.isPresent()) {
                adminRoom = optionalAdminRoom.get();
            }
            listManager.setInUse(listManager.getInUse() - 1);
        }
        return adminRoom;
    }


    /**
     * Returns the rooms of the latest snapshot, setting the online count to "-" on each room whose
     * updatedAt is more than five minutes old. The change is made on the room objects inside the
     * snapshot, so it stays visible to later readers of that snapshot.
     */
    public static List<AllRooms> getAllRoomsList() {
        List<AllRooms> allRoomsListToReturn = new ArrayList<>();
        if (!listManagersallRoomsList.isEmpty()) {
            ListManager listManager = listManagersallRoomsList.get(listManagersallRoomsList.size() - 1);
            listManager.setInUse(listManager.getInUse() + 1);
            List<AllRooms> allRoomsList = listManager.getList();
            allRoomsListToReturn = allRoomsList;
            LocalDateTime date = LocalDateTime.now();
            for (AllRooms room : allRoomsList) {
                LocalDateTime dateUpdated;
                try {
                    // The first parse uses the raw text. If it fails, the text goes through
                    // utils.stringNumberUnifier and is parsed again, and a failure there
                    // propagates out of the method.
                    dateUpdated = LocalDateTime.parse(room.getUpdatedAt(), utils.formatterEN);
                } catch (Exception e) {
                    dateUpdated = LocalDateTime.parse(utils.stringNumberUnifier(room.getUpdatedAt()), utils.formatterEN);
                }
                // Example: now is 12:10, so the cutoff is 12:05. A room updated at 12:04 gets "-",
                // while a room updated at 12:06 keeps its count.
                if (date.minusMinutes(5).isAfter(dateUpdated)) {
                    room.setNumberOnline("-");
                }
            }

            listManager.setInUse(listManager.getInUse() - 1);
        }
        // A new list, so callers can add or remove items without changing the snapshot, though the
        // room objects inside are shared with it.
        return new ArrayList<>(allRoomsListToReturn);
    }

    public static AllRooms getAllRoomsById(String idAllRooms) {
        AllRooms allRooms = null;
        if (!listManagersallRoomsList.isEmpty()) {
            ListManager listManager = listManagersallRoomsList.get(listManagersallRoomsList.size() - 1);
            listManager.setInUse(listManager.getInUse() + 1);
            List<AllRooms> allRoomsList = listManager.getList();
            Optional<AllRooms> optionalAllRooms = allRoomsList.stream().filter(t -> t.getIdRoom().equals(idAllRooms)).findFirst();
            if (optionalAllRooms.isPresent()) {
                allRooms = optionalAllRooms.get();
            }
            listManager.setInUse(listManager.getInUse() - 1);
        }

        return allRooms;
    }

    public static void setAllRoomsList(List<AllRooms> roomList) {
        listManagersallRoomsList.add(new ListManager(roomList));

    }

    /**
     * Discards the whole message history, so the next addMessageRmList call starts a new one that
     * holds only its own message.
     */
    public static void initListManagersmessageRmList() {
        listManagersmessageRmList = new ArrayList<ListManager>();
    }

    public static void setMessageRmList(List<MessageRm> messageRmList) {
        listManagersmessageRmList.add(new ListManager(messageRmList));
    }

    /**
     * Copy-on-write append: copies the latest snapshot, adds the message unless one with the same
     * idMessage is already there, keeps the newest 100 and pushes the result as a new snapshot. A
     * duplicate adds no snapshot.
     */
    public static void addMessageRmList(MessageRm messageRm) {

        List<MessageRm> newMessageRmList;
        if (!listManagersmessageRmList.isEmpty()) {
            ListManager listManager = listManagersmessageRmList.get(listManagersmessageRmList.size() - 1);
            listManager.setInUse(listManager.getInUse() + 1);
            List<MessageRm> oldMessageRmList = listManager.getList();
            List<MessageRm> tempMessageRmList = new ArrayList<>(oldMessageRmList);
            // The in-use count can drop right after copying because every later step works on the
            // copy.
            listManager.setInUse(listManager.getInUse() - 1);
            boolean isExist = tempMessageRmList.stream().anyMatch(item -> item.getIdMessage().equals(messageRm.getIdMessage()));
            if (!isExist) {
                tempMessageRmList.add(messageRm);
                // Example: 101 messages skip max(0, 1) = 1, keeping the newest 100. With 50
                // messages the skip is max(0, -50) = 0, so all are kept.
                newMessageRmList = tempMessageRmList.stream().skip(Math.max(0, tempMessageRmList.size() - 100)).collect(Collectors.toList());
                listManagersmessageRmList.add(new ListManager(newMessageRmList));
            }

        } else {
            newMessageRmList = new ArrayList<>();
            newMessageRmList.add(messageRm);
            listManagersmessageRmList.add(new ListManager(newMessageRmList));
        }

    }


    /**
     * Scans the latest snapshot and collects the messages of the given room in stored order,
     * returning an empty list when there is no snapshot.
     */
    public static List<MessageRm> getMessageRoomByIdRoom(String idRoom) {
        List<MessageRm> messageRmList = new ArrayList<>();
        if (!listManagersmessageRmList.isEmpty()) {
            ListManager listManager = listManagersmessageRmList.get(listManagersmessageRmList.size() - 1);
            listManager.setInUse(listManager.getInUse() + 1);
            List<MessageRm> tempMessageRmList = listManager.getList();
            for (int i = 0; i < tempMessageRmList.size(); i++) {
                if (tempMessageRmList.get(i).getIdRoom().equals(idRoom)) {
                    messageRmList.add(tempMessageRmList.get(i));
                }
            }
            listManager.setInUse(listManager.getInUse() - 1);

        }

        return new ArrayList<>(messageRmList);
    }

}
