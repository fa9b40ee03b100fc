/*
 * Holds app-wide mutable state in static fields of one class: service base endpoints, the
 * signed-in user, the selected gift, room and voice tokens, feed and story caches, and UI choices
 * such as color palettes. Many getters treat a null or empty in-memory field as not loaded and
 * fall back to a SharedPreferences file, and the persisting setters write both the field and that
 * file. Some getters cache what they read back and others return it without storing it, so those
 * keep reading preferences until the matching setter runs. Only the methods marked synchronized
 * share a lock (the class object); the other members have none. Several readers use
 * sharedPreferencesTelNew directly, so it must be opened first, which getCurrentUserNotif does.
 */
package my.game.sntat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cometchat.chat.models.TextMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hiennguyen.me.circleseekbar.CircleSeekBar;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class utils {


    /**
     * Room description held as raw JSON; it stays null until setMyRoom is called and is never read
     * from preferences.
     */
    private static JSONObject myRoom = null;

    /**
     * Shared view reference; being static, it outlives any screen it was taken from unless it is
     * reassigned.
     */
    static CircleSeekBar progressBar;
    /**
     * Unread total kept as a boxed Integer starting at 0, so it is never null unless a caller
     * assigns null.
     */
    public static Integer totalUnreadMessageCount = 0;
    /**
     * Every base endpoint here except baseURLRecharge ends with a slash, which matters when a
     * relative path is appended to it. phoneNumber and userPwdFP share this declaration but have
     * no initializer, so they stay null until assigned.
     */
    static String phoneNumber, userPwdFP, baseURL = "https://api.backend.example/api/", webSocketUrl = "wss://websocket.backend.example/",
            baseURLStorage = "https://storage.backend.example/chatroom/", baseURLRecharge = "https://api.backend.example/storage",
            baseURLNotification = "https://notification.backend.example/", baseURLChatroom = "https://chatroom.backend.example/api/",
            baseURLActuality = "https://actualite.backend.example/api/", baseURLStore = "https://store.backend.example/api/",
            baseURLUserManagement = "https://usermanagement.backend.example/api/",
            baseURLMarket = "https://market.backend.example/api/",
            baseURLGame = "https://game.backend.example/api/",
            baseURLMusic = "https://music.backend.example/api/";

    /**
     * Cached copy of the list stored under principal_user_list; when it is empty, getPrincipalCode
     * reads preferences again.
     */
    static ArrayList<String> principalCode = new ArrayList<String>();
    /**
     * Only idSelectedGift has a starting value ("00"); the amount, image and type stay null until
     * their setters run.
     */
    private static String montantSelectedGift, imageSelectedGift, typeSelectedGift, idSelectedGift = "00";
    private static int pagePositionGift;
    /**
     * Read and written only through the synchronized getRoleAdmin and setRoleAdmin.
     */
    private static String roleAdmin = "";


    /**
     * Assigned by setLocalBroadcastManager, but getLocalBroadcastManager does not read it.
     */
    static LocalBroadcastManager localBroadcastManager;

    /**
     * The empty string means not loaded: getUserMicroNumber then falls back to the
     * current_micro_user preferences.
     */
    private static String userMicroNumber = "";

    //Current user
    private static CurrentUser currentUser = new CurrentUser();

    /**
     * Invitation counter kept as a boxed Integer starting at 0.
     */
    static Integer countInvitation = 0;

    //Current connected user to use their name
    static String connectedName = "";

    static boolean clickedMusic = false;
    /**
     * Accessed only through the synchronized getpathCurrentMusic and setpathCurrentMusic.
     */
    private static String pathCurrentMusic = "";

    //Variable  to retrieve User Tel
    public static SharedPreferences sharedPreferencesAppId, sharedPreferencesTelNew;

    /**
     * Written by setAppTokenCreated; getAppTokenCreated does not read it.
     */
    static String appTokenCreated = "";
    /**
     * The empty string (or null) means not loaded; getJgfrnGYHkds then loads it from the
     * preferences file and key of the same name.
     */
    static String jgfrnGYHkds = "";
    /**
     * Flag kept as a string, with "not" as the starting value, rather than as a boolean.
     */
    static String sendGift = "not";

    /**
     * Uses the same yyyyMMdd_HHmmss pattern that clearDateLogin parses, so strings built with this
     * formatter can be compared there.
     */
    public static DateTimeFormatter formatterEN = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss", java.util.Locale.ENGLISH);

    static long numberDayBlock;
    private static MicroClass microClass;
    /**
     * Paging cursor kept as a string, starting at "0"; getCursorString and setCursorString only
     * read and replace it.
     */
    private static String cursorString = "0";

    /**
     * Both are HashSets, so whether two rooms count as duplicates depends on how RoomData defines
     * equals and hashCode.
     */
    static Set<RoomData> setRoomFav = new HashSet<RoomData>(), setAllRoom = new HashSet<RoomData>();
    /**
     * An empty value for tokenMicro or tokenRoom means not loaded, and their getters then return
     * the copy in preferences.
     */
    static String iHaveRoom = "", tokenMicro = "", tokenRoom = "";
    /**
     * No starting value, so getMyThemeRoom returns null until setMyThemeRoom is called.
     */
    static String myThemeRoom;

    static boolean thereIsMusic = false;

    //PRIVILEGES OF CURRENT USER
    public static String goToRoom = "true", createRoom = "true", chatPrive = "true", validCounter = "false", TSDDVGSDSD = "false", UVSQXGNHZD = "",
            FTVGZJSZJUZ = "false", FUQSZSDSFESF = "",
            FHDGZHGEDGJD = "true", LSJSJSLQXSQV = "true";
    /**
     * setListConv replaces this reference with the caller's list, so later changes the caller
     * makes to that list show up here.
     */
    public static List<String> listConv = new ArrayList<>();

    /**
     * Null until assigned elsewhere, so it must be checked before use.
     */
    public static ArrayList<String> listLoser;

    //COMMENT CLICKED FOR REPONDE
    public static CommentData commentDataToUpdate;

    public static RepondeCommentData repondeCommentDataUpdate;

    public static TextMessage textMessage;


    /**
     * KNLKNLKSQCDNCFVC and realSecret start as null; their getters treat null (and, for
     * realSecret, empty) as not loaded.
     */
    public static String KNLKNLKSQCDNCFVC, realSecret, friendClickCodeParrainage = "", dateFinCompteur;

    //STATE OF CONNECTION AND VALUES IN CASE OF INTERNET DOWN
    public static String isFromCrash = "false";
    /**
     * Plain int with no persistence; it resets to 0 each time the process starts.
     */
    public static int downloadSpeedMbps = 0;
    /**
     * Three separate gift tiers; their setters replace the whole list reference instead of copying
     * into it.
     */
    public static ArrayList<UserGift> giftFaible = new ArrayList<>(), giftMoyen = new ArrayList<>(), giftCher = new ArrayList<>();

    //USER CIRCELS
    public static ArrayList<UserCircelGameData> listGameurs;
    static String connectedCodeP;
    /**
     * Flags here are strings such as "true" and "closed", so callers compare with equals rather
     * than testing a boolean.
     */
    public static String roomMessage = "true";

    public static String gameInRoomState = "closed";

    public static String currentRoomBackground = "default";

    /**
     * The empty string means not loaded: the getters for these two fields return the preference
     * copy without caching it.
     */
    public static String isSuperAdmin = "", versionTermOfUse = "";

    /**
     * Upper bound on images attached to one publication.
     */
    public static int maxImageInPublication = 8;
    public static List<ImageSelectedData> imageSelectedDataList = new ArrayList<>();
    public static Uri imageUri = null;
    public static Boolean permission = false;
    public static String fromWhereDetails = "actuality";

    /**
     * Holds the last JSON reply stored with setResponseOfMsgPub; it is null until then.
     */
    public static JSONObject responseOfMsgPub;

//RETRIEVED ID OF PUB
    public static JSONArray retrievedPostIds = new JSONArray(), retrievedPostIdsVideo = new JSONArray(), retrievedPostIdsTrend = new JSONArray();

    //All PubAcc FROM accueil
    public static ArrayList<PubAccData> listActualityFromAccueil = new ArrayList<PubAccData>();

    public static int currentVisiblePosition = 0;

    /**
     * Zero counts as not loaded, so a stored value of 0 is read from preferences again on every
     * call to its getter.
     */
    public static long KAJQBHDKJEZBKJCE = 0;


    /**
     * Text colors are black and white, and the palettes differ only in which of those entries has
     * its last argument true: black here, white in colorListText.
     */
    public static List<ItemColorData> colorList = new ArrayList<>(Arrays.asList(
            new ItemColorData("1", "red", "#bd1919", false),
            new ItemColorData("2", "black", "#000000", true),
            new ItemColorData("3", "green", "#339f18", false),
            new ItemColorData("4", "yellow", "#F8B600", false),
            new ItemColorData("5", "blue", "#018786", false),
            new ItemColorData("6", "white", "#FFFFFF", false)));

    public static List<ItemColorData> colorListText = new ArrayList<>(Arrays.asList(
            new ItemColorData("1", "red", "#bd1919", false),
            new ItemColorData("2", "black", "#000000", false),
            new ItemColorData("3", "green", "#339f18", false),
            new ItemColorData("4", "yellow", "#F8B600", false),
            new ItemColorData("5", "blue", "#018786", false),
            new ItemColorData("6", "white", "#FFFFFF", true)));

    //STORY
    public static List<Story> story = new ArrayList<>(), myStory = new ArrayList<>();

    /**
     * Story paging cursor kept as a string, starting at "0" like cursorString.
     */
    public static String cursorStory = "0";

    public static int currentPosition = 0;


    /**
     * Cap of 50 used for room messages.
     */
    public static int maxMessageInRoom = 50;

    public static String codeParrinageBlock = "", codeparrainageSpecial = "";


    /**
     * Returns the library singleton for the context on every call; the static
     * localBroadcastManager field plays no part.
     */
    public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Only stores the reference; nothing else in this class reads it.
     */
    public static void setLocalBroadcastManager(LocalBroadcastManager localBroadcastManager) {
        utils.localBroadcastManager = localBroadcastManager;
    }


    public static ArrayList<String> getPrincipalCode(Context context) {
        // A non-empty cache is returned at once; an empty one, including an empty list that was
        // stored, causes preferences to be read again.
        if (principalCode.isEmpty()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("principal_user", Context.MODE_PRIVATE);
            ;
            Gson gson = new Gson();
            String json = sharedPreferences.getString("principal_user_list", null);
            // The anonymous TypeToken subclass keeps the generic type ArrayList<String>, so Gson
            // builds a list of strings rather than a raw list.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();


            // With nothing stored, the existing empty list is returned and the cache is left as it
            // is.
            if (json != null) {
                principalCode = gson.fromJson(json, type);
                return principalCode;
            } else {
                return principalCode;
            }

        } else
            return principalCode;
    }

    /**
     * Serializes the list to JSON under principal_user_list, then makes the caller's list object
     * the cache itself, so later changes to that list show up here.
     */
    public static void setPrincipalCode(ArrayList<String> distinctPrincipal, Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("principal_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(distinctPrincipal);

        editor.putString("principal_user_list", json);
        // apply writes to disk asynchronously, but the preferences object sees the new value at
        // once.
        editor.apply();
        principalCode = distinctPrincipal;

    }


    /**
     * This getter and setter pair, like the others in this group, is synchronized on the class, so
     * it cannot interleave with them.
     */
    static synchronized String getMontantSelectedGift() {
        return montantSelectedGift;
    }

    static synchronized void setMontantSelectedGift(String montantSelectedGift) {
        utils.montantSelectedGift = montantSelectedGift;
    }

    static synchronized String getImageSelectedGift() {
        return imageSelectedGift;
    }

    static synchronized void setImageSelectedGift(String imageSelectedGift) {
        utils.imageSelectedGift = imageSelectedGift;
    }

    static synchronized String getTypeSelectedGift() {
        return typeSelectedGift;
    }

    static synchronized void setTypeSelectedGift(String typeSelectedGift) {
        utils.typeSelectedGift = typeSelectedGift;
    }

    static synchronized String getIdSelectedGift() {
        return idSelectedGift;
    }

    static synchronized void setIdSelectedGift(String idSelectedGift) {
        utils.idSelectedGift = idSelectedGift;
    }

    static synchronized String getRoleAdmin() {
        return utils.roleAdmin;
    }

    static synchronized void setRoleAdmin(String roleAdmin) {
        utils.roleAdmin = roleAdmin;
    }


    static synchronized void setPagePositionGift(int posGift) {
        pagePositionGift = posGift;
    }

    static synchronized int getPagePositionGift() {
        return pagePositionGift;
    }

    //CurrentRoom
    static synchronized void setUserMicroNumber(String micNumber, Context context) {
        // Persists the micro number before updating the cache, so getUserMicroNumber can recover
        // it after the process restarts.
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_micro_user", Context.MODE_PRIVATE);
        ;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("current_micro_number", micNumber);
        editor.apply();
        utils.userMicroNumber = micNumber;
    }

    static synchronized String getUserMicroNumber(Context context) {
        // Only the empty string triggers the fallback; the value read from preferences is returned
        // but not cached, so the next call reads again.
        if (utils.userMicroNumber.equals("")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("current_micro_user", Context.MODE_PRIVATE);
            ;
            return sharedPreferences.getString("current_micro_number", "");

        } else
            return utils.userMicroNumber;

    }


    //Get CurrentUser in notification
    public static CurrentUser getCurrentUserNotif(Context context, String fromWhere) {
        // currentUser starts as an empty CurrentUser, so this rebuild runs only after
        // setCurrentUser has stored null. Missing keys default to null, except userMontant and
        // userMontantPoint, which default to "0", and userCodeParrainageSpecial, which defaults to
        // "".
        if (utils.currentUser == null) {
            // The UserTel preferences are opened lazily and kept in the static field, which is how
            // getRealSecret and the other readers of sharedPreferencesTelNew get a usable handle.
            if (sharedPreferencesTelNew == null) {
                sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
            }
            //user post data preferences
            String userToken = sharedPreferencesTelNew.getString("userToken", null);
            String userId = sharedPreferencesTelNew.getString("userId", null);
            String userMontant = sharedPreferencesTelNew.getString("userMontant", "0");
            String userDateLogin = sharedPreferencesTelNew.getString("userDateLogin", null);
            String userNom = sharedPreferencesTelNew.getString("userNom", null);
            String userMobile = sharedPreferencesTelNew.getString("userMobile", null);
            String userCodeParrainage = sharedPreferencesTelNew.getString("userCodeParrainage", null);
            String userCodeParrainageSpecial = sharedPreferencesTelNew.getString("userCodeParrainageSpecial", "");
            String userStateCount = sharedPreferencesTelNew.getString("userStateCount", null);
            String userConfirmCondition = sharedPreferencesTelNew.getString("userConfirmCondition", null);
            String userImage = sharedPreferencesTelNew.getString("userImage", null);
            String userEmail = sharedPreferencesTelNew.getString("userEmail", null);
            String userIdFacebook = sharedPreferencesTelNew.getString("userIdFacebook", null);
            String userMontantPoint = sharedPreferencesTelNew.getString("userMontantPoint", "0");
            String badge = sharedPreferencesTelNew.getString("badge", null);
            String currencyDollar = sharedPreferencesTelNew.getString("currencyDollar", null);
            String currencyMin = sharedPreferencesTelNew.getString("currencyMin", null);
            String pointToDiamond = sharedPreferencesTelNew.getString("pointToDiamond", null);
            String filsContent = sharedPreferencesTelNew.getString("filsContent", null);
            //Current user
            setCurrentUser(new CurrentUser(userToken, userId, userMontant, userDateLogin, userNom, userMobile, userCodeParrainage, userStateCount,
                    userConfirmCondition, userImage, currencyDollar, currencyMin, filsContent, userEmail, userIdFacebook,
                    userMontantPoint, pointToDiamond, badge, userCodeParrainageSpecial));
        }
        //Fill any missing field from the stored preferences
        if (sharedPreferencesTelNew == null) {
            sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        }
        // Each field that is still null is filled from its UserTel key one by one, so values
        // already set in memory are never overwritten by stored ones.
        if (utils.currentUser.getUserId() == null) {
            String userId = sharedPreferencesTelNew.getString("userId", null);
            utils.currentUser.setUserId(userId);
        }
        if (utils.currentUser.getUserCodeParrainage() == null) {
            String userCodeParrainage = sharedPreferencesTelNew.getString("userCodeParrainage", null);
            utils.currentUser.setUserCodeParrainage(userCodeParrainage);
        }
        if (utils.currentUser.getUserCodeParrainageSpecial() == null) {
            String userCodeParrainageSpecial = sharedPreferencesTelNew.getString("userCodeParrainageSpecial", "");
            utils.currentUser.setUserCodeParrainageSpecial(userCodeParrainageSpecial);
        }
        if (utils.currentUser.getUserIdfacebook() == null) {
            String userIdFacebook = sharedPreferencesTelNew.getString("userIdFacebook", null);
            utils.currentUser.setUserIdfacebook(userIdFacebook);
        }
        if (utils.currentUser.getUserMobile() == null) {
            String userMobile = sharedPreferencesTelNew.getString("userMobile", null);
            utils.currentUser.setUserMobile(userMobile);
        }
        if (utils.currentUser.getUserImage() == null) {
            String userImage = sharedPreferencesTelNew.getString("userImage", null);
            utils.currentUser.setUserImage(userImage);
        }
        if (utils.currentUser.getUserNom() == null) {
            String userNom = sharedPreferencesTelNew.getString("userNom", null);
            utils.currentUser.setUserNom(userNom);
        }
        if (utils.currentUser.getUserToken() == null) {
            String userToken = sharedPreferencesTelNew.getString("userToken", null);
            utils.currentUser.setUserToken(userToken);
        }
        if (utils.currentUser.getUserMontant() == null) {
            String userMont = sharedPreferencesTelNew.getString("userMontant", "0");
            utils.currentUser.setUserMontant(userMont);
        }
        if (utils.currentUser.getUserConfirmCondition() == null) {
            String userConfirmCondition = sharedPreferencesTelNew.getString("userConfirmCondition", null);
            utils.currentUser.setUserConfirmCondition(userConfirmCondition);
        }
        if (utils.currentUser.getUserMontantPoint() == null) {
            String userMontantPoint = sharedPreferencesTelNew.getString("userMontantPoint", "0");
            utils.currentUser.setUserMontantPoint(userMontantPoint);
        }
        if (utils.currentUser.getUserDateLogin() == null) {
            String userDateLogin = sharedPreferencesTelNew.getString("userDateLogin", null);
            utils.currentUser.setUserDateLogin(userDateLogin);
        }
        if (utils.currentUser.getUserStateCount() == null) {
            String userStateCount = sharedPreferencesTelNew.getString("userStateCount", null);
            utils.currentUser.setUserStateCount(userStateCount);
        }
        if (utils.currentUser.getUserEmail() == null) {
            String userEmail = sharedPreferencesTelNew.getString("userEmail", null);
            utils.currentUser.setUserEmail(userEmail);
        }
        if (utils.currentUser.getCurrencyDollar() == null) {
            String currencyDollar = sharedPreferencesTelNew.getString("currencyDollar", null);
            utils.currentUser.setCurrencyDollar(currencyDollar);
        }
        if (utils.currentUser.getCurrencyMin() == null) {
            String currencyMin = sharedPreferencesTelNew.getString("currencyMin", null);
            utils.currentUser.setCurrencyMin(currencyMin);
        }
        if (utils.currentUser.getPointToDiamond() == null) {
            String pointToDiamond = sharedPreferencesTelNew.getString("pointToDiamond", null);
            utils.currentUser.setPointToDiamond(pointToDiamond);
        }
        if (utils.currentUser.getFilsContent() == null) {
            String filsContent = sharedPreferencesTelNew.getString("filsContent", null);
            utils.currentUser.setFilsContent(filsContent);
        }

        if (utils.currentUser.getBadge() == null) {
            String badge = sharedPreferencesTelNew.getString("badge", null);
            utils.currentUser.setBadge(badge);
        }

        // A broadcast goes out on every call, whether or not anything was loaded, with the
        // caller's label in the fromWhere extra.
        Intent intent = new Intent("RESULT_CURRENT_USER");
        intent.putExtra("fromWhere", fromWhere);
        utils.getLocalBroadcastManager(context).sendBroadcast(intent);


        return utils.currentUser;
    }


    public static String getCodeParrainageWithSubString(Context context) {
        // Drops the first four characters of the referral code, so "ABCD1234" becomes "1234". A
        // code shorter than four characters throws StringIndexOutOfBoundsException, and a null
        // code throws NullPointerException.
        return utils.getCurrentUserNotif(context, "utils").getUserCodeParrainage().substring(4);
    }


    public static String getCodeParrainageWithSubString() {
        // Same cut as the Context overload, but it reads the in-memory user without any preference
        // backfill or broadcast.
        return utils.getCurrentUser().getUserCodeParrainage().substring(4);
    }

    static synchronized CurrentUser getCurrentUser() {
        // Never returns null: a cleared user is replaced by an empty CurrentUser, with no reading
        // of preferences.
        if (utils.currentUser == null) {
            utils.currentUser = new CurrentUser();
        }

        return utils.currentUser;

    }


    /**
     * Passing null here makes the next getCurrentUserNotif call rebuild the user from preferences.
     */
    static synchronized void setCurrentUser(CurrentUser curU) {
        utils.currentUser = curU;
    }



    static synchronized void setpathCurrentMusic(String pathMusic) {
        utils.pathCurrentMusic = pathMusic;
    }

    static synchronized String getpathCurrentMusic() {
        return utils.pathCurrentMusic;
    }

    public static void setAppTokenCreated(String in) {
        utils.appTokenCreated = in;
    }


    /**
     * Returns the constant "false" whatever the context or appTokenCreated holds.
     */
    public static String getAppTokenCreated(Context context) {
        return "false";
    }

    public static String getJgfrnGYHkds(Context context) {

        // Null and empty are handled the same way: the preference value is loaded and cached, and
        // it defaults to "".
        if (jgfrnGYHkds == null) {
            SharedPreferences sharedPreferencesLastDeviceId = context.getSharedPreferences("jgfrnGYHkds", Context.MODE_PRIVATE);

            String deviceId = sharedPreferencesLastDeviceId.getString("jgfrnGYHkds", "");

            jgfrnGYHkds = deviceId;

            return jgfrnGYHkds;

        }
        if (jgfrnGYHkds.equals("")) {

            SharedPreferences sharedPreferencesLastDeviceId = context.getSharedPreferences("jgfrnGYHkds", Context.MODE_PRIVATE);

            String deviceId = sharedPreferencesLastDeviceId.getString("jgfrnGYHkds", "");

            jgfrnGYHkds = deviceId;

            return jgfrnGYHkds;

        } else
            return utils.jgfrnGYHkds;

    }

    /**
     * Writes only to preferences, synchronously through commit; the cached field is left as it is,
     * so the getter picks up the new value only while its cache is empty.
     */
    public static void setJgfrnGYHkds(String devId, Context context) {

        SharedPreferences sharedPreferencesLastDeviceId = context.getSharedPreferences("jgfrnGYHkds", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferencesLastDeviceId.edit();

        editor.putString("jgfrnGYHkds", devId);

        editor.commit();

    }

    static String[] arrayIdListMemberUser;


    // Converts Arabic-Indic digits and separators to their ASCII form; other characters are dropped
    public static String stringNumberUnifier(String str) {
        // The two sequences line up by index: the character at position i of arabic_number maps to
        // number[i], so the Arabic decimal separator becomes a comma and '_', '.' and ':' map to
        // themselves.
        char[] number = ",0123456789_.:".toCharArray();
        String arabic_number = "٫٠١٢٣٤٥٦٧٨٩_.:";
        StringBuilder string_number = new StringBuilder();

        for (char n : str.toCharArray()) {
            try {
                // For a character not in arabic_number, indexOf returns -1 and the array access
                // throws; the empty catch drops that character. For example, "١٢:٣٠" becomes
                // "12:30", and plain ASCII digits are removed.
                string_number.append(number[arabic_number.indexOf(n)]);
            }catch (Exception e){}

        }

        return string_number.toString();
    }

    /**
     * Returns true only when the login stamp parses and falls strictly before the fixed cutoff in
     * dateStringToCompare. A stamp equal to the cutoff gives false, and an unparsable one also
     * gives false. An empty string throws at charAt(0).
     */
    public static boolean clearDateLogin(String dateLogin) {

        boolean resultClear = false;

        // Only the first character is tested: a stamp that starts with an Arabic-block character
        // is converted in full before parsing.
        if (Character.UnicodeBlock.of(dateLogin.charAt(0)) == Character.UnicodeBlock.ARABIC) {
            dateLogin = stringNumberUnifier(dateLogin);
        }

        try {
            // A new SimpleDateFormat is built on each call, so no formatter instance is shared
            // across threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            String dateStringToCompare = "20240116_233735";
            Date dateToCompare = dateFormat.parse(dateLogin);
            Date specificDate = dateFormat.parse(dateStringToCompare);
            if (dateToCompare.before(specificDate)) {
                return true;
            }
        } catch (ParseException ignored) {

        }

        return resultClear;

    }

    public static boolean sigCheck = false;

    /**
     * Plain static flag with no persistence; it is false again after the process restarts.
     */
    public static boolean isSigCheck() {
        return sigCheck;
    }

    public static void setSigCheck(boolean sigCheckingUser) {
        utils.sigCheck = sigCheckingUser;
    }


    public static JSONObject getMyRoom() {
        return myRoom;
    }

    public static void setMyRoom(JSONObject myRoomList) {
        utils.myRoom = myRoomList;
    }


    //Cursor string and scroll down
    public static String getCursorString() {
        // Returns the paging cursor as it stands, "0" until setCursorString replaces it.
        return cursorString;
    }

    public static void setCursorString(String cursorS) {
        utils.cursorString = cursorS;
    }

    private static boolean scrollDown;

    public static boolean isScrollDown() {
        return scrollDown;
    }

    public static void setScrollDown(boolean scrollD) {
        utils.scrollDown = scrollD;
    }

    public static void updateSetAllRooms(Set<RoomData> newRoomData) {

        // listHere is a snapshot copy of the current set that the loop below does not read.
        List<RoomData> listHere = new ArrayList<>(utils.setAllRoom);


        // Adds only; rooms already in the set stay, and an equal RoomData is ignored by the
        // HashSet.
        for (RoomData rData : newRoomData) {

            utils.setAllRoom.add(rData);
        }
    }


    public static String getiHaveRoom() {
        // Null is turned back into "" and stored, so callers always get a non-null string.
        if (iHaveRoom == null) {
            iHaveRoom = "";
        }
        return iHaveRoom;
    }

    public static void setiHaveRoom(String iHaveRoom) {
        utils.iHaveRoom = iHaveRoom;
    }


    public static String getTokenMicro(Context context) {
        // The preference value is returned but not cached, so while the field stays empty each
        // call reads preferences again.
        if (tokenMicro == null || tokenMicro.equals("")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("current_token_voice", Context.MODE_PRIVATE);
            ;
            return sharedPreferences.getString("token_voice", "");
        }
        return utils.tokenMicro;
    }

    /**
     * The memory field and the current_token_voice preference are updated together, so both hold
     * the same token.
     */
    public static void setTokenMicro(String tokenMicro, Context context) {
        utils.tokenMicro = tokenMicro;
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_token_voice", Context.MODE_PRIVATE);
        ;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token_voice", tokenMicro);
        editor.apply();

    }


    public static String getTokenRoom(Context context) {
        // Same fallback as getTokenMicro, without the null test: only the empty string triggers
        // the read from preferences.
        if (tokenRoom.equals("")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("current_token_room", Context.MODE_PRIVATE);
            ;
            return sharedPreferences.getString("token_room", "");

        }
        return utils.tokenRoom;

    }

    /**
     * The cache is updated first, then the value is persisted asynchronously with apply.
     */
    public static void setTokenRoom(String tokenRoom, Context context) {
        utils.tokenRoom = tokenRoom;
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_token_room", Context.MODE_PRIVATE);
        ;

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("token_room", tokenRoom);
        editor.apply();

    }


    public static String getMyThemeRoom() {

        return utils.myThemeRoom;
    }

    public static void setMyThemeRoom(String thRoom) {
        utils.myThemeRoom = thRoom;
    }


    public static List<String> getListConv() {
        return utils.listConv;
    }

    /**
     * Appends without checking, so the same conversation id can appear more than once.
     */
    public static void addToListConv(String idConv) {

        utils.listConv.add(idConv);

    }

    public static void setListConv(List<String> listConver) {
        utils.listConv = listConver;
    }


    /**
     * Returns true only when this process is not the foreground process. Any exception gives
     * false.
     */
    public static boolean appInBackground(Context c) {

        try {

            // A fresh RunningAppProcessInfo is filled in by getMyMemoryState with this process's
            // own state.
            ActivityManager.RunningAppProcessInfo procInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(procInfo);


            if (procInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        } catch (Exception e) {
        }
        return false;
    }


    public static String getRealSecret(Context context) {
        // Reads the extractSecret key through sharedPreferencesTelNew, which must already have
        // been opened by getCurrentUserNotif; the context argument is not used to open it.
        if (realSecret == null || realSecret.equals("")) {
            realSecret = sharedPreferencesTelNew.getString("extractSecret", "");
        }
        return realSecret;
    }

    /**
     * Updates memory only; the extractSecret preference is not written here.
     */
    public static void setRealSecret(String realS) {
        utils.realSecret = realS;
    }

    public static int getDownloadSpeedMbps() {
        return utils.downloadSpeedMbps;
    }

    public static void setDownloadSpeedMbps(int mbps) {
        utils.downloadSpeedMbps = mbps;
    }

    public static ArrayList<UserGift> getGiftFaible() {
        return utils.giftFaible;
    }

    public static void setGiftFaible(ArrayList<UserGift> giftsFaibles) {
        utils.giftFaible = giftsFaibles;
    }

    public static ArrayList<UserGift> getGiftMoyen() {
        return utils.giftMoyen;
    }

    public static void setGiftMoyen(ArrayList<UserGift> giftsMoyen) {
        utils.giftMoyen = giftsMoyen;
    }

    public static ArrayList<UserGift> getGiftCher() {
        return utils.giftCher;
    }

    public static void setGiftCher(ArrayList<UserGift> giftsCher) {
        utils.giftCher = giftsCher;
    }

    public static String getRoomMessage() {
        return utils.roomMessage;
    }

    public static void setRoomMessage(String roomMessage) {
        utils.roomMessage = roomMessage;
    }

    public static String getGameInRoomState() {
        return utils.gameInRoomState;
    }

    public static void setGameInRoomState(String gameRoomState) {
        utils.gameInRoomState = gameRoomState;
    }


    public static boolean isMicroClassNull() {
        return microClass == null;
    }

    public static MicroClass getMicroClass() {
        // Lazily creates a placeholder with every argument set to "_", so callers never get null.
        // Use isMicroClassNull to check without creating it.
        if (microClass == null) {
            microClass = new MicroClass("_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_", "_");
        }
        return utils.microClass;
    }

    public static void setMicroClass(MicroClass microC) {
        microClass = microC;
    }

    /**
     * After this, isMicroClassNull returns true until the next getMicroClass or setMicroClass
     * call.
     */
    public static void setMicroClassNull() {

        microClass = null;
    }

    public static String getCurrentRoomBackground() {
        return utils.currentRoomBackground;
    }

    public static void setCurrentRoomBackground(String currentRoomBackg) {
        utils.currentRoomBackground = currentRoomBackg;
    }

    /**
     * Each reaction getter below reads a fixed index in this list, so reordering or removing
     * entries changes what those getters return.
     */
    public static List<String> feedbackList = new ArrayList<>(Arrays.asList(
            "like",
            "angry",
            "smile",
            "heart",
            "sad"));


    public static String getLike() {
        // Index 0 matches "like" in feedbackList; the four getters below follow the same order
        // through index 4.
        return feedbackList.get(0);
    }

    public static String getAngry() {
        return feedbackList.get(1);
    }

    public static String getSmile() {
        return feedbackList.get(2);
    }

    public static String getHeart() {
        return feedbackList.get(3);
    }

    public static String getSad() {
        return feedbackList.get(4);
    }

    public static PubAccData pubAccDataToDetails;

    public static PubAccData getPubAccDataToDetails(Context context) {

       // Reloads from preferences only while the field is null; any value set in memory is
       // returned as it is.
       if (pubAccDataToDetails == null){

           SharedPreferences sharedPreferences = context.getSharedPreferences("prefsPubAccDataToDetails", Context.MODE_PRIVATE);

           try {
               // If the stored entry is missing or does not parse, the exception is swallowed and
               // the field stays null, so the next call tries again.
               pubAccDataToDetails = PubAccData.fromJson(new JSONObject(sharedPreferences.getString("pubAccDataToDetails", null)));
           }catch (Exception e){}

        return pubAccDataToDetails;
       }
       else
           return pubAccDataToDetails;
    }

    /**
     * Updates memory only; nothing is written to prefsPubAccDataToDetails here.
     */
    public static void setPubAccDataToDetails(PubAccData pubAccData) {
        utils.pubAccDataToDetails = pubAccData;
    }


    //UTILS GIFTS
    public static ArrayList<UserGift> giftCherActuality = new ArrayList<>(), giftMoyenActuality = new ArrayList<>(), giftFaibleActuality = new ArrayList<>();

    public static ArrayList<UserGift> getGiftCherActuality() {
        return utils.giftCherActuality;
    }

    public static void setGiftCherActuality(ArrayList<UserGift> giftsCher) {
        utils.giftCherActuality = giftsCher;
    }

    public static ArrayList<UserGift> getGiftMoyenActuality() {
        return utils.giftMoyenActuality;
    }

    public static void setGiftMoyenActuality(ArrayList<UserGift> giftsMoyen) {
        utils.giftMoyenActuality = giftsMoyen;
    }

    public static ArrayList<UserGift> getGiftFaibleActuality() {
        return utils.giftFaibleActuality;
    }

    public static void setGiftFaibleActuality(ArrayList<UserGift> giftsFaibles) {
        utils.giftFaibleActuality = giftsFaibles;
    }

    public static JSONObject getResponseOfMsgPub() {
        return responseOfMsgPub;
    }

    public static void setResponseOfMsgPub(JSONObject responseMsg) {
        utils.responseOfMsgPub = responseMsg;
    }

    /**
     * The returned JSONArray is the shared instance itself, so changes made through it affect
     * every reader.
     */
    public static JSONArray getRetrievedPostIds() {
        return utils.retrievedPostIds;
    }

    public static void setRetrievedPostIds(JSONArray posts) {
        utils.retrievedPostIds = posts;
    }

    public static JSONArray getRetrievedPostIdsVideo() {
        return utils.retrievedPostIdsVideo;
    }

    public static void setRetrievedPostIdsVideo(JSONArray posts) {
        utils.retrievedPostIdsVideo = posts;
    }

    public static JSONArray getRetrievedPostIdsTrend() {
        return utils.retrievedPostIdsTrend;
    }

    public static void setRetrievedPostIdsTrend(JSONArray posts) {
        utils.retrievedPostIdsTrend = posts;
    }

    public static ArrayList<PubAccData> getListActualityFromAccueil() {
        return utils.listActualityFromAccueil;
    }

    public static void setListActualityFromAccueil(ArrayList<PubAccData> pubAccDataList) {
        utils.listActualityFromAccueil = pubAccDataList;
    }


    public static long getKAJQBHDKJEZBKJCE() {

        // Zero doubles as the not-loaded marker, and the stored long (default 0) is read through
        // sharedPreferencesTelNew, which must already be open.
        if (KAJQBHDKJEZBKJCE == 0) {

            KAJQBHDKJEZBKJCE = sharedPreferencesTelNew.getLong("KAJQBHDKJEZBKJCE", 0);

            return KAJQBHDKJEZBKJCE;

        } else
            return KAJQBHDKJEZBKJCE;

    }

    /**
     * Updates memory only, so the stored value is unchanged until something else writes it.
     */
    public static void setKAJQBHDKJEZBKJCE(long storeTime) {
        utils.KAJQBHDKJEZBKJCE = storeTime;
    }

    public static String getKNLKNLKSQCDNCFVC() {
        // Null is the not-loaded marker; a missing key leaves it null, so the lookup repeats on
        // later calls.
        if (KNLKNLKSQCDNCFVC == null) {

            KNLKNLKSQCDNCFVC = sharedPreferencesTelNew.getString("KNLKNLKSQCDNCFVC", null);

            return KNLKNLKSQCDNCFVC;

        } else
            return utils.KNLKNLKSQCDNCFVC;
    }


    public static void setKNLKNLKSQCDNCFVC(String stored) {

        utils.KNLKNLKSQCDNCFVC = stored;

    }




    public static Product productDetails;

    /**
     * Plain accessor; the value is null until setProductDetails is called, and nothing is
     * persisted.
     */
    public static Product getProductDetails() {
        return productDetails;
    }

    public static void setProductDetails(Product productD) {
        utils.productDetails = productD;
    }

    public static String getVersionTermOfUse(Context context) {

        // The empty string triggers a read of current_versionTermOfUse; that value is returned
        // without being cached.
        if (versionTermOfUse.equals("")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("current_versionTermOfUse", Context.MODE_PRIVATE);
            ;
            String versionTermOfUseInside = sharedPreferences.getString("versionTermOfUse", "");
            return versionTermOfUseInside;

        }
        return versionTermOfUse;

    }

    /**
     * Keeps memory and preferences in step, so a later cold start still sees this version.
     */
    public static void setVersionTermOfUse(String versionTermOfUse01, Context context) {
        versionTermOfUse = versionTermOfUse01;
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_versionTermOfUse", Context.MODE_PRIVATE);
        ;

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("versionTermOfUse", versionTermOfUse01);
        editor.apply();

    }

    public static String getIsSuperAdmin(Context context) {

        // Same uncached fallback as getVersionTermOfUse, reading the current_isSuperAdmin
        // preferences.
        if (isSuperAdmin.equals("")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("current_isSuperAdmin", Context.MODE_PRIVATE);
            ;
            return sharedPreferences.getString("isSuperAdmin", "");

        }
        return isSuperAdmin;
    }

    /**
     * Stores the flag string both in the field and in preferences through apply.
     */
    public static void setIsSuperAdmin(String isSuperAdmin01, Context context) {
        isSuperAdmin = isSuperAdmin01;
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_isSuperAdmin", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("isSuperAdmin", isSuperAdmin01);
        editor.apply();

    }


}
