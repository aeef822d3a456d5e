/*
 * Holds one live-room online-count push: a room ID, the count, and an optional message ID, as a
 * Wire protobuf message that can also travel through Android Parcels via CREATOR. New instances
 * come from Builder, whose build() rejects a missing ChannelID or Num. ADAPTER writes the three
 * tags in order and appends any unknown bytes. It decodes by filling a Builder, so a payload
 * without tag 1 or 2 fails at build(). Unknown tags are kept in unknownFields, so they survive a
 * decode, newBuilder, build, encode round trip.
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
 * 直播在线人数推送
 */
public final class LvbIM_OnlineNumMessage extends AndroidMessage<LvbIM_OnlineNumMessage, LvbIM_OnlineNumMessage.Builder> {
	private static final long serialVersionUID = 0L;

	/**
	 * Static fields initialise in declaration order, so ADAPTER must stay above CREATOR;
	 * newCreator receives it, and moving it below would pass null.
	 */
	public static final ProtoAdapter<LvbIM_OnlineNumMessage> ADAPTER = new OnlineNumMessageAdapter();

	public static final Parcelable.Creator<LvbIM_OnlineNumMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

	/**
	 * None of the DEFAULT_ constants is applied by build() or decode, so an absent MsgIndexID
	 * stays null rather than 0.
	 */
	public static final Integer DEFAULT_CHANNELID = 0;

	public static final Integer DEFAULT_NUM = 0;

	public static final Long DEFAULT_MSGINDEXID = 0L;
	/**
	 * 直播间ID
	 */
	@WireField(
			tag = 1,
			adapter = "com.squareup.wire.ProtoAdapter#INT32",
			label = WireField.Label.REQUIRED
	)
	public final Integer ChannelID;
	/**
	 * 直播间在线人数
	 */
	@WireField(
			tag = 2,
			adapter = "com.squareup.wire.ProtoAdapter#INT32",
			label = WireField.Label.REQUIRED
	)
	public final Integer Num;
	/**
	 * 消息ID
	 */
	@WireField(
			tag = 3,
			adapter = "com.squareup.wire.ProtoAdapter#INT64"
	)
	@Nullable
	public final Long MsgIndexID;

	/**
	 * Neither constructor checks for nulls, unlike Builder.build(), and equals and hashCode
	 * dereference ChannelID and Num directly.
	 */
	public LvbIM_OnlineNumMessage(Integer ChannelID, Integer Num, @Nullable Long MsgIndexID) {
		this(ChannelID, Num, MsgIndexID, ByteString.EMPTY);
	}

	public LvbIM_OnlineNumMessage(Integer ChannelID, Integer Num, @Nullable Long MsgIndexID,
								  ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.ChannelID = ChannelID;
		this.Num = Num;
		this.MsgIndexID = MsgIndexID;
	}

