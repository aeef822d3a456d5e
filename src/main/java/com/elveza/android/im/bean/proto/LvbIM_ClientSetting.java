/*
 * Wraps a single optional integer Type under tag 1 as an immutable protobuf message that also
 * keeps unrecognised wire fields. The Builder never fails because no field is required; the
 * adapter sizes, writes and reads the tag-1 varint and decodes back through the Builder, and
 * CREATOR reuses that adapter for parcelling.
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
 * 客户端 设置
 */
public final class LvbIM_ClientSetting extends AndroidMessage<LvbIM_ClientSetting, LvbIM_ClientSetting.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<LvbIM_ClientSetting> ADAPTER = new ClientSettingAdapter();

  public static final Parcelable.Creator<LvbIM_ClientSetting> CREATOR
      = AndroidMessage.newCreator(ADAPTER);

  public static final Integer DEFAULT_TYPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @Nullable
  public final Integer Type;

  /**
   * A null Type is allowed; the message then encodes to nothing but its unknown fields, so an
   * empty setting costs zero bytes.
   */
  public LvbIM_ClientSetting(@Nullable Integer Type) {
    this(Type, ByteString.EMPTY);
  }

  public LvbIM_ClientSetting(@Nullable Integer Type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.Type = Type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.Type = Type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_ClientSetting)) return false;
    LvbIM_ClientSetting o = (LvbIM_ClientSetting) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(Type, o.Type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (Type != null ? Type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // When Type is null nothing is appended, and replace on the empty builder just inserts the
    // prefix, giving "LvbIM_ClientSetting{}".
    if (Type != null) builder.append(", Type=").append(Type);
    return builder.replace(0, 2, "LvbIM_ClientSetting{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LvbIM_ClientSetting, Builder> {
    public Integer Type;

    public Builder() {
    }

    public Builder Type(Integer Type) {
      this.Type = Type;
      return this;
    }

    @Override
    public LvbIM_ClientSetting build() {
      // No required-field check is needed, so decoding an empty message yields a null Type rather
      // than an error.
      return new LvbIM_ClientSetting(Type, super.buildUnknownFields());
    }
  }

  private static final class ClientSettingAdapter extends ProtoAdapter<LvbIM_ClientSetting> {
    public ClientSettingAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_ClientSetting.class);
    }

    @Override
    public int encodedSize(LvbIM_ClientSetting value) {
      // A null Type contributes 0 bytes here, matching encode, which writes nothing for it.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.Type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_ClientSetting value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.Type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_ClientSetting decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A later tag 1 replaces an earlier one; any other tag falls through to unknown-field
          // storage in its own wire encoding.
          case 1: builder.Type(ProtoAdapter.INT32.decode(reader)); break;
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
    public LvbIM_ClientSetting redact(LvbIM_ClientSetting value) {
      // Type is kept as is; only the unknown fields are dropped from the copy.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
