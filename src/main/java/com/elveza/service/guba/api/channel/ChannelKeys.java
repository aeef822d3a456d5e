/*
 * Declares shared TypeConverter constants, each pairing two classes, plus a small string-pair
 * value type used by one of them. As interface fields they are implicitly public, static and
 * final, so every user refers to the same instances.
 */
package com.elveza.service.guba.api.channel;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elveza.service.guba.api2.Invoker;
import com.elveza.service.guba.api2.TypeConverter;

public interface ChannelKeys {

    TypeConverter<Invoker, Void> postDetailChannel = new TypeConverter<>(Invoker.class, Void.class);

    TypeConverter<Boolean, Void> boolChannel = new TypeConverter<>(Boolean.class, Void.class);

    TypeConverter<Void, Void> voidChannel = new TypeConverter<>(Void.class, Void.class);

    TypeConverter<Integer, Void> intChannel = new TypeConverter<>(Integer.class, Void.class);

    TypeConverter<Void, Fragment> fragmentChannel = new TypeConverter<>(Void.class, Fragment.class);

    TypeConverter<String, Void> stringChannel = new TypeConverter<>(String.class, Void.class);

    /**
     * Implicitly public and static because it is a member of an interface, and its two fields are
     * public and can be changed after construction.
     */
    class StringPair {
        public String first;
        public String second;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    TypeConverter<StringPair, Void> pairChannel = new TypeConverter<>(StringPair.class, Void.class);

    TypeConverter<Intent, Boolean> intentChannel = new TypeConverter<>(Intent.class, Boolean.class);

    /**
     * voidChannel, voidChannelOne and voidChannelTwo have the same type arguments but are three
     * separate objects.
     */
    TypeConverter<Void, Void> voidChannelOne = new TypeConverter<>(Void.class, Void.class);

    TypeConverter<Void, Void> voidChannelTwo = new TypeConverter<>(Void.class, Void.class);

}