	@Override
	public Builder newBuilder() {
		Builder builder = new Builder();
		builder.ChannelID = ChannelID;
		builder.Num = Num;
		builder.MsgIndexID = MsgIndexID;
		// Copying the unknown fields means a message rebuilt from this builder re-encodes the same
		// extra bytes.
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof LvbIM_OnlineNumMessage))
			return false;
		LvbIM_OnlineNumMessage o = (LvbIM_OnlineNumMessage) other;
		// Unknown fields take part in the comparison, so two messages with equal values but
		// different unknown bytes are not equal.
		return unknownFields().equals(o.unknownFields())
				&& ChannelID.equals(o.ChannelID)
				&& Num.equals(o.Num)
				&& Internal.equals(MsgIndexID, o.MsgIndexID);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
		// a hash that really is 0 is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37 + ChannelID.hashCode();
			result = result * 37 + Num.hashCode();
			result = result * 37 + (MsgIndexID != null ? MsgIndexID.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(", ChannelID=").append(ChannelID);
		builder.append(", Num=").append(Num);
		if (MsgIndexID != null) builder.append(", MsgIndexID=").append(MsgIndexID);
		// Each field is appended with a leading ", " and the first two characters are then
		// replaced, giving for ChannelID 5 and Num 120 the string
		// LvbIM_OnlineNumMessage{ChannelID=5, Num=120}.
		return builder.replace(0, 2, "LvbIM_OnlineNumMessage{").append('}').toString();
	}

	private static final class OnlineNumMessageAdapter extends ProtoAdapter<LvbIM_OnlineNumMessage> {
		public OnlineNumMessageAdapter() {
			super(FieldEncoding.LENGTH_DELIMITED, LvbIM_OnlineNumMessage.class);
		}

		@Override
		public int encodedSize(LvbIM_OnlineNumMessage value) {
			// Wire's sized-with-tag helpers return 0 for a null value, so a missing MsgIndexID
			// adds no bytes, which matches encode skipping it.
			return ProtoAdapter.INT32.encodedSizeWithTag(1, value.ChannelID)
					+ ProtoAdapter.INT32.encodedSizeWithTag(2, value.Num)
					+ ProtoAdapter.INT64.encodedSizeWithTag(3, value.MsgIndexID)
					+ value.unknownFields().size();
		}

		@Override
		public void encode(ProtoWriter writer, LvbIM_OnlineNumMessage value) throws IOException {
			ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ChannelID);
			ProtoAdapter.INT32.encodeWithTag(writer, 2, value.Num);
			ProtoAdapter.INT64.encodeWithTag(writer, 3, value.MsgIndexID);
			// Unknown fields go after the known tags as raw bytes already holding their own tags.
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public LvbIM_OnlineNumMessage decode(ProtoReader reader) throws IOException {
			Builder builder = new Builder();
			long token = reader.beginMessage();
			// nextTag returns -1 once the bounds opened by beginMessage are used up.
			for (int tag; (tag = reader.nextTag()) != -1; ) {
				switch (tag) {
					case 1: builder.ChannelID(ProtoAdapter.INT32.decode(reader)); break;
					case 2: builder.Num(ProtoAdapter.INT32.decode(reader)); break;
					case 3: builder.MsgIndexID(ProtoAdapter.INT64.decode(reader)); break;
					default: {
						// An unrecognised tag is read with the raw adapter for its wire type and
						// kept, rather than skipped, so it can be written back unchanged.
						FieldEncoding fieldEncoding = reader.peekFieldEncoding();
						Object value = fieldEncoding.rawProtoAdapter().decode(reader);
						builder.addUnknownField(tag, fieldEncoding, value);
					}
				}
			}
			reader.endMessage(token);
			// endMessage must run before build. build throws if tag 1 or 2 never appeared.
			return builder.build();
		}

		@Override
		public LvbIM_OnlineNumMessage redact(LvbIM_OnlineNumMessage value) {
			Builder builder = value.newBuilder();
			builder.clearUnknownFields();
			return builder.build();
		}
	}

	public static final class Builder extends Message.Builder<LvbIM_OnlineNumMessage, Builder> {
		public Integer ChannelID;

		public Integer Num;

		public Long MsgIndexID;

		public Builder ChannelID(Integer ChannelID) {
			this.ChannelID = ChannelID;
			return this;
		}

		public Builder Num(Integer Num) {
			this.Num = Num;
			return this;
		}

		public Builder MsgIndexID(Long MsgIndexID) {
			this.MsgIndexID = MsgIndexID;
			return this;
		}

		@Override
		public LvbIM_OnlineNumMessage build() {
			// Internal.missingRequiredFields names every null field listed, not only the first.
			if (ChannelID == null
					|| Num == null) {
				throw Internal.missingRequiredFields(ChannelID, "ChannelID",
						Num, "Num");
			}
			return new LvbIM_OnlineNumMessage(ChannelID, Num, MsgIndexID, super.buildUnknownFields());
		}
	}
}
