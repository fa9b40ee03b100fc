// Stand-in for the CometChat chat SDK (com.cometchat.chat.core.CometChat), which is not served. It
// carries the room chat, the private messages and the games' custom messages inside this process:
// users, groups and messages are kept in memory, and each message goes to the listeners of its
// receivers (every member of a group, or the one user), never back to its sender.
// - A user is made with createUser and then logs in. A login on the main thread is the app's
//   session; a login on any other thread holds for that thread only, so the backend stand-in can
//   speak as "app_system" from its own thread. A test speaks as a second user by logging in as that
//   user and back again.
// - A listener belongs to the user who was logged in when it was added; logout drops that user's
//   listeners.
// - A room is a group made with createGroup; its maker is its admin. Only members write to a group.
//   Group events go to the members (and to the one who was banned or kicked), not to whoever acted.
// - A user's private conversation with another user is read (markConversationAsRead, which the
//   backend stand-in calls on the reader's behalf) or deleted (deleteConversation) up to its latest
//   message, for that user only: the unread counts leave out what was read or deleted, and the
//   history leaves out what was deleted.
// - Callbacks and listeners run on the main looper, as the code's view updates need.
package com.cometchat.chat.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cometchat.chat.constants.CometChatConstants;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Action;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class CometChat {

    public abstract static class CallbackListener<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(CometChatException e);
    }

    public abstract static class MessageListener {
        public void onTextMessageReceived(TextMessage message) {
        }

        public void onCustomMessageReceived(CustomMessage message) {
        }
    }

    public abstract static class GroupListener {
        public void onGroupMemberJoined(Action action, User joinedUser, Group joinedGroup) {
        }

        public void onGroupMemberLeft(Action action, User leftUser, Group leftGroup) {
        }

        public void onGroupMemberScopeChanged(Action action, User updatedBy, User updatedUser, String scopeChangedTo, String scopeChangedFrom, Group group) {
        }

        public void onGroupMemberBanned(Action action, User bannedUser, User bannedBy, Group bannedFrom) {
        }

        public void onGroupMemberKicked(Action action, User kickedUser, User kickedBy, Group kickedFrom) {
        }
    }

    private static class Owned<L> {
        final String owner;
        final L listener;

        Owned(String owner, L listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    private static boolean initialized;
    private static User sessionUser;
    private static final ThreadLocal<User> threadUser = new ThreadLocal<>();
    private static final Map<String, User> users = new HashMap<>();
    // guid -> uid -> scope ("admin" or "participant")
    private static final Map<String, Map<String, String>> members = new HashMap<>();
    private static final Map<String, Set<String>> banned = new HashMap<>();
    private static final List<BaseMessage> messages = new ArrayList<>();
    private static final Map<String, Owned<MessageListener>> messageListeners = new LinkedHashMap<>();
    private static final Map<String, Owned<GroupListener>> groupListeners = new LinkedHashMap<>();
    private static int lastMessageId;
    // uid + "/" + the other user's uid -> the id of the latest message when it was read, or deleted
    private static final Map<String, Integer> readUpTo = new HashMap<>();
    private static final Map<String, Integer> deletedUpTo = new HashMap<>();

    public static synchronized void init(Context context, String appId, AppSettings appSettings, CallbackListener<String> callback) {
        if (appId == null || appId.isEmpty()) {
            error(callback, "ERR_APP_ID_NOT_PROVIDED", "No app id was given.");
            return;
        }
        initialized = true;
        success(callback, "Init successful");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Makes a user; the key of the app's chat account is not checked here. */
    public static synchronized void createUser(User user, String apiKey, CallbackListener<User> callback) {
        if (users.containsKey(user.getUid())) {
            error(callback, "ERR_UID_ALREADY_EXISTS", "The user with UID " + user.getUid() + " already exists.");
            return;
        }
        users.put(user.getUid(), user);
        success(callback, user);
    }

    public static synchronized void login(String uid, String authKey, CallbackListener<User> callback) {
        User user = users.get(uid);
        if (user == null) {
            error(callback, "ERR_UID_NOT_FOUND", noSuchUser(uid));
            return;
        }
        if (Looper.getMainLooper().isCurrentThread()) {
            sessionUser = user;
        } else {
            threadUser.set(user);
        }
        success(callback, user);
    }

    public static synchronized void logout(CallbackListener<String> callback) {
        User user = current();
        if (user == null) {
            notLoggedIn(callback);
            return;
        }
        if (threadUser.get() != null) {
            threadUser.remove();
        } else {
            sessionUser = null;
        }
        messageListeners.values().removeIf(owned -> owned.owner.equals(user.getUid()));
        groupListeners.values().removeIf(owned -> owned.owner.equals(user.getUid()));
        success(callback, "Logout completed successfully");
    }

    public static void sendMessage(TextMessage message, CallbackListener<TextMessage> callback) {
        send(message, callback, listener -> listener.onTextMessageReceived(message));
    }

    public static void sendCustomMessage(CustomMessage message, CallbackListener<CustomMessage> callback) {
        send(message, callback, listener -> listener.onCustomMessageReceived(message));
    }

    private static synchronized <T extends BaseMessage> void send(T message, CallbackListener<T> callback, Consumer<MessageListener> delivery) {
        User sender = current();
        if (sender == null) {
            notLoggedIn(callback);
            return;
        }
        String to = message.getReceiverUid();
        Set<String> receivers;
        if (CometChatConstants.RECEIVER_TYPE_GROUP.equals(message.getReceiverType())) {
            Map<String, String> group = members.get(to);
            if (group == null || !group.containsKey(sender.getUid())) {
                notAMember(callback, sender.getUid(), to);
                return;
            }
            receivers = new HashSet<>(group.keySet());
            message.setConversationId("group_" + to);
        } else {
            if (!users.containsKey(to)) {
                error(callback, "ERR_UID_NOT_FOUND", noSuchUser(to));
                return;
            }
            receivers = new HashSet<>();
            receivers.add(to);
            boolean senderFirst = sender.getUid().compareTo(to) < 0;
            message.setConversationId(senderFirst ? sender.getUid() + "_user_" + to : to + "_user_" + sender.getUid());
        }
        receivers.remove(sender.getUid());
        message.setId(++lastMessageId);
        message.setSender(sender);
        message.setSentAt(System.currentTimeMillis() / 1000);
        messages.add(message);
        success(callback, message);
        for (Owned<MessageListener> owned : messageListeners.values()) {
            if (receivers.contains(owned.owner)) {
                post(() -> delivery.accept(owned.listener));
            }
        }
    }

    /** The private text messages that the logged-in user has had and not read nor deleted, by sender uid. */
    public static synchronized void getUnreadMessageCountForAllUsers(CallbackListener<HashMap<String, Integer>> callback) {
        User reader = current();
        if (reader == null) {
            notLoggedIn(callback);
            return;
        }
        HashMap<String, Integer> counts = new HashMap<>();
        for (BaseMessage message : messages) {
            String key = reader.getUid() + "/" + message.getSender().getUid();
            if (message instanceof TextMessage && !CometChatConstants.RECEIVER_TYPE_GROUP.equals(message.getReceiverType()) && message.getReceiverUid().equals(reader.getUid())
                    && message.getId() > Math.max(readUpTo.getOrDefault(key, 0), deletedUpTo.getOrDefault(key, 0))) {
                counts.merge(message.getSender().getUid(), 1, Integer::sum);
            }
        }
        success(callback, counts);
    }

    /** Marks the logged-in user's conversation with a user (conversationType "user") read. */
    public static synchronized void markConversationAsRead(String conversationWith, String conversationType, CallbackListener<String> callback) {
        upToNow(readUpTo, conversationWith, callback, "Conversation marked as read");
    }

    /** Deletes the logged-in user's conversation with a user (conversationType "user") for this user. */
    public static synchronized void deleteConversation(String conversationWith, String conversationType, CallbackListener<String> callback) {
        upToNow(deletedUpTo, conversationWith, callback, "Conversation deleted successfully");
    }

    private static void upToNow(Map<String, Integer> marks, String conversationWith, CallbackListener<String> callback, String done) {
        User user = current();
        if (user == null) {
            notLoggedIn(callback);
            return;
        }
        marks.put(user.getUid() + "/" + conversationWith, lastMessageId);
        success(callback, done);
    }

    public static synchronized void addMessageListener(String listenerId, MessageListener listener) {
        User user = current();
        if (user != null) {
            messageListeners.put(listenerId, new Owned<>(user.getUid(), listener));
        }
    }

    public static synchronized void removeMessageListener(String listenerId) {
        messageListeners.remove(listenerId);
    }

    public static synchronized void addGroupListener(String listenerId, GroupListener listener) {
        User user = current();
        if (user != null) {
            groupListeners.put(listenerId, new Owned<>(user.getUid(), listener));
        }
    }

    public static synchronized void removeGroupListener(String listenerId) {
        groupListeners.remove(listenerId);
    }

    public static synchronized void createGroup(Group group, CallbackListener<Group> callback) {
        User owner = current();
        if (owner == null) {
            notLoggedIn(callback);
            return;
        }
        if (members.containsKey(group.getGuid())) {
            error(callback, "ERR_GUID_ALREADY_EXISTS", "The group with GUID " + group.getGuid() + " already exists.");
            return;
        }
        Map<String, String> scopes = new HashMap<>();
        scopes.put(owner.getUid(), "admin");
        members.put(group.getGuid(), scopes);
        banned.put(group.getGuid(), new HashSet<>());
        success(callback, group);
    }

    /** The code joins every room as a public group; room passwords are checked by the app's server. */
    public static synchronized void joinGroup(String guid, String groupType, String password, CallbackListener<Group> callback) {
        User user = current();
        if (user == null) {
            notLoggedIn(callback);
            return;
        }
        Map<String, String> group = members.get(guid);
        if (group == null) {
            error(callback, "ERR_GUID_NOT_FOUND", "The group with GUID " + guid + " does not exist.");
        } else if (banned.get(guid).contains(user.getUid())) {
            error(callback, "ERR_BANNED_GROUPMEMBER", "The user with UID " + user.getUid() + " is banned from the group with GUID " + guid + ".");
        } else if (group.containsKey(user.getUid())) {
            error(callback, "ERR_ALREADY_JOINED", "The user with UID " + user.getUid() + " has already joined the group with GUID " + guid + ".");
        } else {
            group.put(user.getUid(), "participant");
            success(callback, new Group(guid));
            groupEvent(guid, user.getUid(), null, (listener, g) -> listener.onGroupMemberJoined(new Action(), user, g));
        }
    }

    public static synchronized void leaveGroup(String guid, CallbackListener<String> callback) {
        User user = current();
        if (user == null) {
            notLoggedIn(callback);
            return;
        }
        Map<String, String> group = members.get(guid);
        if (group == null || group.remove(user.getUid()) == null) {
            notAMember(callback, user.getUid(), guid);
            return;
        }
        success(callback, "Group left successfully");
        groupEvent(guid, user.getUid(), null, (listener, g) -> listener.onGroupMemberLeft(new Action(), user, g));
    }

    public static synchronized void banGroupMember(String uid, String guid, CallbackListener<String> callback) {
        User admin = current();
        Map<String, String> group = administered(guid, admin, callback);
        if (group == null) {
            return;
        }
        User user = users.get(uid);
        if (user == null) {
            error(callback, "ERR_UID_NOT_FOUND", noSuchUser(uid));
            return;
        }
        group.remove(uid);
        banned.get(guid).add(uid);
        success(callback, uid + " is banned from the group");
        groupEvent(guid, admin.getUid(), uid, (listener, g) -> listener.onGroupMemberBanned(new Action(), user, admin, g));
    }

    public static synchronized void kickGroupMember(String uid, String guid, CallbackListener<String> callback) {
        User admin = current();
        Map<String, String> group = administered(guid, admin, callback);
        if (group == null) {
            return;
        }
        if (group.remove(uid) == null) {
            notAMember(callback, uid, guid);
            return;
        }
        User user = users.get(uid);
        success(callback, uid + " is kicked from the group");
        groupEvent(guid, admin.getUid(), uid, (listener, g) -> listener.onGroupMemberKicked(new Action(), user, admin, g));
    }

    /** The group's members, when the logged-in user is one of its admins; else the error goes out. */
    private static Map<String, String> administered(String guid, User admin, CallbackListener<?> callback) {
        if (admin == null) {
            notLoggedIn(callback);
            return null;
        }
        Map<String, String> group = members.get(guid);
        if (group == null || !"admin".equals(group.get(admin.getUid()))) {
            error(callback, "ERR_GROUP_NOT_ADMIN", "The user with UID " + admin.getUid() + " is not an admin of the group with GUID " + guid + ".");
            return null;
        }
        return group;
    }

    /** Sends an event to the group listeners of the members and of removedUid, not of actorUid. */
    private static void groupEvent(String guid, String actorUid, String removedUid, BiConsumer<GroupListener, Group> event) {
        Set<String> to = new HashSet<>(members.get(guid).keySet());
        if (removedUid != null) {
            to.add(removedUid);
        }
        to.remove(actorUid);
        Group group = new Group(guid);
        for (Owned<GroupListener> owned : groupListeners.values()) {
            if (to.contains(owned.owner)) {
                post(() -> event.accept(owned.listener, group));
            }
        }
    }

    /** The messages of a group, or those between the logged-in user and uid, oldest first. */
    static synchronized List<BaseMessage> conversation(String uid, String guid, CallbackListener<?> callback) {
        User user = current();
        if (user == null) {
            notLoggedIn(callback);
            return null;
        }
        List<BaseMessage> found = new ArrayList<>();
        for (BaseMessage message : messages) {
            boolean toGroup = CometChatConstants.RECEIVER_TYPE_GROUP.equals(message.getReceiverType());
            String from = message.getSender().getUid();
            String to = message.getReceiverUid();
            if (guid != null ? toGroup && to.equals(guid)
                    : !toGroup && (from.equals(user.getUid()) && to.equals(uid) || from.equals(uid) && to.equals(user.getUid()))
                    && message.getId() > deletedUpTo.getOrDefault(user.getUid() + "/" + uid, 0)) {
                found.add(message);
            }
        }
        return found;
    }

    private static User current() {
        User user = threadUser.get();
        return user != null ? user : sessionUser;
    }

    private static String noSuchUser(String uid) {
        return "The user with UID " + uid + " does not exist, please make sure you have created a user with UID " + uid + ".";
    }

    private static void notLoggedIn(CallbackListener<?> callback) {
        error(callback, "ERR_NOT_LOGGED_IN", "No user is logged in.");
    }

    private static void notAMember(CallbackListener<?> callback, String uid, String guid) {
        error(callback, "ERR_NOT_A_MEMBER", "The user with UID " + uid + " is not a member of the group with GUID " + guid + ".");
    }

    static <T> void success(CallbackListener<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    private static void error(CallbackListener<?> callback, String code, String message) {
        if (callback != null) {
            CometChatException e = new CometChatException(code, message);
            post(() -> callback.onError(e));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
