/*
 * Defines ten lite protocol-buffer message types. Each has a read-only interface, an immutable
 * message class and a Builder. Together they carry counters and timestamps, a question with a list
 * of selectable items and a result pointing at it, a notice with two text identifiers, a string
 * with a flag, and a token with its result code. Fields are private, so every change goes through
 * a Builder, which copies the message before its first write once it has been built. Encoding runs
 * through writeTo and getSerializedSize, which leave out fields holding zero, false, empty text or
 * a null message. Decoding runs through each class's dynamicMethod MERGE_FROM_STREAM loop, which
 * the static parseFrom overloads and parser() reach, and each class keeps one frozen
 * DEFAULT_INSTANCE and one lazily created PARSER.
 */
package com.elveza.mars.im.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace for the interfaces and message classes nested below; the private
 * constructor keeps it from ever being instantiated.
 */
public final class MessageEntity {
    private MessageEntity() {}
    /**
     * Accepts a registry and adds nothing to it, because none of the messages declared here define
     * extensions; the same registry can still be passed to the parseFrom overloads that take one.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite extensionRegistry) {
    }
    /**
     * Read-only view implemented both by EMLiveIM_WealthSummitPCU and by its Builder, so code that
     * only reads the three long values can accept either one without forcing a build.
     */
    public interface EMLiveIM_WealthSummitPCUOrBuilder extends
            
            MessageLiteOrBuilder {
        long getPCUCount();
        
        long getPlayId();
        
        long getTime();
    }
    /**
     * Shared read view of EMLiveIM_ResurrectionCardInfo and its Builder; getCardCount is 32-bit
     * while getTime is 64-bit, matching the int32 and int64 encodings used on the wire.
     */
    public interface EMLiveIM_ResurrectionCardInfoOrBuilder extends
            
            MessageLiteOrBuilder {
        int getCardCount();
        
        long getTime();
    }
    /**
     * Read view over EMLiveIM_PlayFinishNotice and its Builder; here getPlayId is a long, whereas
     * EMLiveIM_LiveNotice exposes a member of the same name as a String.
     */
    public interface EMLiveIM_PlayFinishNoticeOrBuilder extends
            
            MessageLiteOrBuilder {
        long getPlayId();
        
        long getTime();
    }
    /**
     * Read view of EMLiveIM_QuestionResult; hasQuestionInfo is the only way to tell an unset
     * nested question from one set to an empty question, because getQuestionInfo substitutes a
     * default instance rather than returning null.
     */
    public interface EMLiveIM_QuestionResultOrBuilder extends
            
            MessageLiteOrBuilder {
        String getCorrectItem();
        
        ByteString
                getCorrectItemBytes();
        
        boolean hasQuestionInfo();
        
        EMLiveIM_Question getQuestionInfo();
    }
    /**
     * Read view of EMLiveIM_Question; the Items accessors expose a repeated field, and
     * getItems(index) accepts only 0 through getItemsCount() minus one, like the list behind it.
     */
    public interface EMLiveIM_QuestionOrBuilder extends
            
            MessageLiteOrBuilder {
        String getId();
        
        ByteString
                getIdBytes();
        
        String getContent();
        
        ByteString
                getContentBytes();
        
        List<EMLiveIM_Item>
                getItemsList();
        
        EMLiveIM_Item getItems(int index);
        
        int getItemsCount();
        
        String getQuestionId();
        
        ByteString
                getQuestionIdBytes();
        
        long getTime();
    }
    /**
     * Read view of EMLiveIM_Item, the element type stored in EMLiveIM_Question's list; each String
     * getter has a Bytes twin that returns the same text encoded as UTF-8.
     */
    public interface EMLiveIM_ItemOrBuilder extends
            
            MessageLiteOrBuilder {
        String getItemId();
        
        ByteString
                getItemIdBytes();
        
        String getItemContent();
        
        ByteString
                getItemContentBytes();
        
        long getSelectCount();
    }
    /**
     * Read view of EMLiveIM_LiveNotice, with two text fields and one long value.
     */
    public interface EMLiveIM_LiveNoticeOrBuilder extends
            
            MessageLiteOrBuilder {
        String getChannelId();
        
        ByteString
                getChannelIdBytes();
        
        String getPlayId();
        
        ByteString
                getPlayIdBytes();
        
        long getTime();
    }
    /**
     * Read view of SString: a text value plus a boolean where false is never written to the wire,
     * so after parsing an absent flag and a false flag look identical.
     */
    public interface SStringOrBuilder extends
            
            MessageLiteOrBuilder {

        String getStr();

        ByteString
        getStrBytes();

        boolean getTrace();
    }
    /**
     * Read view of App275IM_LoginFeedback, carrying a single 32-bit result code whose zero value
     * is omitted on the wire.
     */
    public interface App275IM_LoginFeedbackOrBuilder extends
            
            MessageLiteOrBuilder {
        int getResultCode();
    }
    /**
     * Read view of App275IM_Login, which carries a single text field.
     */
    public interface App275IM_LoginOrBuilder extends
            
            MessageLiteOrBuilder {
        String getIMToken();

        ByteString
        getIMTokenBytes();
    }
    
    
    
    /**
     * Message with three 64-bit values numbered 1 to 3. Outside code cannot change an instance,
     * because every setter is private and only the nested Builder reaches it, after copyOnWrite
     * has given the Builder its own instance.
     */
    public static final class EMLiveIM_WealthSummitPCU extends
            GeneratedMessageLite<
                    EMLiveIM_WealthSummitPCU, EMLiveIM_WealthSummitPCU.Builder> implements
            
