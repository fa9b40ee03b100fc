package standin.backend;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One room websocket of the backend stand-in (utils.webSocketUrl, RoomChattingService.joinWebSocket):
 * the first text frame is the room token; each later frame goes to the other sockets of that token.
 */
final class RoomSocket extends WebSocketListener {
    private final State state;
    private String token;

    RoomSocket(State state) {
        this.state = state;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        synchronized (state) {
            if (token == null) {
                token = text;
                state.rooms.computeIfAbsent(token, key -> new ArrayList<>()).add(webSocket);
                return;
            }
            for (WebSocket other : state.rooms.get(token)) {
                if (other != webSocket) {
                    other.send(text);
                }
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, null);
        leave(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        leave(webSocket);
    }

    private void leave(WebSocket webSocket) {
        synchronized (state) {
            List<WebSocket> room = token == null ? null : state.rooms.get(token);
            if (room != null) {
                room.remove(webSocket);
            }
        }
    }
}
