/*
 * Declares one method through which implementers supply their label text.
 */
package com.elveza.stock.view;

/** 提供标签的接口 */
public interface LabelProvider {

	public String getLabel();
}