            EMLiveIM_WealthSummitPCUOrBuilder {
        /**
         * Private, so new instances are created only inside this class: once for DEFAULT_INSTANCE
         * and then by dynamicMethod's NEW_MUTABLE_INSTANCE case, which builders and parsers rely
         * on. Fields start at zero, which is also the value a missing field decodes to.
         */
        private EMLiveIM_WealthSummitPCU() {}
        /**
         * The field number forms the upper bits of the wire tag: field 1 with varint encoding
         * gives (1 << 3) | 0 = 8, the value matched by case 8 in MERGE_FROM_STREAM.
         */
        public static final int PCUCOUNT_FIELD_NUMBER = 1;
        /**
         * Zero means unset; there is no separate presence flag, so a sender cannot distinguish
         * "not sent" from "sent as 0".
         */
        private long pCUCount_;
        @Override
        public long getPCUCount() {
            return pCUCount_;
        }
        /**
         * Mutates this instance in place with no copy, so it must only run on an instance no other
         * holder can see; the Builder ensures that by calling copyOnWrite first.
         */
        private void setPCUCount(long value) {

            pCUCount_ = value;
        }
        /**
         * Resetting to 0L makes writeTo and getSerializedSize skip field 1 entirely, exactly as if
         * it had never been set.
         */
        private void clearPCUCount() {

            pCUCount_ = 0L;
        }
        
        /**
         * Field 2 is carried under tag (2 << 3) | 0 = 16.
         */
        public static final int PLAYID_FIELD_NUMBER = 2;
        private long playId_;
        @Override
        public long getPlayId() {
            return playId_;
        }
        private void setPlayId(long value) {

            playId_ = value;
        }
        private void clearPlayId() {

            playId_ = 0L;
        }
        
        /**
         * Field 3 is carried under tag (3 << 3) | 0 = 24.
         */
        public static final int TIME_FIELD_NUMBER = 3;
        private long time_;
        @Override
        public long getTime() {
            return time_;
        }
        private void setTime(long value) {

            time_ = value;
        }
        private void clearTime() {

            time_ = 0L;
        }

        /**
         * Emits fields in ascending field-number order and skips any field equal to 0L, so an
         * all-zero message encodes to no bytes at all. For pCUCount 150, playId 0 and time 1 it
         * writes 0x08 0x96 0x01 for field 1, nothing for field 2, and 0x18 0x01 for field 3: five
         * bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (pCUCount_ != 0L) {
                output.writeInt64(1, pCUCount_);
            }
            if (playId_ != 0L) {
                output.writeInt64(2, playId_);
            }
            if (time_ != 0L) {
                output.writeInt64(3, time_);
            }
        }

        /**
         * Computes the byte count writeTo will produce and caches it in memoizedSerializedSize,
         * where -1 means not yet computed. The cache stays correct because a built message's
         * fields are not changed afterwards; builders copy before they write.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // Each present field costs one tag byte plus its varint: in the 150, 0, 1 example
            // computeInt64Size(1, 150) is 3 and computeInt64Size(3, 1) is 2, totalling 5. A
            // negative long always needs ten varint bytes, so a negative time alone costs 11.
            size = 0;
            if (pCUCount_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, pCUCount_);
            }
            if (playId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, playId_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, time_);
            }
            // Stored only after the full sum is known, so a concurrent reader sees either -1 or
            // the finished total, never a partial count.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload hands DEFAULT_INSTANCE to the library, which makes a fresh
         * mutable instance and fills it through dynamicMethod's MERGE_FROM_STREAM case. Malformed
         * input surfaces as InvalidProtocolBufferException, and empty input yields a message with
         * all fields at zero.
         */
        public static EMLiveIM_WealthSummitPCU parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_WealthSummitPCU parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Same decoding as the ByteString form; an array that ends in the middle of a varint is
         * reported as InvalidProtocolBufferException instead of returning a partial message.
         */
        public static EMLiveIM_WealthSummitPCU parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_WealthSummitPCU parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Reads the stream to its end and treats everything as one message, so it cannot pull
         * several messages from one stream; parseDelimitedFrom exists for that. Read failures
         * arrive as IOException.
         */
        public static EMLiveIM_WealthSummitPCU parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_WealthSummitPCU parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Expects a varint byte length before the message body and consumes only that many bytes,
         * leaving the stream at the start of the next message; the library returns null if the
         * stream is already at its end.
         */
        public static EMLiveIM_WealthSummitPCU parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_WealthSummitPCU parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Parses from a caller-owned CodedInputStream up to its current limit or end, which lets
         * this message be decoded as part of a larger read the caller manages.
         */
        public static EMLiveIM_WealthSummitPCU parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_WealthSummitPCU parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * The new Builder starts from the default instance, so every field begins at 0L.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Merges prototype into an empty builder; because merging copies only non-zero fields over
         * zeros, the result holds exactly prototype's values.
         */
        public static Builder newBuilder(EMLiveIM_WealthSummitPCU prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Mutable front end for this message: each setter or clearer first calls copyOnWrite so a
         * message already returned from build() is never changed, then delegates to the private
         * mutator on the working instance.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EMLiveIM_WealthSummitPCU, Builder> implements
                
                EMLiveIM_WealthSummitPCUOrBuilder {
            
            /**
             * Hands DEFAULT_INSTANCE to the base builder, which derives its working message from
             * it through dynamicMethod instead of editing the shared default.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Reads straight from the working instance, so it reflects every set and clear made so
             * far on this builder.
             */
            @Override
            public long getPCUCount() {
                return instance.getPCUCount();
            }
            /**
             * copyOnWrite must come first: after build() the builder still points at the message
             * it returned, and writing without copying would change a message already handed out.
             * Returns this so calls can be chained.
             */
            public Builder setPCUCount(long value) {
                copyOnWrite();
                instance.setPCUCount(value);
                return this;
            }
            /**
             * Has the same effect on the encoded bytes as setPCUCount(0L), since zero is omitted
             * either way.
             */
            public Builder clearPCUCount() {
                copyOnWrite();
                instance.clearPCUCount();
                return this;
            }

            @Override
            public long getPlayId() {
                return instance.getPlayId();
            }
            /**
             * Any long is accepted, including negatives, which later cost ten varint bytes on the
             * wire.
             */
            public Builder setPlayId(long value) {
                copyOnWrite();
                instance.setPlayId(value);
                return this;
            }
            public Builder clearPlayId() {
                copyOnWrite();
                instance.clearPlayId();
                return this;
            }

            @Override
            public long getTime() {
                return instance.getTime();
            }
            /**
             * Same copy-then-write order as the other setters; chaining setPlayId(2).setTime(3)
             * copies at most once, because after the first copy the builder no longer counts as
             * built.
             */
            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }
            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            
            
        }
        /**
         * Single dispatch point the library base class calls for lifecycle work: creating
         * instances and builders, freezing, merging and comparing through visitors, stream parsing
         * and parser lookup. A MethodToInvoke value without a case here reaches the throw at the
         * end.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // Builders and parsers call this to obtain a blank, mutable message to fill.
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_WealthSummitPCU();
                }
                // A non-null result reports the message as initialized; with no required fields
                // there is nothing to check, so the answer never changes.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing to freeze: all three fields are primitives and the class holds no lists.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                // Used by newBuilder and toBuilder to get an empty builder, into which the library
                // then merges this message's data.
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Combines this message with other field by field through the visitor. The library
                // uses it for merging, where other's non-zero values replace these, and for
                // comparisons such as equals; the boolean arguments tell the visitor whether each
                // side holds a non-default value.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EMLiveIM_WealthSummitPCU other = (EMLiveIM_WealthSummitPCU) arg1;
                    // Merge example: this pCUCount_ 5 with other's 0 keeps 5, while other's 7
                    // yields 7; a zero in other therefore never overwrites a value.
                    pCUCount_ = visitor.visitLong(pCUCount_ != 0L, pCUCount_, other.pCUCount_ != 0L, other.pCUCount_);
                    playId_ = visitor.visitLong(playId_ != 0L, playId_, other.playId_ != 0L, other.playId_);
                    time_ = visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                // Reads tags until end of input or an end-group marker and assigns each known
                // field; a field number seen twice keeps the last value, because each case simply
                // overwrites.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at the end of the input, which case 0 turns into
                            // loop exit.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Skips fields this message does not know, discarding them instead
                                // of keeping them for re-encoding; skipField returns false on an
                                // end-group tag, which also ends this message. Placing default
                                // before the numbered cases changes nothing, as Java matches case
                                // labels by value.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 as a varint. If a sender used another wire type for
                                // field 1, the tag differs, for example 10 for length-delimited,
                                // so it falls to default and pCUCount_ stays zero.
                                case 8: {
                                    
                                    pCUCount_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    
                                    playId_ = input.readInt64();
                                    break;
                                }
                                case 24: {
                                    
                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapping in RuntimeException lets the error leave dynamicMethod, which
                        // declares no checked exceptions; setUnfinishedMessage attaches the fields
                        // read so far for callers that want the partial result.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures are turned into InvalidProtocolBufferException
                        // carrying the same message text, so callers see one exception type for
                        // bad or unreadable input.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // MERGE_FROM_STREAM has no return of its own, so after a clean loop control falls
                // through to here and returns DEFAULT_INSTANCE; the parsed values live in this
                // instance, not in the returned object.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the parser lazily with double-checked locking: the unsynchronized read
                // keeps later calls cheap, the second null check under the class lock stops two
                // threads from each creating one, and the volatile field publishes the finished
                // object to all threads.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EMLiveIM_WealthSummitPCU.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                EMLiveIM_WealthSummitPCU>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any MethodToInvoke value that has no case above.
            throw new UnsupportedOperationException();
        }

        
        /**
         * Shared, frozen all-zero message: it seeds builders and parsers, backs
         * getDefaultInstance, and is returned by the IS_INITIALIZED and GET_DEFAULT_INSTANCE
         * cases.
         */
        private static final EMLiveIM_WealthSummitPCU DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new EMLiveIM_WealthSummitPCU();
            // Freezes the default through dynamicMethod's MAKE_IMMUTABLE case during class
            // initialization, before any other code can reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returns the same object on every call; since its setters are private and builders copy
         * it, its zero values cannot be altered.
         */
        public static EMLiveIM_WealthSummitPCU getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Null until the first GET_PARSER request; volatile so a parser published by one thread is
         * seen fully constructed by others.
         */
        private static volatile Parser<EMLiveIM_WealthSummitPCU> PARSER;

        /**
         * Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so the first
         * call triggers the lazy creation above.
         */
        public static Parser<EMLiveIM_WealthSummitPCU> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message with a 32-bit count in field 1 and a 64-bit value in field 2, following the same
     * private-setter, copy-on-write Builder and dynamicMethod layout as EMLiveIM_WealthSummitPCU.
     */
    public static final class EMLiveIM_ResurrectionCardInfo extends
            GeneratedMessageLite<
                    EMLiveIM_ResurrectionCardInfo, EMLiveIM_ResurrectionCardInfo.Builder> implements
            
            EMLiveIM_ResurrectionCardInfoOrBuilder {
        private EMLiveIM_ResurrectionCardInfo() {}
        public static final int CARDCOUNT_FIELD_NUMBER = 1;
        /**
         * Held as int and encoded as int32, so its range is exactly Java's int range; zero doubles
         * as "not sent".
         */
        private int cardCount_;
        @Override
        public int getCardCount() {
            return cardCount_;
        }
        /**
         * No range check: negative counts are accepted and encoded, at ten varint bytes each.
         */
        private void setCardCount(int value) {

            cardCount_ = value;
        }
        private void clearCardCount() {

            cardCount_ = 0;
        }
        
        /**
         * Carried under tag (2 << 3) | 0 = 16, which case 16 below matches.
         */
        public static final int TIME_FIELD_NUMBER = 2;
        private long time_;
        @Override
        public long getTime() {
            return time_;
        }
        private void setTime(long value) {

            time_ = value;
        }
        private void clearTime() {

            time_ = 0L;
        }

        /**
         * Writes field 1 with writeInt32 and field 2 with writeInt64, skipping zeros; cardCount 3
         * with time 0 encodes as just 0x08 0x03.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (cardCount_ != 0) {
                output.writeInt32(1, cardCount_);
            }
            if (time_ != 0L) {
                output.writeInt64(2, time_);
            }
        }

        /**
         * Cached the same way as in the other messages; -1 in memoizedSerializedSize marks an
         * uncomputed size.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // int32 and int64 sizes match for non-negative values, but a negative int32 is
            // sign-extended to a ten-byte varint: cardCount -1 costs 1 + 10 = 11 bytes, while
            // cardCount 3 costs 2.
            size = 0;
            if (cardCount_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, cardCount_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, time_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses through DEFAULT_INSTANCE like the other messages; input holding only field 2
         * leaves cardCount at zero, indistinguishable from a count of zero sent explicitly.
         */
        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Decodes the whole array as one message; trailing bytes for unknown field numbers are
         * skipped rather than rejected.
         */
        public static EMLiveIM_ResurrectionCardInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_ResurrectionCardInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Length-prefixed form: for a 2-byte body the stream holds 0x02 first, and exactly the two
         * bytes after it are consumed.
         */
        public static EMLiveIM_ResurrectionCardInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_ResurrectionCardInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_ResurrectionCardInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Fresh builder over an all-zero message.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype's non-zero fields into a new builder; the prototype itself is left
         * untouched.
         */
        public static Builder newBuilder(EMLiveIM_ResurrectionCardInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for this message; like the others it reads through to its working instance and
         * copies that instance before the first write after a build.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EMLiveIM_ResurrectionCardInfo, Builder> implements
                
                EMLiveIM_ResurrectionCardInfoOrBuilder {
            
            /**
             * The base builder derives its working instance from DEFAULT_INSTANCE rather than
             * writing to it.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getCardCount() {
                return instance.getCardCount();
            }
            /**
             * Copies first if the builder's message has already been built, then stores the value
             * unchecked.
             */
            public Builder setCardCount(int value) {
                copyOnWrite();
                instance.setCardCount(value);
                return this;
            }
            /**
             * After clearing, getCardCount reads 0 and field 1 disappears from the encoded bytes.
             */
            public Builder clearCardCount() {
                copyOnWrite();
                instance.clearCardCount();
                return this;
            }

            @Override
            public long getTime() {
                return instance.getTime();
            }
            /**
             * Sets field 2; like setCardCount it returns this for chaining.
             */
            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }
            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            
            
        }
        /**
         * Same dispatch contract as in EMLiveIM_WealthSummitPCU, differing only in the fields it
         * visits and decodes.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_ResurrectionCardInfo();
                }
                // Constant non-null answer, since the message has no required fields.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Two primitive fields and no list, so freezing needs no work.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Visits the int field with visitInt and the long with visitLong; under merging a
                // non-zero cardCount in other replaces this one, and zero leaves it as it is.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EMLiveIM_ResurrectionCardInfo other = (EMLiveIM_ResurrectionCardInfo) arg1;
                    cardCount_ = visitor.visitInt(cardCount_ != 0, cardCount_, other.cardCount_ != 0, other.cardCount_);
                    time_ = visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // A return of 0 marks end of input and stops the loop through case 0.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown field numbers and mismatched wire types land here and
                                // are skipped without error.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 is read with readInt32, which keeps only the low 32 bits
                                // if a wider varint arrives on the wire instead of failing.
                                case 8: {
                                    
                                    cardCount_ = input.readInt32();
                                    break;
                                }
                                // Field 2, tag 16, read as a 64-bit varint.
                                case 16: {
                                    
                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The RuntimeException wrapper carries the partly filled message out of
                        // dynamicMethod together with the decoding error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // I/O errors other than decoding ones are reported as
                        // InvalidProtocolBufferException so callers handle a single type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Also the landing point after MERGE_FROM_STREAM finishes, since that case has no
                // return and falls through.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily builds one parser per class; the inner null check under the lock keeps a
                // racing second thread from replacing the first one's parser.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EMLiveIM_ResurrectionCardInfo.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                EMLiveIM_ResurrectionCardInfo>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any unsupported MethodToInvoke value ends here.
            throw new UnsupportedOperationException();
        }

        
        /**
         * Frozen all-zero instance shared by builders, parsers and getDefaultInstance.
         */
        private static final EMLiveIM_ResurrectionCardInfo DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new EMLiveIM_ResurrectionCardInfo();
            // Runs MAKE_IMMUTABLE during class initialization, so the shared default is frozen
            // before first use.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_ResurrectionCardInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Written once under the class lock and read without it, which is why it is volatile.
         */
        private static volatile Parser<EMLiveIM_ResurrectionCardInfo> PARSER;

        public static Parser<EMLiveIM_ResurrectionCardInfo> parser() {
            // First call creates the parser through GET_PARSER; later calls return the same
            // object.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message with two longs in fields 1 and 2. Its field 1 is numeric, while
     * EMLiveIM_LiveNotice's field of the same name is text, so bytes of one decoded as the other
     * would have those fields skipped as unknown wire types.
     */
    public static final class EMLiveIM_PlayFinishNotice extends
            GeneratedMessageLite<
                    EMLiveIM_PlayFinishNotice, EMLiveIM_PlayFinishNotice.Builder> implements
            
            EMLiveIM_PlayFinishNoticeOrBuilder {
        private EMLiveIM_PlayFinishNotice() {}
        /**
         * Tag 8 on the wire: field 1, varint.
         */
        public static final int PLAYID_FIELD_NUMBER = 1;
        /**
         * Zero means the identifier was not sent or was cleared.
         */
        private long playId_;
        @Override
        public long getPlayId() {
            return playId_;
        }
        /**
         * Writes the raw value; only the Builder, after copyOnWrite, calls it.
         */
        private void setPlayId(long value) {

            playId_ = value;
        }
        private void clearPlayId() {

            playId_ = 0L;
        }
        
        /**
         * Tag 16 on the wire: field 2, varint.
         */
        public static final int TIME_FIELD_NUMBER = 2;
        private long time_;
        @Override
        public long getTime() {
            return time_;
        }
        private void setTime(long value) {

            time_ = value;
        }
        private void clearTime() {

            time_ = 0L;
        }

        /**
         * playId 1,000,000 needs a three-byte varint, so with time 0 the output is four bytes: tag
         * 0x08 followed by the value.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (playId_ != 0L) {
                output.writeInt64(1, playId_);
            }
            if (time_ != 0L) {
                output.writeInt64(2, time_);
            }
        }

        /**
         * Reuses the cached size when memoizedSerializedSize is not -1.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // Sums tag and varint lengths of non-zero fields; in the example above
            // computeInt64Size(1, 1000000) is 1 + 3 = 4 and time adds nothing.
            size = 0;
            if (playId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(1, playId_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, time_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes through DEFAULT_INSTANCE and MERGE_FROM_STREAM; if field 1 appears twice in the
         * input, the second value wins.
         */
        public static EMLiveIM_PlayFinishNotice parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_PlayFinishNotice parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_PlayFinishNotice parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_PlayFinishNotice parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_PlayFinishNotice parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_PlayFinishNotice parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length first and then only that many bytes, so several of these messages
         * can follow each other in one stream.
         */
        public static EMLiveIM_PlayFinishNotice parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_PlayFinishNotice parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EMLiveIM_PlayFinishNotice parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_PlayFinishNotice parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over an all-zero message; setting nothing and building yields a message that
         * encodes to zero bytes.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Starts from an empty builder and merges prototype in, copying its non-zero fields.
         */
        public static Builder newBuilder(EMLiveIM_PlayFinishNotice prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for the two-field message; each write is preceded by copyOnWrite so built
         * messages stay unchanged.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EMLiveIM_PlayFinishNotice, Builder> implements
                
                EMLiveIM_PlayFinishNoticeOrBuilder {
            
            /**
             * Base builder takes its starting instance from DEFAULT_INSTANCE without writing to
             * it.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public long getPlayId() {
                return instance.getPlayId();
            }
            /**
             * Copy-then-write, then returns this for chaining.
             */
            public Builder setPlayId(long value) {
                copyOnWrite();
                instance.setPlayId(value);
                return this;
            }
            /**
             * Resets field 1 to 0L on the builder's private copy.
             */
            public Builder clearPlayId() {
                copyOnWrite();
                instance.clearPlayId();
                return this;
            }

            @Override
            public long getTime() {
                return instance.getTime();
            }
            /**
             * Accepts any long, negatives included.
             */
            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }
            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            
            
        }
        /**
         * Dispatches lifecycle requests from the library for this message.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_PlayFinishNotice();
                }
                // No required fields, so it is always reported initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Primitive fields only; nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merging or comparing goes field by field through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EMLiveIM_PlayFinishNotice other = (EMLiveIM_PlayFinishNotice) arg1;
                    // Under merging, a non-zero playId in other replaces this one and zero leaves
                    // it untouched; for example merging playId 9 into playId 4 leaves 9.
                    playId_ = visitor.visitLong(playId_ != 0L, playId_, other.playId_ != 0L, other.playId_);
                    time_ = visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                // Tag loop for this message: case 8 fills field 1, case 16 fills field 2, anything
                // else is skipped.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown data is dropped; an end-group tag makes skipField return
                                // false and ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 read as int64; repeated occurrences overwrite one
                                // another.
                                case 8: {
                                    
                                    playId_ = input.readInt64();
                                    break;
                                }
                                // Field 2 read as int64.
                                case 16: {
                                    
                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this partly parsed message to the exception before wrapping it
                        // in RuntimeException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Converts plain I/O failures to InvalidProtocolBufferException.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Reached directly or by fall-through from MERGE_FROM_STREAM; either way it
                // returns the shared default.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the parser once under the class lock and returns it on every later call.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EMLiveIM_PlayFinishNotice.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                EMLiveIM_PlayFinishNotice>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any MethodToInvoke value without a case above lands here.
            throw new UnsupportedOperationException();
        }

        
        /**
         * Shared frozen default for this class.
         */
        private static final EMLiveIM_PlayFinishNotice DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new EMLiveIM_PlayFinishNotice();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_PlayFinishNotice getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Published once through the volatile write in GET_PARSER.
         */
        private static volatile Parser<EMLiveIM_PlayFinishNotice> PARSER;

        public static Parser<EMLiveIM_PlayFinishNotice> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message pairing a text field (1) with an optional nested EMLiveIM_Question (2); unlike the
     * scalar-only messages, the nested field's presence is tracked by null rather than by value.
     */
    public static final class EMLiveIM_QuestionResult extends
            GeneratedMessageLite<
                    EMLiveIM_QuestionResult, EMLiveIM_QuestionResult.Builder> implements
            
            EMLiveIM_QuestionResultOrBuilder {
        private EMLiveIM_QuestionResult() {
        }
        /**
         * Text travels under tag (1 << 3) | 2 = 10, wire type 2 meaning length-delimited.
         */
        public static final int CORRECTITEM_FIELD_NUMBER = 1;
        /**
         * Never null: it starts as empty text, setters reject null, and parsing assigns only
         * decoded strings; writeTo relies on this when it calls isEmpty.
         */
        private String correctItem_ = "";
        @Override
        public String getCorrectItem() {
            return correctItem_;
        }
        /**
         * Encodes on every call, producing a new ByteString; for non-ASCII text the byte length
         * exceeds the character count, for example two bytes for a single accented letter.
         */
        @Override
        public ByteString
        getCorrectItemBytes() {
            return ByteString.copyFromUtf8(correctItem_);
        }
        /**
         * Throws NullPointerException for null so the never-null rule holds; any Java String is
         * accepted, as it will be encoded as UTF-8.
         */
        private void setCorrectItem(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            correctItem_ = value;
        }
        /**
         * Takes the default instance's value, so the field reads empty again and writeTo leaves it
         * out.
         */
        private void clearCorrectItem() {

            correctItem_ = getDefaultInstance().getCorrectItem();
        }
        /**
         * Checks the bytes are valid UTF-8 before decoding, so malformed input fails here instead
         * of being silently replaced by toStringUtf8.
         */
        private void setCorrectItemBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            correctItem_ = value.toStringUtf8();
        }

        /**
         * Nested message field, carried under tag (2 << 3) | 2 = 18.
         */
        public static final int QUESTIONINFO_FIELD_NUMBER = 2;
        /**
         * Null means absent; getQuestionInfo hides this by substituting EMLiveIM_Question's
         * default instance, so hasQuestionInfo is the presence test.
         */
        private EMLiveIM_Question questionInfo_;
        @Override
        public boolean hasQuestionInfo() {
            return questionInfo_ != null;
        }
        /**
         * Never returns null, so chained calls like getQuestionInfo().getItemsCount() work when
         * the field was not sent and then yield 0.
         */
        @Override
        public EMLiveIM_Question getQuestionInfo() {
            return questionInfo_ == null ? EMLiveIM_Question.getDefaultInstance() : questionInfo_;
        }
        /**
         * Stores the given question object itself, not a copy; null is rejected so that null keeps
         * meaning "absent".
         */
        private void setQuestionInfo(EMLiveIM_Question value) {
            if (value == null) {
                throw new NullPointerException();
            }
            questionInfo_ = value;

        }
        /**
         * Builds the nested message immediately, so later changes to builderForValue do not reach
         * this field; a null builder fails when build is called on it.
         */
        private void setQuestionInfo(
                EMLiveIM_Question.Builder builderForValue) {
            questionInfo_ = builderForValue.build();

        }
        /**
         * Combines instead of replacing: if a non-default question is already present, value's
         * non-empty fields are layered on top and its items appended; otherwise value is stored as
         * is. The identity check against the default instance avoids copying the shared empty
         * question.
         */
        private void mergeQuestionInfo(EMLiveIM_Question value) {
            if (questionInfo_ != null &&
                    questionInfo_ != EMLiveIM_Question.getDefaultInstance()) {
                questionInfo_ =
                        EMLiveIM_Question.newBuilder(questionInfo_).mergeFrom(value).buildPartial();
            } else {
                questionInfo_ = value;
            }

        }
        /**
         * Back to null, so hasQuestionInfo becomes false and writeTo drops field 2.
         */
        private void clearQuestionInfo() {
            questionInfo_ = null;

        }

        /**
         * Field 2 is written whenever the nested message is non-null, even when it is itself
         * empty: an empty question costs two bytes, tag 0x12 and length 0.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!correctItem_.isEmpty()) {
                output.writeString(1, getCorrectItem());
            }
            if (questionInfo_ != null) {
                output.writeMessage(2, getQuestionInfo());
            }
        }

        /**
         * Uses the memoized size when present; the nested question caches its own size separately.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // correctItem "B" contributes 1 tag + 1 length + 1 byte = 3; computeMessageSize adds
            // the nested size plus its own tag and length prefix, so an empty nested question adds
            // 2, giving 5.
            size = 0;
            if (!correctItem_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getCorrectItem());
            }
            if (questionInfo_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(2, getQuestionInfo());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses through DEFAULT_INSTANCE; the nested question is decoded through
         * EMLiveIM_Question's parser within the same pass.
         */
        public static EMLiveIM_QuestionResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_QuestionResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Whole-array decode; a truncated nested question makes the whole parse fail rather than
         * dropping just that field.
         */
        public static EMLiveIM_QuestionResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_QuestionResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_QuestionResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_QuestionResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Length-prefixed read, so several results can be read one after another from one stream.
         */
        public static EMLiveIM_QuestionResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_QuestionResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EMLiveIM_QuestionResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_QuestionResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder with empty text and no nested question.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype's non-empty text and its question, if any, into a new builder.
         */
        public static Builder newBuilder(EMLiveIM_QuestionResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for this message; the nested question can be set, replaced from a builder,
         * merged or cleared, each after copyOnWrite.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EMLiveIM_QuestionResult, Builder> implements
                
                EMLiveIM_QuestionResultOrBuilder {
            
            /**
             * Base builder derives its working instance from DEFAULT_INSTANCE.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getCorrectItem() {
                return instance.getCorrectItem();
            }
            @Override
            public ByteString
            getCorrectItemBytes() {
                // Encodes the working instance's text on each call, like the message's own getter.
                return instance.getCorrectItemBytes();
            }
            /**
             * Copies first, then stores the text; null throws NullPointerException after the copy
             * has already been made.
             */
            public Builder setCorrectItem(
                    String value) {
                copyOnWrite();
                instance.setCorrectItem(value);
                return this;
            }
            public Builder clearCorrectItem() {
                copyOnWrite();
                instance.clearCorrectItem();
                return this;
            }
            /**
             * Validates UTF-8 before storing, so bad bytes leave the previous text in place.
             */
            public Builder setCorrectItemBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCorrectItemBytes(value);
                return this;
            }

            /**
             * Reports whether the working instance holds a non-null question.
             */
            @Override
            public boolean hasQuestionInfo() {
                return instance.hasQuestionInfo();
            }
            @Override
            public EMLiveIM_Question getQuestionInfo() {
                return instance.getQuestionInfo();
            }
            /**
             * Stores the caller's question object directly after copyOnWrite.
             */
            public Builder setQuestionInfo(EMLiveIM_Question value) {
                copyOnWrite();
                instance.setQuestionInfo(value);
                return this;
            }
            /**
             * Builds builderForValue at this moment; edits made to it afterwards are not seen.
             */
            public Builder setQuestionInfo(
                    EMLiveIM_Question.Builder builderForValue) {
                copyOnWrite();
                instance.setQuestionInfo(builderForValue);
                return this;
            }
            /**
             * Merges into whatever question is already set, appending items and overwriting its
             * non-empty fields with value's.
             */
            public Builder mergeQuestionInfo(EMLiveIM_Question value) {
                copyOnWrite();
                instance.mergeQuestionInfo(value);
                return this;
            }
            /**
             * Removes the nested question, so the next build encodes only field 1.
             */
            public Builder clearQuestionInfo() {
                copyOnWrite();
                instance.clearQuestionInfo();
                return this;
            }

            
            
        }
        /**
         * Lifecycle dispatch for this message, including the nested-message handling during merge
         * and parse.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_QuestionResult();
                }
                // Reported initialized unconditionally; neither field is required.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // No list fields here, so freezing has nothing to do.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Field-by-field combination through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EMLiveIM_QuestionResult other = (EMLiveIM_QuestionResult) arg1;
                    // Under merging, non-empty text in other replaces this one; empty text in
                    // other leaves it alone.
                    correctItem_ = visitor.visitString(!correctItem_.isEmpty(), correctItem_, !other.correctItem_.isEmpty(), other.correctItem_);
                    // For the nested question the visitor merges both when both are present, or
                    // keeps whichever one is non-null.
                    questionInfo_ = visitor.visitMessage(questionInfo_, other.questionInfo_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10, length-delimited text; readStringRequireUtf8 fails with
                                // InvalidProtocolBufferException on malformed UTF-8 instead of
                                // inserting replacement characters.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    correctItem_ = s;
                                    break;
                                }
                                // When field 2 appears more than once, the occurrences are merged
                                // rather than the last one winning: the existing question becomes
                                // a builder, the new occurrence is parsed on its own with the same
                                // registry, then merged on top. A first occurrence with id "a" and
                                // a second with only content "c" leaves id "a" and content "c".
                                case 18: {
                                    EMLiveIM_Question.Builder subBuilder = null;
                                    if (questionInfo_ != null) {
                                        subBuilder = questionInfo_.toBuilder();
                                    }
                                    questionInfo_ = input.readMessage(EMLiveIM_Question.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(questionInfo_);
                                        // The merged result is taken with buildPartial, skipping
                                        // the initialization check.
                                        questionInfo_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the decoding error, with this partly filled result attached, so it
                        // can leave dynamicMethod.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Non-decoding I/O failures become InvalidProtocolBufferException as well.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Also reached when MERGE_FROM_STREAM ends and falls through.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Same lazily created, lock-guarded parser as the other messages.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EMLiveIM_QuestionResult.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                EMLiveIM_QuestionResult>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        
        /**
         * Frozen default with empty text and a null question; getQuestionInfo on it returns
         * EMLiveIM_Question's own default.
         */
        private static final EMLiveIM_QuestionResult DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new EMLiveIM_QuestionResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_QuestionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile so the parser created under the lock is visible to all threads.
         */
        private static volatile Parser<EMLiveIM_QuestionResult> PARSER;

        public static Parser<EMLiveIM_QuestionResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message with three text fields, a repeated list of EMLiveIM_Item in field 3, and a long. The
     * list needs special care because it is frozen on build and must be copied before any change.
     */
    public static final class EMLiveIM_Question extends
            GeneratedMessageLite<
                    EMLiveIM_Question, EMLiveIM_Question.Builder> implements
            
            EMLiveIM_QuestionOrBuilder {
        /**
         * Starts items_ as the library's shared empty list, which cannot be modified; the first
         * add goes through ensureItemsIsMutable or the parse loop and swaps in a private copy.
         */
        private EMLiveIM_Question() {
            items_ =
                    emptyProtobufList();
        }
        private int bitField0_;
        public static final int ID_FIELD_NUMBER = 1;
        /**
         * Text of field 1, tag 10; empty means absent on the wire.
         */
        private String id_ = "";
        @Override
        public String getId() {
            return id_;
        }
        @Override
        public ByteString
        getIdBytes() {
            // A new UTF-8 ByteString is produced on each call.
            return ByteString.copyFromUtf8(id_);
        }
        /**
         * Rejects null so writeTo's isEmpty check never meets a null.
         */
        private void setId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            id_ = value;
        }
        private void clearId() {

            id_ = getDefaultInstance().getId();
        }
        /**
         * Accepts only valid UTF-8 bytes, decoding them into the stored String.
         */
        private void setIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            id_ = value.toStringUtf8();
        }
        
        /**
         * Field 2, length-delimited, tag (2 << 3) | 2 = 18.
         */
        public static final int CONTENT_FIELD_NUMBER = 2;
        private String content_ = "";
        @Override
        public String getContent() {
            return content_;
        }
        @Override
        public ByteString
        getContentBytes() {
            return ByteString.copyFromUtf8(content_);
        }
        private void setContent(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }
        private void clearContent() {

            content_ = getDefaultInstance().getContent();
        }
        /**
         * UTF-8 check runs before decoding, so invalid input leaves content_ unchanged.
         */
        private void setContentBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            content_ = value.toStringUtf8();
        }
        
        /**
         * Repeated message field: each element is written under its own tag (3 << 3) | 2 = 26, so
         * the number of field-3 entries on the wire equals the list size.
         */
        public static final int ITEMS_FIELD_NUMBER = 3;
        /**
         * Never null; it is either a frozen list, after build or from the default, or a private
         * modifiable copy, and isModifiable tells which.
         */
        private Internal.ProtobufList<EMLiveIM_Item> items_;
        /**
         * Returns the backing list itself; on a built message MAKE_IMMUTABLE has frozen it, so
         * modification attempts throw instead of changing the message.
         */
        @Override
        public List<EMLiveIM_Item> getItemsList() {
            return items_;
        }
        /**
         * The same list, typed as read views of the items.
         */
        public List<? extends EMLiveIM_ItemOrBuilder>
        getItemsOrBuilderList() {
            return items_;
        }
        @Override
        public int getItemsCount() {
            return items_.size();
        }
        /**
         * index must lie in 0 to getItemsCount() - 1; otherwise the list throws
         * IndexOutOfBoundsException.
         */
        @Override
        public EMLiveIM_Item getItems(int index) {
            return items_.get(index);
        }
        public EMLiveIM_ItemOrBuilder getItemsOrBuilder(
                int index) {
            return items_.get(index);
        }
        /**
         * Replaces a frozen list with a modifiable copy before the first change; later calls find
         * it modifiable and do nothing, so a run of adds copies only once.
         */
        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ =
                        GeneratedMessageLite.mutableCopy(items_);
            }
        }

