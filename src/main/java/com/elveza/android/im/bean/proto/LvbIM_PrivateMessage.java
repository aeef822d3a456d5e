/*
 * Holds one private chat message: a user ID, the text, and a type code, as a Wire protobuf message
 * that can also travel through Android Parcels via CREATOR. All three fields are required, so
 * Builder.build() rejects any that is null. ADAPTER decodes through a Builder, so a payload
 * lacking any of tags 1 to 3 fails there. Tags outside 1 to 3 are kept in unknownFields and
 * written back after the known fields on encode. newBuilder copies values and unknown fields, so a
 * decoded message can be edited and re-encoded without losing them.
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
 * 私聊消息
 */
public final class LvbIM_PrivateMessage extends AndroidMessage<LvbIM_PrivateMessage, LvbIM_PrivateMessage.Builder> {
	private static final long serialVersionUID = 0L;

	/**
	 * ADAPTER must be declared before CREATOR, because static fields initialise in declaration
	 * order and newCreator would otherwise receive null.
	 */
	public static final ProtoAdapter<LvbIM_PrivateMessage> ADAPTER = new PrivateMessageAdapter();

	public static final Parcelable.Creator<LvbIM_PrivateMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

	/**
	 * build() and decode never apply these defaults, so each of the three fields must arrive
	 * explicitly or build fails.
	 */
	public static final String DEFAULT_INTEGRATEDSYSUSERID = "";

	public static final String DEFAULT_CONTENT = "";

	public static final Integer DEFAULT_CONTENTTYPE = 0;
	/**
	 * 用户的IntegratedSysUserID
	 */
	@WireField(
			tag = 1,
			adapter = "com.squareup.wire.ProtoAdapter#STRING",
			label = WireField.Label.REQUIRED
	)
	public final String IntegratedSysUserID;
	/**
	 * 消息内容
	 */
	@WireField(
			tag = 2,
			adapter = "com.squareup.wire.ProtoAdapter#STRING",
			label = WireField.Label.REQUIRED
	)
	public final String Content;
	/**
	 * 消息类型
	 */
	@WireField(
			tag = 3,
			adapter = "com.squareup.wire.ProtoAdapter#INT32",
			label = WireField.Label.REQUIRED
	)
	public final Integer ContentType;

	/**
	 * The constructors do no null checks, yet equals, hashCode and toString read all three fields,
	 * so code calling them directly must pass non-null values.
	 */
	public LvbIM_PrivateMessage(String IntegratedSysUserID, String Content, Integer ContentType) {
		this(IntegratedSysUserID, Content, ContentType, ByteString.EMPTY);
	}

	public LvbIM_PrivateMessage(String IntegratedSysUserID, String Content, Integer ContentType,
								ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.IntegratedSysUserID = IntegratedSysUserID;
		this.Content = Content;
		this.ContentType = ContentType;
	}

