/*
 * Declares no members, so its state and parceling come from SpecialApItem.
 */
package com.elveza.sdk.home.bean.special;

import android.os.Parcelable;

public class SpecialSssrItem extends SpecialApItem implements Parcelable {

}
