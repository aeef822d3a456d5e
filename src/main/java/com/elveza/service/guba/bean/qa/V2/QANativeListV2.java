package com.elveza.service.guba.bean.qa.V2;

import com.elveza.service.guba.bean.qa.QANativeList;

/**
 * The sections of the questions and answers home; status 0 is success.
 */
public class QANativeListV2 extends QANativeList {
}
