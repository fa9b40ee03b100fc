// Stand-in for the CometChat chat SDK's settings (com.cometchat.chat.core.AppSettings), which are not
// served. The stand-in keeps everything in this process, so there is no region or connection to set:
// the builder takes the calls that the code makes and the settings hold nothing.
package com.cometchat.chat.core;

public class AppSettings {

    private AppSettings() {
    }

    public static class AppSettingsBuilder {

        public AppSettingsBuilder subscribePresenceForAllUsers() {
            return this;
        }

        public AppSettingsBuilder setRegion(String region) {
            return this;
        }

        public AppSettingsBuilder autoEstablishSocketConnection(boolean autoEstablish) {
            return this;
        }

        public AppSettings build() {
            return new AppSettings();
        }
    }
}
