/*
 * Package-private holder of one mutable double in a public field.
 */
package com.elveza.android.stockdetail.indicator;

class ValueHolder {

    public double value;

}