        /**
         * Replaces the element at an existing index; set does not grow the list, so index equal to
         * the size throws.
         */
        private void setItems(
                int index, EMLiveIM_Item value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            items_.set(index, value);
        }
        /**
         * Builds the item from builderForValue at once and stores the result.
         */
        private void setItems(
                int index, EMLiveIM_Item.Builder builderForValue) {
            ensureItemsIsMutable();
            items_.set(index, builderForValue.build());
        }
        /**
         * Appends one item; null is rejected before the list is copied.
         */
        private void addItems(EMLiveIM_Item value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            items_.add(value);
        }
        /**
         * Inserts and shifts later items right; index may equal the current size, which appends.
         */
        private void addItems(
                int index, EMLiveIM_Item value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemsIsMutable();
            items_.add(index, value);
        }
        private void addItems(
                EMLiveIM_Item.Builder builderForValue) {
            ensureItemsIsMutable();
            items_.add(builderForValue.build());
        }
        private void addItems(
                int index, EMLiveIM_Item.Builder builderForValue) {
            ensureItemsIsMutable();
            items_.add(index, builderForValue.build());
        }
        /**
         * Appends values in iteration order through the library helper, after making the list
         * modifiable.
         */
        private void addAllItems(
                Iterable<? extends EMLiveIM_Item> values) {
            ensureItemsIsMutable();
            AbstractMessageLite.addAll(
                    values, items_);
        }
        /**
         * Switches back to the shared empty list instead of clearing in place, so a list shared
         * with a built message is left untouched.
         */
        private void clearItems() {
            items_ = emptyProtobufList();
        }
        /**
         * Removes the element at index and shifts later ones left.
         */
        private void removeItems(int index) {
            ensureItemsIsMutable();
            items_.remove(index);
        }
        
