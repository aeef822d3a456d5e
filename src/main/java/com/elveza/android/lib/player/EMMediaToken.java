package com.elveza.android.lib.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ticket for a suspended playback session: another video view (e.g. on a fullscreen page) takes
 * the session over with it. Carries the session's data source for display.
 */
public class EMMediaToken implements Parcelable {

    public final String token;
    public final String uri;
    public final int mediaType;

    public EMMediaToken(String token, EMMediaDataSource dataSource) {
        this.token = token;
        this.uri = dataSource == null ? null : dataSource.uri;
        this.mediaType = dataSource == null ? -1 : dataSource.mediaType;
    }

    protected EMMediaToken(Parcel in) {
        token = in.readString();
        uri = in.readString();
        mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(uri);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EMMediaToken> CREATOR = new Creator<EMMediaToken>() {
        @Override
        public EMMediaToken createFromParcel(Parcel in) {
            return new EMMediaToken(in);
        }

        @Override
        public EMMediaToken[] newArray(int size) {
            return new EMMediaToken[size];
        }
    };
}
