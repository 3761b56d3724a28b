/*
 * An immutable message for the watch. The Builder takes the id and op up front, collects optional
 * texts, time, type and phone number through chained setters, and build() copies them into final
 * fields.
 */
package cn.selnorex.bluetooth.mode;

import java.util.Date;

/**
 * A message for the watch, made by {@link Builder}.
 */
public class MessageBT {
    public final int messageId;
    /** 1 adds a notification message, 2 deletes one, 0 is a call or SMS event. */
    public final byte op;
    public final String title;
    public final String content;
    public final Date dateTime;
    public final byte messageType;
    public final String phoneNumber;

    /**
     * Copies each field by reference. A later setter call on the builder replaces the builder's
     * field and leaves this message unchanged, but the Date object is shared.
     */
    private MessageBT(Builder builder) {
        messageId = builder.messageId;
        op = builder.op;
        title = builder.title;
        content = builder.content;
        dateTime = builder.dateTime;
        messageType = builder.messageType;
        phoneNumber = builder.phoneNumber;
    }

    /**
     * Unset texts are empty, the time is the builder's creation time and the type is 0.
     */
    public static class Builder {
        private final int messageId;
        private final byte op;
        private String title = "";
        private String content = "";
        private Date dateTime = new Date();
        private byte messageType;
        private String phoneNumber = "";

        public Builder(int messageId, byte op) {
            this.messageId = messageId;
            this.op = op;
        }

        /**
         * Each setter stores its argument as given, null included, replacing the default, and
         * returns the builder so calls can chain.
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder dateTime(Date dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        public Builder messageType(byte messageType) {
            this.messageType = messageType;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Each call makes a new message from the builder's current state, so one builder can yield
         * several messages.
         */
        public MessageBT build() {
            return new MessageBT(this);
        }
    }
}
