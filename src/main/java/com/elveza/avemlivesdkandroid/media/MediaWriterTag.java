/*
 * Empty marker interface; implementers gain only the type, no methods.
 */
package com.elveza.avemlivesdkandroid.media;

public interface MediaWriterTag {
}
