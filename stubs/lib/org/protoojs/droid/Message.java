// Stand-in for the protoo signalling client's message (not served here): a notification from the
// server, a method name and its data.
package org.protoojs.droid;

import org.json.JSONObject;

public class Message {

    public static class Notification extends Message {
        private final String method;
        private final JSONObject data;

        public Notification(String method, JSONObject data) {
            this.method = method;
            this.data = data;
        }

        public String getMethod() {
            return method;
        }

        public JSONObject getData() {
            return data;
        }
    }
}
