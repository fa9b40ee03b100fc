// Stand-in for the CometChat chat SDK's message history (com.cometchat.chat.core.MessagesRequest),
// which is not served. It pages through the messages that CometChat keeps: those of a group (GUID), or
// those between the logged-in user and another user (UID). fetchPrevious goes back from the newest
// message (or from the given message id), fetchNext forward from the given id; each page is oldest
// first, and the next call on the same request goes on from where the last one stopped.
package com.cometchat.chat.core;

import com.cometchat.chat.models.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class MessagesRequest {

    private final String uid;
    private final String guid;
    private final int limit;
    private int before;
    private int after;

    private MessagesRequest(MessagesRequestBuilder builder) {
        uid = builder.uid;
        guid = builder.guid;
        limit = builder.limit;
        before = builder.messageId > 0 ? builder.messageId : Integer.MAX_VALUE;
        after = builder.messageId;
    }

    public void fetchPrevious(CometChat.CallbackListener<List<BaseMessage>> callback) {
        List<BaseMessage> all = CometChat.conversation(uid, guid, callback);
        if (all == null) {
            return;
        }
        List<BaseMessage> page = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
            if (all.get(i).getId() < before) {
                page.add(0, all.get(i));
            }
        }
        if (!page.isEmpty()) {
            before = page.get(0).getId();
        }
        CometChat.success(callback, page);
    }

    public void fetchNext(CometChat.CallbackListener<List<BaseMessage>> callback) {
        List<BaseMessage> all = CometChat.conversation(uid, guid, callback);
        if (all == null) {
            return;
        }
        List<BaseMessage> page = new ArrayList<>();
        for (BaseMessage message : all) {
            if (message.getId() > after && page.size() < limit) {
                page.add(message);
            }
        }
        if (!page.isEmpty()) {
            after = page.get(page.size() - 1).getId();
        }
        CometChat.success(callback, page);
    }

    public static class MessagesRequestBuilder {

        private String uid;
        private String guid;
        private int limit = 30;
        private int messageId;

        public MessagesRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public MessagesRequestBuilder setUID(String uid) {
            this.uid = uid;
            return this;
        }

        public MessagesRequestBuilder setGUID(String guid) {
            this.guid = guid;
            return this;
        }

        public MessagesRequestBuilder setMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public MessagesRequest build() {
            return new MessagesRequest(this);
        }
    }
}
