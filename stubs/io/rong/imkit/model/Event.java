/*
 * Stand-in for the IM kit's bus events (io.rong.imkit.model.Event), posted on io.rong.eventbus.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {

    /** A message from another user has arrived. */
    public static class OnReceiveMessageEvent {
        private final Message message;

        /**
         * This stub drops left, unlike the IM kit's event, which keeps it for getLeft().
         */
        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }
}
