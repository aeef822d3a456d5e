/*
 * Carries a channel ID and a 64-bit GagedDateTime, both required, as an immutable protobuf message
 * that keeps unrecognised wire fields. Builder.build() refuses a message missing either one. The
 * private adapter sizes, writes and reads them as tags 1 and 2 and decodes back through the
 * Builder, and CREATOR parcels the message through that adapter.
 */
package com.elveza.android.im.bean.proto;

import android.os.Parcelable;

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
 * 频道禁言
 */
public final class LvbIM_GagChannel extends AndroidMessage<LvbIM_GagChannel, LvbIM_GagChannel.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<LvbIM_GagChannel> ADAPTER = new GagChannelAdapter();

  public static final Parcelable.Creator<LvbIM_GagChannel> CREATOR
      = AndroidMessage.newCreator(ADAPTER);

  public static final Integer DEFAULT_CHANNELID = 0;

  public static final Long DEFAULT_GAGEDDATETIME = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer ChannelID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      label = WireField.Label.REQUIRED
  )
  public final Long GagedDateTime;

  /**
   * Fields are stored unchecked here; only Builder.build() enforces that both are present, while
   * equals and hashCode dereference them directly.
   */
  public LvbIM_GagChannel(Integer ChannelID, Long GagedDateTime) {
    this(ChannelID, GagedDateTime, ByteString.EMPTY);
  }

  public LvbIM_GagChannel(Integer ChannelID, Long GagedDateTime, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ChannelID = ChannelID;
    this.GagedDateTime = GagedDateTime;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ChannelID = ChannelID;
    builder.GagedDateTime = GagedDateTime;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_GagChannel)) return false;
    LvbIM_GagChannel o = (LvbIM_GagChannel) other;
    return unknownFields().equals(o.unknownFields())
        && ChannelID.equals(o.ChannelID)
        && GagedDateTime.equals(o.GagedDateTime);
  }

  @Override
  public int hashCode() {
    // Cached like the other messages, with zero meaning not yet computed: starting from the
    // unknown-fields hash h, the result is (h*37 + ChannelID.hashCode())*37 +
    // GagedDateTime.hashCode().
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + ChannelID.hashCode();
      result = result * 37 + GagedDateTime.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Both fields are printed unconditionally because they are required and therefore non-null in
    // built messages.
    builder.append(", ChannelID=").append(ChannelID);
    builder.append(", GagedDateTime=").append(GagedDateTime);
    return builder.replace(0, 2, "LvbIM_GagChannel{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LvbIM_GagChannel, Builder> {
    public Integer ChannelID;

    public Long GagedDateTime;

    public Builder() {
    }

    public Builder ChannelID(Integer ChannelID) {
      this.ChannelID = ChannelID;
      return this;
    }

    public Builder GagedDateTime(Long GagedDateTime) {
      this.GagedDateTime = GagedDateTime;
      return this;
    }

    @Override
    public LvbIM_GagChannel build() {
      // Reports only the absent names, so a builder with just ChannelID set fails naming
      // GagedDateTime.
      if (ChannelID == null
          || GagedDateTime == null) {
        throw Internal.missingRequiredFields(ChannelID, "ChannelID",
            GagedDateTime, "GagedDateTime");
      }
      return new LvbIM_GagChannel(ChannelID, GagedDateTime, super.buildUnknownFields());
    }
  }

  private static final class GagChannelAdapter extends ProtoAdapter<LvbIM_GagChannel> {
    public GagChannelAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_GagChannel.class);
    }

    @Override
    public int encodedSize(LvbIM_GagChannel value) {
      // Neither field may be null here. For example, ChannelID 5 costs one tag byte and one varint
      // byte, while a negative ChannelID is sign-extended under INT32 and takes ten value bytes.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
          + ProtoAdapter.INT64.encodedSizeWithTag(2, value.GagedDateTime)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_GagChannel value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.GagedDateTime);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_GagChannel decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Fields may arrive in any order; input lacking tag 1 or 2 reaches build() with a null field
      // and throws there.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.GagedDateTime(ProtoAdapter.INT64.decode(reader)); break;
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
    public LvbIM_GagChannel redact(LvbIM_GagChannel value) {
      // Nothing is redacted from the two known fields; the copy differs only by having no unknown
      // fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
