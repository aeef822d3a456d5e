/*
 * Holds one chat message as an immutable protobuf value: message ID, channel ID, text content,
 * sender and an optional index ID, plus any wire fields this class does not recognise. The nested
 * Builder collects field values and build() rejects a message missing any of the four required
 * ones. The private adapter sizes, writes and reads the wire form by tags 1 to 5, and decode
 * rebuilds through the same Builder. CREATOR reuses that adapter for Parcelable support, and
 * redact returns a copy with the sender redacted and unknown fields dropped.
 */
package com.elveza.android.im.bean.proto;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * 聊天信息
 */
public final class LvbIM_ChannelMessage extends AndroidMessage<LvbIM_ChannelMessage, LvbIM_ChannelMessage.Builder> {
  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_CONTENT = "";

  /**
   * Shared codec instance that CREATOR, the constructors and the field annotations all refer to;
   * it must be initialised before CREATOR, which this declaration order ensures.
   */
  public static final ProtoAdapter<LvbIM_ChannelMessage> ADAPTER = new ChannelMessageAdapter();

  public static final Parcelable.Creator<LvbIM_ChannelMessage> CREATOR
      = AndroidMessage.newCreator(ADAPTER);

  public static final Long DEFAULT_MSGID = 0L;

  public static final Integer DEFAULT_CHANNELID = 0;

  public static final Long DEFAULT_MSGINDEXID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long MsgID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer ChannelID;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String Content;

  @WireField(
      tag = 4,
      adapter = "com.elveza.android.im.bean.proto.LvbIM_UserInfo#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final LvbIM_UserInfo Sender;

  /**
   * Optional tag 5: null means absent, and the adapter then writes nothing and counts zero bytes
   * for it.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @Nullable
  public final Long MsgIndexID;

  public LvbIM_ChannelMessage(Long MsgID, Integer ChannelID, String Content,
      LvbIM_UserInfo Sender, @Nullable Long MsgIndexID) {
    this(MsgID, ChannelID, Content, Sender, MsgIndexID, ByteString.EMPTY);
  }

  /**
   * Full constructor used by build(); unknownFields holds bytes for tags this class does not know
   * so they can be written back unchanged. Required fields are not null-checked here, only in
   * Builder.build().
   */
  public LvbIM_ChannelMessage(Long MsgID, Integer ChannelID, String Content,
      LvbIM_UserInfo Sender, @Nullable Long MsgIndexID, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.MsgID = MsgID;
    this.ChannelID = ChannelID;
    this.Content = Content;
    this.Sender = Sender;
    this.MsgIndexID = MsgIndexID;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.MsgID = MsgID;
    builder.ChannelID = ChannelID;
    builder.Content = Content;
    builder.Sender = Sender;
    builder.MsgIndexID = MsgIndexID;
    // Carrying the unknown fields into the builder keeps them on any rebuilt message, so a decode,
    // modify and encode cycle does not lose them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_ChannelMessage)) return false;
    LvbIM_ChannelMessage o = (LvbIM_ChannelMessage) other;
    // Required fields are dereferenced directly, so this relies on them being non-null as build()
    // guarantees; only the optional MsgIndexID goes through the null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && MsgID.equals(o.MsgID)
        && ChannelID.equals(o.ChannelID)
        && Content.equals(o.Content)
        && Sender.equals(o.Sender)
        && Internal.equals(MsgIndexID, o.MsgIndexID);
  }

  @Override
  public int hashCode() {
    // Result is cached in the inherited hashCode field, with zero meaning not yet computed, so a
    // hash that really comes out as zero is recomputed on every call; an absent MsgIndexID
    // contributes 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + MsgID.hashCode();
      result = result * 37 + ChannelID.hashCode();
      result = result * 37 + Content.hashCode();
      result = result * 37 + Sender.hashCode();
      result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Every part starts with ", " and the final replace swaps the first two characters for the
    // class name, so ", MsgID=7, ..." becomes "LvbIM_ChannelMessage{MsgID=7, ...}".
    StringBuilder builder = new StringBuilder();
    builder.append(", MsgID=").append(MsgID);
    builder.append(", ChannelID=").append(ChannelID);
    builder.append(", Content=").append(Content);
    builder.append(", Sender=").append(Sender);
    if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
    return builder.replace(0, 2, "LvbIM_ChannelMessage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LvbIM_ChannelMessage, Builder> {
    public Long MsgID;

    public Integer ChannelID;

    public String Content;

    public LvbIM_UserInfo Sender;

    public Long MsgIndexID;

    public Builder() {
    }

    public Builder MsgID(Long MsgID) {
      this.MsgID = MsgID;
      return this;
    }

    public Builder ChannelID(Integer ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    public Builder Content(String Content) {
      this.Content = Content;
      return this;
    }

    public Builder Sender(LvbIM_UserInfo Sender) {
      this.Sender = Sender;
      return this;
    }

    public Builder MsgIndexID(Long MsgIndexID) {
      this.MsgIndexID = MsgIndexID;
      return this;
    }

    @Override
    public LvbIM_ChannelMessage build() {
      // Throws listing each missing name; decode relies on this, so input lacking any of tags 1 to
      // 4 fails instead of yielding a partial message.
      if (MsgID == null
          || ChannelID == null
          || Content == null
          || Sender == null) {
        throw Internal.missingRequiredFields(MsgID, "MsgID",
            ChannelID, "ChannelID",
            Content, "Content",
            Sender, "Sender");
      }
      return new LvbIM_ChannelMessage(MsgID, ChannelID, Content, Sender, MsgIndexID, super.buildUnknownFields());
    }
  }

  private static final class ChannelMessageAdapter extends ProtoAdapter<LvbIM_ChannelMessage> {
    public ChannelMessageAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ChannelMessage.class);
    }

    @Override
    public int encodedSize(LvbIM_ChannelMessage value) {
      // Must stay in step with encode, using the same tags and adapters, so the length prefix
      // written for this message when embedded matches the bytes actually produced; unknown fields
      // add their raw length.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.MsgID)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.ChannelID)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.Content)
          + LvbIM_UserInfo.ADAPTER.encodedSizeWithTag(4, value.Sender)
          + ProtoAdapter.INT64.encodedSizeWithTag(5, value.MsgIndexID)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_ChannelMessage value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.MsgID);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.ChannelID);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.Content);
      LvbIM_UserInfo.ADAPTER.encodeWithTag(writer, 4, value.Sender);
      ProtoAdapter.INT64.encodeWithTag(writer, 5, value.MsgIndexID);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_ChannelMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the bounds opened by beginMessage; a tag seen twice keeps
      // its last value, since each case overwrites the builder field.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.MsgID(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.Sender(LvbIM_UserInfo.ADAPTER.decode(reader)); break;
          case 5: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
          // Tags other than 1 to 5 are read in their own wire encoding and kept as unknown fields
          // rather than skipped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public LvbIM_ChannelMessage redact(LvbIM_ChannelMessage value) {
      Builder builder = value.newBuilder();
      // Only Sender is passed through its own redaction; the IDs and Content are kept as they are,
      // and unknown fields are cleared so the copy holds only known tags.
      builder.Sender = LvbIM_UserInfo.ADAPTER.redact(builder.Sender);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
