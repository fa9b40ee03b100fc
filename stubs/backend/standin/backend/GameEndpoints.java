package standin.backend;

import static standin.backend.AccountEndpoints.amounts;
import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.pay;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;

import com.cometchat.chat.constants.CometChatConstants;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the games (see Backend): the games hub's super users and the package names that it
 * looks for on the phone; the fortune wheel, whose spin is paid with diamonds, lands on a slot drawn
 * at random and credits that slot's prize in points (the data file's "fortuneWheel"); and "game with
 * us" (the data file's "gameWithUs"), whose server part the stand-in plays on its own thread. A player
 * pays the entry in points and waits; the fourth one to wait starts a game of the first four
 * (START_GAME), each round then eliminates one player at random, and the last one left is credited
 * the prize (END_GAME); a player still waiting after the wait is refunded (CANCEL_GAME). These go
 * to the players as the custom messages of "app_system" over the CometChat stand-in, as
 * AcceuilService's listener reads them. A user's "game" is "waiting" or the players of the game.
 */
final class GameEndpoints {
    private static final Random RANDOM = new Random();
    private static final ScheduledExecutorService SERVER = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "backend stand-in games");
        thread.setDaemon(true);
        return thread;
    });

    private GameEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // ChoixChatGame.checkSuperAdmin: the super users' referral codes and the packages to report
        endpoints.put("ZRLCCFKRFCOKRVCKQSXEKCKL", (call, state) -> {
            JSONArray superUsers = new JSONArray();
            for (JSONObject user : state.users.values()) {
                if (user.optBoolean("superUser")) {
                    superUsers.put(user.getString("userCodeParrainage"));
                }
            }
            return new JSONObject().put("superUsers", superUsers).put("packages", state.settings.getJSONArray("packages"));
        });
        // RouletteAcceuilActivity.getRoulettePrice
        endpoints.put("OU2DF458EZ02QSXA4ZAZDEGT", PostEndpoints.signedIn((call, state, user, code) ->
                new JSONObject().put("fortuneWheelPrice", state.settings.getJSONObject("fortuneWheel").getString("price"))));
        // RouletteActivity.putSoldBeginGame: login date; the slot (from 0) and its prize
        endpoints.put("AKIHGF01WC4G57R7GZ2FE47J", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "UYJD53VF4SRDEZ");
            if (ended != null) {
                return ended;
            }
            JSONObject wheel = state.settings.getJSONObject("fortuneWheel");
            if (!pay(user, "userMontant", wheel.getDouble("price"))) {
                return success("false");
            }
            int slot = RANDOM.nextInt(wheel.getJSONArray("prizes").length());
            int prize = wheel.getJSONArray("prizes").getInt(slot);
            pay(user, "userMontantPoint", -prize);
            return amounts(user).put("interval", slot).put("value", prize);
        });
        // ChoixChatGame.getEtatGame: the user's referral code
        endpoints.put("KUJHGEFDZQSXFAS418VFL", (call, state) -> {
            JSONObject user = userWith(state, "userCodeParrainage", call.body.optString("XBSJDESXZPO"));
            Object game = user == null ? null : user.opt("game");
            return new JSONObject().put("game", game == null ? "false"
                    : game.equals("waiting") ? "inProgress" : new JSONObject().put("games", game));
        });
        // GameWithUsActivity.sendDemandeToStart: referral code, special code, login date, name, picture
        endpoints.put("RVMTHZ54V5F48T3S0AZ5D", (call, state) -> {
            JSONObject user = userWith(state, "userCodeParrainage", call.body.optString("JHBDCJSNXLMED"));
            JSONObject ended = ended(call, user, "EE2R1FCSE5R45T");
            if (ended != null) {
                return ended;
            }
            JSONObject rules = state.settings.getJSONObject("gameWithUs");
            if (user.has("game") || !pay(user, "userMontantPoint", rules.getDouble("price"))) {
                return success("false");
            }
            user.put("game", "waiting");
            List<JSONObject> waiting = new ArrayList<>();
            for (JSONObject other : state.users.values()) {
                if ("waiting".equals(other.opt("game")) && waiting.size() < 4) {
                    waiting.add(other);
                }
            }
            if (waiting.size() == 4) {
                start(state, waiting);
            } else {
                SERVER.schedule(() -> cancel(state, user), rules.getLong("waitSeconds"), TimeUnit.SECONDS);
            }
            return amounts(user);
        });
    }

    /** A player who still waits is refunded and told that there is no game. */
    private static void cancel(State state, JSONObject user) {
        synchronized (state) {
            try {
                if ("waiting".equals(user.opt("game"))) {
                    user.remove("game");
                    pay(user, "userMontantPoint", -state.settings.getJSONObject("gameWithUs").getDouble("price"));
                    send(user, new JSONObject().put("msgType", "cancelGame"));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The four players' game: all in play, told a moment after the last one's request is answered. */
    private static void start(State state, List<JSONObject> players) throws JSONException {
        JSONArray games = new JSONArray();
        for (JSONObject player : players) {
            games.put(new JSONObject().put("codeparrainage", player.getString("userCodeParrainage")).put("name", player.getString("userNom"))
                    .put("image", player.getString("userImage")).put("state", "inGame")
                    .put("codeparrainageSpecial", player.getString("userCodeParrainageSpecial")));
            player.put("game", games);
        }
        SERVER.schedule(() -> round(state, players, games, false), 1, TimeUnit.SECONDS);
    }

    /**
     * Tells the players the game's state ("stateGame"), then, a round later, eliminates one of those
     * still in play; when one is left, it is credited the prize and all are told ("winGame").
     */
    private static void round(State state, List<JSONObject> players, JSONArray games, boolean eliminate) {
        synchronized (state) {
            try {
                List<JSONObject> inGame = new ArrayList<>();
                for (int i = 0; i < games.length(); i++) {
                    if (!games.getJSONObject(i).getString("state").equals("eliminated")) {
                        inGame.add(games.getJSONObject(i));
                    }
                }
                if (eliminate) {
                    inGame.remove(RANDOM.nextInt(inGame.size())).put("state", "eliminated");
                }
                JSONObject message = new JSONObject().put("msgType", inGame.size() == 1 ? "winGame" : "stateGame")
                        .put("cercle", new JSONObject().put("games", new JSONArray(games.toString())));
                for (JSONObject player : players) {
                    if (inGame.size() == 1) {
                        player.remove("game");
                        if (player.getString("userCodeParrainage").equals(inGame.get(0).getString("codeparrainage"))) {
                            pay(player, "userMontantPoint", -state.settings.getJSONObject("gameWithUs").getDouble("prize"));
                        }
                    }
                    send(player, message);
                }
                if (inGame.size() > 1) {
                    SERVER.schedule(() -> round(state, players, games, true), state.settings.getJSONObject("gameWithUs").getLong("roundSeconds"), TimeUnit.SECONDS);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A custom message of "app_system" to the user's chat account (its referral code), if it has one. */
    private static void send(JSONObject user, JSONObject data) throws JSONException {
        CometChat.createUser(new User("app_system", "Sntat"), null, null);
        CometChat.login("app_system", null, null);
        CometChat.sendCustomMessage(new CustomMessage(user.getString("userCodeParrainage"), CometChatConstants.RECEIVER_TYPE_USER, data), null);
    }
}
