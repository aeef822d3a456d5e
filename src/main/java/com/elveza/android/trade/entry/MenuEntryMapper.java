/*
 * Adds nothing to FilteringEntryMapper, so it filters with hideFilter only.
 */
package com.elveza.android.trade.entry;

public class MenuEntryMapper extends FilteringEntryMapper {

}