	@Override
	public Builder newBuilder() {
		Builder builder = new Builder();
		builder.IntegratedSysUserID = IntegratedSysUserID;
		builder.Content = Content;
		builder.ContentType = ContentType;
		// Carrying the unknown fields over keeps tags this class does not know when the copy is
		// built and encoded again.
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof LvbIM_PrivateMessage))
			return false;
		LvbIM_PrivateMessage o = (LvbIM_PrivateMessage) other;
		// Unknown bytes count toward equality, so the same user, content and type with differing
		// unknown fields compare unequal.
		return unknownFields().equals(o.unknownFields())
				&& IntegratedSysUserID.equals(o.IntegratedSysUserID)
				&& Content.equals(o.Content)
				&& ContentType.equals(o.ContentType);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited hashCode field, with 0 meaning not computed, so a
		// genuine hash of 0 is recomputed each time.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37 + IntegratedSysUserID.hashCode();
			result = result * 37 + Content.hashCode();
			result = result * 37 + ContentType.hashCode();
			hashCode = result;
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(", IntegratedSysUserID=").append(IntegratedSysUserID);
		builder.append(", Content=").append(Content);
		builder.append(", ContentType=").append(ContentType);
		// Every part starts with ", " and the first two characters are swapped for the class
		// prefix, giving for user u1, content hi and type 0 the string
		// LvbIM_PrivateMessage{IntegratedSysUserID=u1, Content=hi, ContentType=0}.
		return builder.replace(0, 2, "LvbIM_PrivateMessage{").append('}').toString();
	}

	private static final class PrivateMessageAdapter extends ProtoAdapter<LvbIM_PrivateMessage> {
		public PrivateMessageAdapter() {
			super(FieldEncoding.LENGTH_DELIMITED, LvbIM_PrivateMessage.class);
		}

		@Override
		public int encodedSize(LvbIM_PrivateMessage value) {
			// The size sums each tagged field plus the raw unknown bytes, and must agree with what
			// encode writes. STRING sizes count UTF-8 bytes, not characters.
			return ProtoAdapter.STRING.encodedSizeWithTag(1, value.IntegratedSysUserID)
					+ ProtoAdapter.STRING.encodedSizeWithTag(2, value.Content)
					+ ProtoAdapter.INT32.encodedSizeWithTag(3, value.ContentType)
					+ value.unknownFields().size();
		}

		@Override
		public void encode(ProtoWriter writer, LvbIM_PrivateMessage value) throws IOException {
			ProtoAdapter.STRING.encodeWithTag(writer, 1, value.IntegratedSysUserID);
			ProtoAdapter.STRING.encodeWithTag(writer, 2, value.Content);
			ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ContentType);
			// Unknown fields are already tag-prefixed bytes, so they are appended as-is after tag
			// 3.
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public LvbIM_PrivateMessage decode(ProtoReader reader) throws IOException {
			Builder builder = new Builder();
			long token = reader.beginMessage();
			// The loop ends when nextTag returns -1 at the end of this message's bounds. A
			// repeated tag overwrites the earlier value in the builder.
			for (int tag; (tag = reader.nextTag()) != -1; ) {
				switch (tag) {
					case 1: builder.IntegratedSysUserID(ProtoAdapter.STRING.decode(reader)); break;
					case 2: builder.Content(ProtoAdapter.STRING.decode(reader)); break;
					case 3: builder.ContentType(ProtoAdapter.INT32.decode(reader)); break;
					default: {
						// An unknown tag is decoded with the raw adapter for its wire type and
						// recorded, so it round-trips unchanged.
						FieldEncoding fieldEncoding = reader.peekFieldEncoding();
						Object value = fieldEncoding.rawProtoAdapter().decode(reader);
						builder.addUnknownField(tag, fieldEncoding, value);
					}
				}
			}
			reader.endMessage(token);
			// endMessage closes the bounds before build, which throws if any of the three required
			// tags was absent.
			return builder.build();
		}

		@Override
		public LvbIM_PrivateMessage redact(LvbIM_PrivateMessage value) {
			// No field is marked redacted, so redaction only drops unknown fields and keeps the
			// user ID and content as they are.
			Builder builder = value.newBuilder();
			builder.clearUnknownFields();
			return builder.build();
		}
	}

	public static final class Builder extends Message.Builder<LvbIM_PrivateMessage, Builder> {
		public String IntegratedSysUserID;

		public String Content;

		public Integer ContentType;

		public Builder IntegratedSysUserID(String IntegratedSysUserID) {
			this.IntegratedSysUserID = IntegratedSysUserID;
			return this;
		}

		public Builder Content(String Content) {
			this.Content = Content;
			return this;
		}

		public Builder ContentType(Integer ContentType) {
			this.ContentType = ContentType;
			return this;
		}

		@Override
		public LvbIM_PrivateMessage build() {
			// All three fields are required. missingRequiredFields reports every null one
			// together, so a builder missing Content and ContentType names both.
			if (IntegratedSysUserID == null
					|| Content == null
					|| ContentType == null) {
				throw Internal.missingRequiredFields(IntegratedSysUserID, "IntegratedSysUserID",
						Content, "Content",
						ContentType, "ContentType");
			}
			return new LvbIM_PrivateMessage(IntegratedSysUserID, Content, ContentType, super.buildUnknownFields());
		}
	}
}
