/*
 * An immutable Wire protobuf message for one user record: six required fields (two strings, four
 * int32 values) and two optional floats, plus any unrecognized fields kept as raw bytes. Instances
 * come from the constructors, from Builder.build, or from the nested adapter, whose decode fills a
 * Builder tag by tag. Encode writes tags 1 to 8 and then the kept unknown bytes. newBuilder copies
 * a message back into a Builder, so edits go message, then builder, then build. CREATOR lets
 * instances travel through Android Parcels by way of the same adapter.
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

public final class LvbIM_UserInfo extends AndroidMessage<LvbIM_UserInfo, LvbIM_UserInfo.Builder> {
  /**
   * ADAPTER must stay declared above CREATOR: static fields initialize in order, and CREATOR reads
   * ADAPTER while it is created.
   */
  public static final ProtoAdapter<LvbIM_UserInfo> ADAPTER = new ProtoAdapter_UserInfo();

  private static final long serialVersionUID = 0L;

  public static final Parcelable.Creator<LvbIM_UserInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * These defaults are not applied by Builder.build, which throws on a null required field instead
   * of filling in a default.
   */
  public static final String DEFAULT_INTEGRATEDSYSUSERID = "";

  public static final String DEFAULT_NICKNAME = "";

  public static final Integer DEFAULT_LEVEL = 0;

  public static final Integer DEFAULT_AUTHENTICATED = 0;

  public static final Integer DEFAULT_RELATION = 0;

  public static final Integer DEFAULT_SORTNO = 0;

  public static final Float DEFAULT_HEIGHT = 0.0f;

  public static final Float DEFAULT_WEIGHT = 0.0f;

  /**
   * Required: build and decode reject a message without it. Callers of the constructors must pass
   * non-null values for all six required fields, since equals and hashCode dereference them
   * without a check.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String IntegratedSysUserID;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String Nickname;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer Level;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer Authenticated;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer Relation;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer SortNo;

  /**
   * Optional: null means absent, so encode writes nothing for it, toString leaves it out, and
   * equals compares it null-safely.
   */
  @Nullable
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
  )
  public final Float Height;

  @Nullable
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
  )
  public final Float Weight;

  public LvbIM_UserInfo(String IntegratedSysUserID, String Nickname, Integer Level,
      Integer Authenticated, Integer Relation, Integer SortNo, @Nullable Float Height,
      @Nullable Float Weight) {
    // A message made this way carries no unknown fields.
    this(IntegratedSysUserID, Nickname, Level, Authenticated, Relation, SortNo, Height, Weight, ByteString.EMPTY);
  }

  public LvbIM_UserInfo(String IntegratedSysUserID, String Nickname, Integer Level,
      Integer Authenticated, Integer Relation, Integer SortNo, @Nullable Float Height,
      @Nullable Float Weight, ByteString unknownFields) {
    // The superclass keeps the adapter and the unknown bytes, which unknownFields() later returns.
    super(ADAPTER, unknownFields);
    this.IntegratedSysUserID = IntegratedSysUserID;
    this.Nickname = Nickname;
    this.Level = Level;
    this.Authenticated = Authenticated;
    this.Relation = Relation;
    this.SortNo = SortNo;
    this.Height = Height;
    this.Weight = Weight;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.IntegratedSysUserID = IntegratedSysUserID;
    builder.Nickname = Nickname;
    builder.Level = Level;
    builder.Authenticated = Authenticated;
    builder.Relation = Relation;
    builder.SortNo = SortNo;
    builder.Height = Height;
    builder.Weight = Weight;
    // Copying the unknown bytes lets a message pass through a builder and back without losing
    // fields this class does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LvbIM_UserInfo)) return false;
    LvbIM_UserInfo o = (LvbIM_UserInfo) other;
    // Unknown bytes take part in equality, so two messages with the same known values but
    // different unknown fields are unequal.
    return unknownFields().equals(o.unknownFields())
        && IntegratedSysUserID.equals(o.IntegratedSysUserID)
        && Nickname.equals(o.Nickname)
        && Level.equals(o.Level)
        && Authenticated.equals(o.Authenticated)
        && Relation.equals(o.Relation)
        && SortNo.equals(o.SortNo)
        && Internal.equals(Height, o.Height)
        && Internal.equals(Weight, o.Weight);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed. This is
    // sound because the message is immutable, but a hash that truly equals 0 is recomputed on each
    // call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + IntegratedSysUserID.hashCode();
      result = result * 37 + Nickname.hashCode();
      result = result * 37 + Level.hashCode();
      result = result * 37 + Authenticated.hashCode();
      result = result * 37 + Relation.hashCode();
      result = result * 37 + SortNo.hashCode();
      result = result * 37 + (Height != null ? Height.hashCode() : 0);
      result = result * 37 + (Weight != null ? Weight.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", IntegratedSysUserID=").append(IntegratedSysUserID);
    builder.append(", Nickname=").append(Nickname);
    builder.append(", Level=").append(Level);
    builder.append(", Authenticated=").append(Authenticated);
    builder.append(", Relation=").append(Relation);
    builder.append(", SortNo=").append(SortNo);
    if (Height != null) builder.append(", Height=").append(Height);
    if (Weight != null) builder.append(", Weight=").append(Weight);
    // Each entry starts with ", ", so replacing the first two characters turns the first entry's
    // prefix into the class name and brace, for example "LvbIM_UserInfo{IntegratedSysUserID=a,
    // Nickname=b, ...}".
    return builder.replace(0, 2, "LvbIM_UserInfo{").append('}').toString();
  }

  /**
   * A mutable counterpart whose setters return the builder for chaining. Unknown fields are
   * collected through the inherited addUnknownField methods.
   */
  public static final class Builder extends Message.Builder<LvbIM_UserInfo, Builder> {
    public String IntegratedSysUserID;

    public String Nickname;

    public Integer Level;

    public Integer Authenticated;

    public Integer Relation;

    public Integer SortNo;

    public Float Height;

    public Float Weight;

    public Builder IntegratedSysUserID(String IntegratedSysUserID) {
      this.IntegratedSysUserID = IntegratedSysUserID;
      return this;
    }

    public Builder Nickname(String Nickname) {
      this.Nickname = Nickname;
      return this;
    }

    public Builder Level(Integer Level) {
      this.Level = Level;
      return this;
    }

    public Builder Authenticated(Integer Authenticated) {
      this.Authenticated = Authenticated;
      return this;
    }

    public Builder Relation(Integer Relation) {
      this.Relation = Relation;
      return this;
    }

    public Builder SortNo(Integer SortNo) {
      this.SortNo = SortNo;
      return this;
    }

    public Builder Height(Float Height) {
      this.Height = Height;
      return this;
    }

    public Builder Weight(Float Weight) {
      this.Weight = Weight;
      return this;
    }

    @Override
    public LvbIM_UserInfo build() {
      // Only the six required fields are checked; Height and Weight may stay null.
      if (IntegratedSysUserID == null
          || Nickname == null
          || Level == null
          || Authenticated == null
          || Relation == null
          || SortNo == null) {
        // The thrown exception names each of the listed fields that is null.
        throw Internal.missingRequiredFields(IntegratedSysUserID, "IntegratedSysUserID",
            Nickname, "Nickname",
            Level, "Level",
            Authenticated, "Authenticated",
            Relation, "Relation",
            SortNo, "SortNo");
      }
      // buildUnknownFields gathers whatever was added through addUnknownField or addUnknownFields,
      // such as unrecognized tags found by decode.
      return new LvbIM_UserInfo(IntegratedSysUserID, Nickname, Level, Authenticated, Relation, SortNo, Height, Weight, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UserInfo extends ProtoAdapter<LvbIM_UserInfo> {
    ProtoAdapter_UserInfo() {
      // LENGTH_DELIMITED because a message nested in another is written with a length prefix.
      super(FieldEncoding.LENGTH_DELIMITED, LvbIM_UserInfo.class);
    }

    @Override
    public int encodedSize(LvbIM_UserInfo value) {
      // The total must match the bytes encode writes, term for term. A null optional field adds 0,
      // and the unknown bytes add their own length.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.IntegratedSysUserID)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.Nickname)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.Level)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.Authenticated)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.Relation)
          + ProtoAdapter.INT32.encodedSizeWithTag(6, value.SortNo)
          + ProtoAdapter.FLOAT.encodedSizeWithTag(7, value.Height)
          + ProtoAdapter.FLOAT.encodedSizeWithTag(8, value.Weight)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LvbIM_UserInfo value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.IntegratedSysUserID);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Nickname);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.Level);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.Authenticated);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.Relation);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.SortNo);
      ProtoAdapter.FLOAT.encodeWithTag(writer, 7, value.Height);
      ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.Weight);
      // Unknown bytes go after the known fields, so re-encoding a decoded message keeps fields
      // that this class does not define.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LvbIM_UserInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage is passed to endMessage once every tag has been read, marking
      // where this message's bytes end.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. If a tag appears twice, the later value
      // overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.IntegratedSysUserID(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.Nickname(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.Level(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.Authenticated(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.Relation(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.SortNo(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.Height(ProtoAdapter.FLOAT.decode(reader)); break;
          case 8: builder.Weight(ProtoAdapter.FLOAT.decode(reader)); break;
          default: {
            // For an unrecognized tag, the wire type is peeked and the raw value is read so that
            // the reader moves past it. The value is then stored, so it can be written out again.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Input lacking any of tags 1 to 6 makes build throw, so decode never returns a message with
      // a null required field.
      return builder.build();
    }

    @Override
    public LvbIM_UserInfo redact(LvbIM_UserInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