        /**
         * Field 4, text, tag (4 << 3) | 2 = 34.
         */
        public static final int QUESTIONID_FIELD_NUMBER = 4;
        private String questionId_ = "";
        @Override
        public String getQuestionId() {
            return questionId_;
        }
        @Override
        public ByteString
        getQuestionIdBytes() {
            return ByteString.copyFromUtf8(questionId_);
        }
        private void setQuestionId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            questionId_ = value;
        }
        private void clearQuestionId() {

            questionId_ = getDefaultInstance().getQuestionId();
        }
        private void setQuestionIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            questionId_ = value.toStringUtf8();
        }
        
        /**
         * Field 5, varint, tag (5 << 3) | 0 = 40.
         */
        public static final int TIME_FIELD_NUMBER = 5;
        private long time_;
        @Override
        public long getTime() {
            return time_;
        }
        private void setTime(long value) {

            time_ = value;
        }
        private void clearTime() {

            time_ = 0L;
        }

        /**
         * Items are written one by one in list order under tag 26, between fields 2 and 4, keeping
         * ascending field order; an empty list writes nothing for field 3.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
            if (!content_.isEmpty()) {
                output.writeString(2, getContent());
            }
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(3, items_.get(i));
            }
            if (!questionId_.isEmpty()) {
                output.writeString(4, getQuestionId());
            }
            if (time_ != 0L) {
                output.writeInt64(5, time_);
            }
        }

        /**
         * Reuses memoizedSerializedSize if already computed; each item's own size is computed and
         * cached inside that item.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!id_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getId());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getContent());
            }
            // id "q1" adds 1 + 1 + 2 = 4 bytes, and two items of 5 bytes each add 2 × (1 + 1 + 5)
            // = 14, so with the other fields empty the total is 18.
            for (int i = 0; i < items_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(3, items_.get(i));
            }
            if (!questionId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, getQuestionId());
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(5, time_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes through DEFAULT_INSTANCE; every tag-26 entry becomes one item, parsed by
         * EMLiveIM_Item's parser.
         */
        public static EMLiveIM_Question parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_Question parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_Question parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_Question parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_Question parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_Question parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length and then one question body of that length.
         */
        public static EMLiveIM_Question parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_Question parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EMLiveIM_Question parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_Question parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder with empty text, an empty item list and zero time.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype into an empty builder; its items are appended to the empty list, giving
         * the same items in the same order.
         */
        public static Builder newBuilder(EMLiveIM_Question prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for the question; every list operation copies the working instance first and
         * then makes its list modifiable, so lists of built questions are never touched.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EMLiveIM_Question, Builder> implements
                
                EMLiveIM_QuestionOrBuilder {
            
            /**
             * Base builder derives its working instance from DEFAULT_INSTANCE.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getId() {
                return instance.getId();
            }
            @Override
            public ByteString
            getIdBytes() {
                return instance.getIdBytes();
            }
            /**
             * Copy-then-write for field 1; null throws.
             */
            public Builder setId(
                    String value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }
            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
                return this;
            }
            public Builder setIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIdBytes(value);
                return this;
            }

            @Override
            public String getContent() {
                return instance.getContent();
            }
            @Override
            public ByteString
            getContentBytes() {
                return instance.getContentBytes();
            }
            public Builder setContent(
                    String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }
            public Builder clearContent() {
                copyOnWrite();
                instance.clearContent();
                return this;
            }
            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }

            /**
             * Wrapped as unmodifiable because the working instance's list may be the private
             * mutable copy; editing it directly would bypass copyOnWrite and could change a
             * question already built.
             */
            @Override
            public List<EMLiveIM_Item> getItemsList() {
                return Collections.unmodifiableList(
                        instance.getItemsList());
            }
            @Override
            public int getItemsCount() {
                return instance.getItemsCount();
            }
            /**
             * Reads the item at index from the working instance; out-of-range indexes throw.
             */
            @Override
            public EMLiveIM_Item getItems(int index) {
                return instance.getItems(index);
            }
            /**
             * Replaces an existing item after copyOnWrite.
             */
            public Builder setItems(
                    int index, EMLiveIM_Item value) {
                copyOnWrite();
                instance.setItems(index, value);
                return this;
            }
            public Builder setItems(
                    int index, EMLiveIM_Item.Builder builderForValue) {
                copyOnWrite();
                instance.setItems(index, builderForValue);
                return this;
            }
            /**
             * Appends one item; several calls in a row copy the list only on the first.
             */
            public Builder addItems(EMLiveIM_Item value) {
                copyOnWrite();
                instance.addItems(value);
                return this;
            }
            /**
             * Inserts at index, shifting later items right.
             */
            public Builder addItems(
                    int index, EMLiveIM_Item value) {
                copyOnWrite();
                instance.addItems(index, value);
                return this;
            }
            public Builder addItems(
                    EMLiveIM_Item.Builder builderForValue) {
                copyOnWrite();
                instance.addItems(builderForValue);
                return this;
            }
            public Builder addItems(
                    int index, EMLiveIM_Item.Builder builderForValue) {
                copyOnWrite();
                instance.addItems(index, builderForValue);
                return this;
            }
            /**
             * Appends every element of values in order.
             */
            public Builder addAllItems(
                    Iterable<? extends EMLiveIM_Item> values) {
                copyOnWrite();
                instance.addAllItems(values);
                return this;
            }
            /**
             * Points the working instance back at the shared empty list.
             */
            public Builder clearItems() {
                copyOnWrite();
                instance.clearItems();
                return this;
            }
            /**
             * An index outside the list throws after copyOnWrite has already run, leaving the
             * builder's items as they were.
             */
            public Builder removeItems(int index) {
                copyOnWrite();
                instance.removeItems(index);
                return this;
            }

            @Override
            public String getQuestionId() {
                return instance.getQuestionId();
            }
            @Override
            public ByteString
            getQuestionIdBytes() {
                return instance.getQuestionIdBytes();
            }
            /**
             * Sets field 4 after copyOnWrite; null throws.
             */
            public Builder setQuestionId(
                    String value) {
                copyOnWrite();
                instance.setQuestionId(value);
                return this;
            }
            public Builder clearQuestionId() {
                copyOnWrite();
                instance.clearQuestionId();
                return this;
            }
            public Builder setQuestionIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setQuestionIdBytes(value);
                return this;
            }

            @Override
            public long getTime() {
                return instance.getTime();
            }
            /**
             * Sets field 5; any long is accepted.
             */
            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }
            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            
            
        }
        /**
         * Lifecycle dispatch for the question, the only message here whose MAKE_IMMUTABLE case has
         * work to do.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_Question();
                }
                // No required fields, so initialization is never in question.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the item list so a built or default question cannot have its items
                    // changed through getItemsList.
                    items_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Combines this question with other field by field through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EMLiveIM_Question other = (EMLiveIM_Question) arg1;
                    // Under merging, non-empty text in other wins and empty text keeps this one;
                    // the same rule applies to content and questionId.
                    id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_, !other.content_.isEmpty(), other.content_);
                    // Under merging, other's items are appended after these, so merging a question
                    // with 2 items into one with 3 gives 5, not a replacement.
                    items_= visitor.visitList(items_, other.items_);
                    questionId_ = visitor.visitString(!questionId_.isEmpty(), questionId_, !other.questionId_.isEmpty(), other.questionId_);
                    time_ = visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // Zero from readTag signals end of input.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 text, validated as UTF-8 while reading.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    id_ = s;
                                    break;
                                }
                                // Field 2 text, tag 18.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    content_ = s;
                                    break;
                                }
                                // Each tag-26 entry carries one item; the list is copied once if
                                // frozen and each parsed item appended, so three item entries on
                                // the wire give a list of three in the same order.
                                case 26: {
                                    if (!items_.isModifiable()) {
                                        items_ = GeneratedMessageLite.mutableCopy(items_);
                                    }
                                    items_.add(
                                            input.readMessage(EMLiveIM_Item.parser(), extensionRegistry));
                                    break;
                                }
                                // Field 4 text, tag 34.
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    questionId_ = s;
                                    break;
                                }
                                // Field 5, tag 40, read as a 64-bit varint.
                                case 40: {

                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this partly parsed question, including items already appended,
                        // to the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // I/O failures are reported as InvalidProtocolBufferException.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Also where a successful MERGE_FROM_STREAM ends up, by falling through.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates and caches this class's parser under its class lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EMLiveIM_Question.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                EMLiveIM_Question>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        
        /**
         * Shared default with an empty, frozen item list.
         */
        private static final EMLiveIM_Question DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new EMLiveIM_Question();
            // Its MAKE_IMMUTABLE call freezes the empty list, so the default can be shared without
            // being copied.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_Question getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile, written once under the lock in GET_PARSER.
         */
        private static volatile Parser<EMLiveIM_Question> PARSER;

        public static Parser<EMLiveIM_Question> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message for one entry of EMLiveIM_Question's list: two text fields and a long count.
     */
    public static final class EMLiveIM_Item extends
            GeneratedMessageLite<
                    EMLiveIM_Item, EMLiveIM_Item.Builder> implements
            
            EMLiveIM_ItemOrBuilder {
        private EMLiveIM_Item() {}
        public static final int ITEMID_FIELD_NUMBER = 1;
        /**
         * Field 1 text, never null; empty means absent on the wire.
         */
        private String itemId_ = "";
        @Override
        public String getItemId() {
            return itemId_;
        }
        @Override
        public ByteString
        getItemIdBytes() {
            // Returns a new UTF-8 encoding of itemId_ on each call.
            return ByteString.copyFromUtf8(itemId_);
        }
        /**
         * Stores the text as given after rejecting null.
         */
        private void setItemId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            itemId_ = value;
        }
        private void clearItemId() {

            itemId_ = getDefaultInstance().getItemId();
        }
        /**
         * Accepts only valid UTF-8 bytes.
         */
        private void setItemIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            itemId_ = value.toStringUtf8();
        }
        
        public static final int ITEMCONTENT_FIELD_NUMBER = 2;
        /**
         * Field 2 text, tag 18.
         */
        private String itemContent_ = "";
        @Override
        public String getItemContent() {
            return itemContent_;
        }
        @Override
        public ByteString
        getItemContentBytes() {
            return ByteString.copyFromUtf8(itemContent_);
        }
        private void setItemContent(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            itemContent_ = value;
        }
        private void clearItemContent() {

            itemContent_ = getDefaultInstance().getItemContent();
        }
        /**
         * UTF-8 is checked before decoding, so an invalid value leaves the old content in place.
         */
        private void setItemContentBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            itemContent_ = value.toStringUtf8();
        }
        
        public static final int SELECTCOUNT_FIELD_NUMBER = 3;
        /**
         * Accepts any long; a negative count is stored and costs ten varint bytes plus the tag.
         */
        private long selectCount_;
        @Override
        public long getSelectCount() {
            return selectCount_;
        }
        private void setSelectCount(long value) {

            selectCount_ = value;
        }
        private void clearSelectCount() {

            selectCount_ = 0L;
        }

        /**
         * Writes non-empty text fields and a non-zero count in field order; an item with
         * everything empty encodes to zero bytes, yet still appears as a zero-length entry inside
         * its question.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!itemId_.isEmpty()) {
                output.writeString(1, getItemId());
            }
            if (!itemContent_.isEmpty()) {
                output.writeString(2, getItemContent());
            }
            if (selectCount_ != 0L) {
                output.writeInt64(3, selectCount_);
            }
        }

        /**
         * Cached like the other messages once computed.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // itemContent "é" counts as 1 + 1 + 2 = 4 bytes, because computeStringSize measures
            // UTF-8 bytes rather than characters.
            size = 0;
            if (!itemId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getItemId());
            }
            if (!itemContent_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getItemContent());
            }
            if (selectCount_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, selectCount_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes one item; inside a question the question's parse loop calls this class's parser
         * for each tag-26 entry.
         */
        public static EMLiveIM_Item parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_Item parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_Item parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_Item parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_Item parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_Item parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EMLiveIM_Item parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_Item parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EMLiveIM_Item parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_Item parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over an empty item.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype's non-empty fields into a fresh builder.
         */
        public static Builder newBuilder(EMLiveIM_Item prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for one item; build the item here before passing it to EMLiveIM_Question's
         * addItems or setItems.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EMLiveIM_Item, Builder> implements
                
                EMLiveIM_ItemOrBuilder {
            
            /**
             * Working instance comes from DEFAULT_INSTANCE through the base builder.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getItemId() {
                return instance.getItemId();
            }
            @Override
            public ByteString
            getItemIdBytes() {
                return instance.getItemIdBytes();
            }
            /**
             * Copy-then-write for field 1; null throws.
             */
            public Builder setItemId(
                    String value) {
                copyOnWrite();
                instance.setItemId(value);
                return this;
            }
            public Builder clearItemId() {
                copyOnWrite();
                instance.clearItemId();
                return this;
            }
            public Builder setItemIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setItemIdBytes(value);
                return this;
            }

            @Override
            public String getItemContent() {
                return instance.getItemContent();
            }
            @Override
            public ByteString
            getItemContentBytes() {
                return instance.getItemContentBytes();
            }
            /**
             * Copy-then-write for field 2; null throws.
             */
            public Builder setItemContent(
                    String value) {
                copyOnWrite();
                instance.setItemContent(value);
                return this;
            }
            public Builder clearItemContent() {
                copyOnWrite();
                instance.clearItemContent();
                return this;
            }
            public Builder setItemContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setItemContentBytes(value);
                return this;
            }

            @Override
            public long getSelectCount() {
                return instance.getSelectCount();
            }
            /**
             * Sets the count after copyOnWrite; the value is not range-checked.
             */
            public Builder setSelectCount(long value) {
                copyOnWrite();
                instance.setSelectCount(value);
                return this;
            }
            public Builder clearSelectCount() {
                copyOnWrite();
                instance.clearSelectCount();
                return this;
            }

            
            
        }
        /**
         * Lifecycle dispatch for the item message.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_Item();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Only text and long fields, so nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merge and comparison go field by field through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EMLiveIM_Item other = (EMLiveIM_Item) arg1;
                    itemId_ = visitor.visitString(!itemId_.isEmpty(), itemId_, !other.itemId_.isEmpty(), other.itemId_);
                    itemContent_ = visitor.visitString(!itemContent_.isEmpty(), itemContent_, !other.itemContent_.isEmpty(), other.itemContent_);
                    // Under merging, a non-zero count in other replaces this one; counts are not
                    // added together, so merging 4 into 3 gives 4.
                    selectCount_ = visitor.visitLong(selectCount_ != 0L, selectCount_, other.selectCount_ != 0L, other.selectCount_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 text, tag 10, UTF-8 checked.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    itemId_ = s;
                                    break;
                                }
                                // Field 2 text, tag 18.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    itemContent_ = s;
                                    break;
                                }
                                // Field 3, tag 24, as a 64-bit varint.
                                case 24: {

                                    selectCount_ = input.readInt64();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the decoding error with the partial item attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Returned after a finished parse by fall-through, as well as on direct request.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Single lazily created parser, guarded by the class lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EMLiveIM_Item.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                EMLiveIM_Item>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        
        /**
         * Frozen default item with empty text and zero count.
         */
        private static final EMLiveIM_Item DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new EMLiveIM_Item();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_Item getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_Item> PARSER;

        /**
         * First call builds the parser through GET_PARSER.
         */
        public static Parser<EMLiveIM_Item> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message with two text fields and a long timestamp-style value, each omitted on the wire when
     * empty or zero.
     */
    public static final class EMLiveIM_LiveNotice extends
            GeneratedMessageLite<
                    EMLiveIM_LiveNotice, EMLiveIM_LiveNotice.Builder> implements
            
            EMLiveIM_LiveNoticeOrBuilder {
        private EMLiveIM_LiveNotice() {
        }
        public static final int CHANNELID_FIELD_NUMBER = 1;
        /**
         * Field 1 text, never null.
         */
        private String channelId_ = "";
        @Override
        public String getChannelId() {
            return channelId_;
        }
        @Override
        public ByteString
        getChannelIdBytes() {
            // Encodes to UTF-8 anew on each call.
            return ByteString.copyFromUtf8(channelId_);
        }
        private void setChannelId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            channelId_ = value;
        }
        private void clearChannelId() {

            channelId_ = getDefaultInstance().getChannelId();
        }
        /**
         * Decodes the bytes only after they pass the UTF-8 check.
         */
        private void setChannelIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            channelId_ = value.toStringUtf8();
        }
        
        public static final int PLAYID_FIELD_NUMBER = 2;
        /**
         * Text here, unlike the long-valued field of the same name in EMLiveIM_WealthSummitPCU and
         * EMLiveIM_PlayFinishNotice; a value moved between those messages has to be converted by
         * the caller.
         */
        private String playId_ = "";
        @Override
        public String getPlayId() {
            return playId_;
        }
        @Override
        public ByteString
        getPlayIdBytes() {
            return ByteString.copyFromUtf8(playId_);
        }
        /**
         * Rejects null; any other String is stored and later encoded as UTF-8.
         */
        private void setPlayId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            playId_ = value;
        }
        private void clearPlayId() {

            playId_ = getDefaultInstance().getPlayId();
        }
        private void setPlayIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            playId_ = value.toStringUtf8();
        }
        
        public static final int TIME_FIELD_NUMBER = 3;
        /**
         * Field 3, tag 24; zero is not written.
         */
        private long time_;
        @Override
        public long getTime() {
            return time_;
        }
        private void setTime(long value) {

            time_ = value;
        }
        private void clearTime() {

            time_ = 0L;
        }

        /**
         * Writes fields 1 to 3 in order, skipping empty text and zero.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!channelId_.isEmpty()) {
                output.writeString(1, getChannelId());
            }
            if (!playId_.isEmpty()) {
                output.writeString(2, getPlayId());
            }
            if (time_ != 0L) {
                output.writeInt64(3, time_);
            }
        }

        /**
         * Served from the cache when already computed.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // channelId "abc" adds 1 + 1 + 3 = 5 bytes, an empty playId nothing, and time 100 adds
            // 2, totalling 7.
            size = 0;
            if (!channelId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getChannelId());
            }
            if (!playId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getPlayId());
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(3, time_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes through DEFAULT_INSTANCE; a numeric playId sent under tag 16 does not match case
         * 18 and is skipped.
         */
        public static EMLiveIM_LiveNotice parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_LiveNotice parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_LiveNotice parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static EMLiveIM_LiveNotice parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static EMLiveIM_LiveNotice parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_LiveNotice parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads one length-prefixed notice from the stream.
         */
        public static EMLiveIM_LiveNotice parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_LiveNotice parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static EMLiveIM_LiveNotice parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static EMLiveIM_LiveNotice parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder with both text fields empty and time zero.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype's non-empty values into a new builder.
         */
        public static Builder newBuilder(EMLiveIM_LiveNotice prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for the notice; every write copies the working instance first if it was already
         * built.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EMLiveIM_LiveNotice, Builder> implements
                
                EMLiveIM_LiveNoticeOrBuilder {
            
            /**
             * Starting instance derived from DEFAULT_INSTANCE by the base builder.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getChannelId() {
                return instance.getChannelId();
            }
            @Override
            public ByteString
            getChannelIdBytes() {
                return instance.getChannelIdBytes();
            }
            /**
             * Copy-then-write for field 1; null throws.
             */
            public Builder setChannelId(
                    String value) {
                copyOnWrite();
                instance.setChannelId(value);
                return this;
            }
            public Builder clearChannelId() {
                copyOnWrite();
                instance.clearChannelId();
                return this;
            }
            public Builder setChannelIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setChannelIdBytes(value);
                return this;
            }

            @Override
            public String getPlayId() {
                return instance.getPlayId();
            }
            @Override
            public ByteString
            getPlayIdBytes() {
                return instance.getPlayIdBytes();
            }
            /**
             * Copy-then-write for the text playId; null throws.
             */
            public Builder setPlayId(
                    String value) {
                copyOnWrite();
                instance.setPlayId(value);
                return this;
            }
            public Builder clearPlayId() {
                copyOnWrite();
                instance.clearPlayId();
                return this;
            }
            public Builder setPlayIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPlayIdBytes(value);
                return this;
            }

            @Override
            public long getTime() {
                return instance.getTime();
            }
            /**
             * Sets field 3; any long is accepted.
             */
            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }
            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            
            
        }
        /**
         * Lifecycle dispatch for the notice message.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EMLiveIM_LiveNotice();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // No lists, so freezing is a no-op.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Field-wise merge or comparison through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EMLiveIM_LiveNotice other = (EMLiveIM_LiveNotice) arg1;
                    // Under merging, non-empty text in other wins; empty text keeps this
                    // channelId.
                    channelId_ = visitor.visitString(!channelId_.isEmpty(), channelId_, !other.channelId_.isEmpty(), other.channelId_);
                    playId_ = visitor.visitString(!playId_.isEmpty(), playId_, !other.playId_.isEmpty(), other.playId_);
                    time_ = visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 text, tag 10.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    channelId_ = s;
                                    break;
                                }
                                // Field 2 text, tag 18.
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    playId_ = s;
                                    break;
                                }
                                // Field 3, tag 24, read as a 64-bit varint.
                                case 24: {

                                    time_ = input.readInt64();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Partial notice travels with the wrapped decoding error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Reached by fall-through after a successful MERGE_FROM_STREAM.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates this class's parser, once, under its class lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EMLiveIM_LiveNotice.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                EMLiveIM_LiveNotice>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        
        /**
         * Frozen default notice with empty text and zero time.
         */
        private static final EMLiveIM_LiveNotice DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new EMLiveIM_LiveNotice();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EMLiveIM_LiveNotice getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<EMLiveIM_LiveNotice> PARSER;

        public static Parser<EMLiveIM_LiveNotice> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message holding one text value in field 1 and a boolean in field 2.
     */
    public static final class SString extends
            GeneratedMessageLite<
                    SString, SString.Builder> implements
            
            SStringOrBuilder {
        private SString() {
        }
        public static final int STR_FIELD_NUMBER = 1;
        /**
         * Never null; empty text is left out of the encoding.
         */
        private String str_ = "";
        @Override
        public String getStr() {
            return str_;
        }
        @Override
        public ByteString
        getStrBytes() {
            // Produces a new UTF-8 ByteString per call.
            return ByteString.copyFromUtf8(str_);
        }
        private void setStr(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            str_ = value;
        }
        private void clearStr() {

            str_ = getDefaultInstance().getStr();
        }
        /**
         * Only valid UTF-8 is accepted before decoding into str_.
         */
        private void setStrBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            str_ = value.toStringUtf8();
        }
        
        /**
         * Boolean field 2, tag (2 << 3) | 0 = 16.
         */
        public static final int TRACE_FIELD_NUMBER = 2;
        /**
         * Written only when true, so false and absent are the same on the wire.
         */
        private boolean trace_;
        @Override
        public boolean getTrace() {
            return trace_;
        }
        private void setTrace(boolean value) {

            trace_ = value;
        }
        private void clearTrace() {

            trace_ = false;
        }

        /**
         * str "hi" with trace true encodes as 0x0A 0x02 followed by the two characters, then 0x10
         * 0x01.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!str_.isEmpty()) {
                output.writeString(1, getStr());
            }
            if (trace_) {
                output.writeBool(2, trace_);
            }
        }

        /**
         * Uses the cached size when available.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // str "hi" adds 1 + 1 + 2 = 4 and a true trace adds computeBoolSize, 2, totalling 6.
            size = 0;
            if (!str_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getStr());
            }
            if (trace_) {
                size += CodedOutputStream
                        .computeBoolSize(2, trace_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes through DEFAULT_INSTANCE; a missing field 2 leaves trace false.
         */
        public static SString parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SString parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SString parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SString parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SString parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SString parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SString parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SString parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SString parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SString parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder with empty text and trace false.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype's non-empty text and, if true, its trace flag.
         */
        public static Builder newBuilder(SString prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for the string message, copying before each write like the others.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SString, Builder> implements
                
                SStringOrBuilder {
            
            /**
             * Base builder derives its working instance from DEFAULT_INSTANCE.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getStr() {
                return instance.getStr();
            }
            @Override
            public ByteString
            getStrBytes() {
                return instance.getStrBytes();
            }
            /**
             * Copy-then-write for the text; null throws.
             */
            public Builder setStr(
                    String value) {
                copyOnWrite();
                instance.setStr(value);
                return this;
            }
            public Builder clearStr() {
                copyOnWrite();
                instance.clearStr();
                return this;
            }
            public Builder setStrBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setStrBytes(value);
                return this;
            }

            @Override
            public boolean getTrace() {
                return instance.getTrace();
            }
            /**
             * Sets the flag after copyOnWrite; setting false is equivalent to clearTrace on the
             * wire.
             */
            public Builder setTrace(boolean value) {
                copyOnWrite();
                instance.setTrace(value);
                return this;
            }
            public Builder clearTrace() {
                copyOnWrite();
                instance.clearTrace();
                return this;
            }

            
            
        }
        /**
         * Lifecycle dispatch for the string message.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SString();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // A String and a boolean need no freezing.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Field-wise merge or comparison through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SString other = (SString) arg1;
                    str_ = visitor.visitString(!str_.isEmpty(), str_, !other.str_.isEmpty(), other.str_);
                    // The value doubles as its own presence flag: under merging a true trace in
                    // other sets this one true, while false in other leaves it unchanged, so
                    // merging can turn the flag on but never off.
                    trace_ = visitor.visitBoolean(trace_, trace_, other.trace_, other.trace_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 text, tag 10, UTF-8 checked.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    str_ = s;
                                    break;
                                }
                                // Field 2, tag 16; readBool treats any non-zero varint as true.
                                case 16: {

                                    trace_ = input.readBool();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the decoding error with the partial message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Returned after parsing by fall-through from MERGE_FROM_STREAM.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // One parser per class, created lazily under the class lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (SString.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                SString>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        
        /**
         * Frozen default with empty text and trace false.
         */
        private static final SString DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new SString();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SString getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SString> PARSER;

        public static Parser<SString> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message carrying one 32-bit result code in field 1.
     */
    public static final class App275IM_LoginFeedback extends
            GeneratedMessageLite<
                    App275IM_LoginFeedback, App275IM_LoginFeedback.Builder> implements
            
            App275IM_LoginFeedbackOrBuilder {
        private App275IM_LoginFeedback() {
        }
        public static final int RESULTCODE_FIELD_NUMBER = 1;
        /**
         * Zero means either not sent or sent as zero; the wire cannot tell them apart.
         */
        private int resultCode_;
        @Override
        public int getResultCode() {
            return resultCode_;
        }
        /**
         * No range check; since 0 is never written, a code of 0 reaches a receiver as an absent
         * field.
         */
        private void setResultCode(int value) {

            resultCode_ = value;
        }
        private void clearResultCode() {

            resultCode_ = 0;
        }

        /**
         * resultCode 200 encodes as 0x08 0xC8 0x01: the tag, then 200 as a two-byte varint.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (resultCode_ != 0) {
                output.writeInt32(1, resultCode_);
            }
        }

        /**
         * Cached once computed, like the other messages.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // 200 costs 1 + 2 = 3 bytes; a negative code is sign-extended to ten varint bytes and
            // costs 11.
            size = 0;
            if (resultCode_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, resultCode_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes one result code through DEFAULT_INSTANCE; an empty buffer yields code 0.
         */
        public static App275IM_LoginFeedback parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static App275IM_LoginFeedback parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static App275IM_LoginFeedback parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static App275IM_LoginFeedback parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static App275IM_LoginFeedback parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static App275IM_LoginFeedback parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static App275IM_LoginFeedback parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static App275IM_LoginFeedback parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static App275IM_LoginFeedback parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static App275IM_LoginFeedback parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder with the code at zero.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype's non-zero code into a new builder.
         */
        public static Builder newBuilder(App275IM_LoginFeedback prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for the result-code message.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        App275IM_LoginFeedback, Builder> implements
                
                App275IM_LoginFeedbackOrBuilder {
            
            /**
             * Working instance derived from DEFAULT_INSTANCE by the base builder.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getResultCode() {
                return instance.getResultCode();
            }
            /**
             * Copy-then-write; any int is accepted.
             */
            public Builder setResultCode(int value) {
                copyOnWrite();
                instance.setResultCode(value);
                return this;
            }
            public Builder clearResultCode() {
                copyOnWrite();
                instance.clearResultCode();
                return this;
            }

            
            
        }
        /**
         * Lifecycle dispatch for the result-code message.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new App275IM_LoginFeedback();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // One primitive field, nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merge or comparison through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    App275IM_LoginFeedback other = (App275IM_LoginFeedback) arg1;
                    // Under merging, a non-zero code in other replaces this one; zero leaves it
                    // unchanged.
                    resultCode_ = visitor.visitInt(resultCode_ != 0, resultCode_, other.resultCode_ != 0, other.resultCode_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1, tag 8, read with readInt32, which keeps the low 32 bits
                                // of a wider varint.
                                case 8: {

                                    resultCode_ = input.readInt32();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the decoding error with the partial message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Reached by fall-through once MERGE_FROM_STREAM has finished.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates and caches the parser under the class lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (App275IM_LoginFeedback.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                App275IM_LoginFeedback>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        
        /**
         * Frozen default with code zero.
         */
        private static final App275IM_LoginFeedback DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new App275IM_LoginFeedback();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static App275IM_LoginFeedback getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<App275IM_LoginFeedback> PARSER;

        public static Parser<App275IM_LoginFeedback> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    
    
    /**
     * Message carrying one text value in field 1.
     */
    public static final class App275IM_Login extends
            GeneratedMessageLite<
                    App275IM_Login, App275IM_Login.Builder> implements
            
            App275IM_LoginOrBuilder {
        private App275IM_Login() {
        }
        public static final int IMTOKEN_FIELD_NUMBER = 1;
        /**
         * Never null; empty text is not written.
         */
        private String iMToken_ = "";
        @Override
        public String getIMToken() {
            return iMToken_;
        }
        @Override
        public ByteString
        getIMTokenBytes() {
            // Returns a new UTF-8 encoding of the token on every call.
            return ByteString.copyFromUtf8(iMToken_);
        }
        /**
         * Rejects null; otherwise stores the String as given.
         */
        private void setIMToken(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            iMToken_ = value;
        }
        private void clearIMToken() {

            iMToken_ = getDefaultInstance().getIMToken();
        }
        /**
         * Decodes bytes only after they pass the UTF-8 check.
         */
        private void setIMTokenBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            iMToken_ = value.toStringUtf8();
        }

        /**
         * Writes field 1 under tag 10 when the token is non-empty; an empty token gives zero
         * bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!iMToken_.isEmpty()) {
                output.writeString(1, getIMToken());
            }
        }

        /**
         * Served from the cache when already computed.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // A 200-character ASCII token costs 1 tag byte, 2 length bytes because 200 exceeds
            // 127, and 200 content bytes: 203 in all.
            size = 0;
            if (!iMToken_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getIMToken());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes one message through DEFAULT_INSTANCE; text that is not valid UTF-8 fails the
         * parse.
         */
        public static App275IM_Login parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static App275IM_Login parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static App275IM_Login parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static App275IM_Login parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static App275IM_Login parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static App275IM_Login parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length and then exactly that many bytes as one message.
         */
        public static App275IM_Login parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static App275IM_Login parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static App275IM_Login parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static App275IM_Login parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder with an empty token.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies prototype's non-empty token into a new builder.
         */
        public static Builder newBuilder(App275IM_Login prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        
        /**
         * Builder for the token message, copying its working instance before any write after a
         * build.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        App275IM_Login, Builder> implements
                
                App275IM_LoginOrBuilder {
            
            /**
             * Base builder derives its working instance from DEFAULT_INSTANCE.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getIMToken() {
                return instance.getIMToken();
            }
            @Override
            public ByteString
            getIMTokenBytes() {
                return instance.getIMTokenBytes();
            }
            /**
             * Copy-then-write for the token; null throws.
             */
            public Builder setIMToken(
                    String value) {
                copyOnWrite();
                instance.setIMToken(value);
                return this;
            }
            public Builder clearIMToken() {
                copyOnWrite();
                instance.clearIMToken();
                return this;
            }
            /**
             * Validates UTF-8 before storing, so invalid bytes leave the old token.
             */
            public Builder setIMTokenBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setIMTokenBytes(value);
                return this;
            }

            
            
        }
        /**
         * Lifecycle dispatch for the token message.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new App275IM_Login();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // A single String field, nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merge or comparison through the visitor.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    App275IM_Login other = (App275IM_Login) arg1;
                    // Under merging, a non-empty token in other replaces this one; an empty one
                    // leaves it.
                    iMToken_ = visitor.visitString(!iMToken_.isEmpty(), iMToken_, !other.iMToken_.isEmpty(), other.iMToken_);
                    MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;

                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Field 1 text, tag 10, validated as UTF-8 while reading.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    iMToken_ = s;
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the decoding error with the partial message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Also reached by fall-through after a finished parse.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates the parser once, guarded by the class lock.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (App275IM_Login.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<
                                                App275IM_Login>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }

        
        /**
         * Frozen default with an empty token.
         */
        private static final App275IM_Login DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new App275IM_Login();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static App275IM_Login getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<App275IM_Login> PARSER;

        /**
         * Returns the shared parser, creating it on first use through GET_PARSER.
         */
        public static Parser<App275IM_Login> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
