/*
 * Describes one filter as a category, a condition and the string values the filter applies to.
 * Several selectors can be combined. equals compares the category and the condition by reference,
 * which is enough for enum constants, and then compares the content arrays element by element.
 * toString shows the content through Arrays.toString.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538.dto;

import java.util.Arrays;

//正向筛选集，可组合，可多选
public class Selector {
    private FilterType filterType;
    private FilterCondition filterCondition;
    private String[] filterContent;

    /**
     *
     * @param filterType 筛选条件分类
     * @param filterCondition 筛选条件
     * @param filterContent 筛选内容
     */
    public Selector(FilterType filterType, FilterCondition filterCondition,String... filterContent){

        // The varargs array is stored by reference. If a caller passes an existing array, later
        // changes to that array show through getFilterContent.
        this.filterType = filterType;
        this.filterCondition = filterCondition;
        this.filterContent = filterContent;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public String[] getFilterContent() {
        return filterContent;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Selector){
            Selector selector = (Selector) obj;
            String filterContent0[] = selector.filterContent;
            String filterContent1[] = this.filterContent;
            if(selector.filterType == this.filterType && selector.filterCondition == this.filterCondition){
                // If either content array is null, the result is false, even when both are null.
                // The lengths must match before any element is compared.
                if(filterContent0 != null && filterContent1 != null && filterContent0.length ==  filterContent1.length){
                    for(int i = 0; i < filterContent0.length;i++){
                        // Element order counts: {"a","b"} and {"b","a"} are not equal.
                        if(!filterContent0[i].equals(filterContent1[i])){
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        // For anything that is not a Selector, including null, Object.equals compares identity, so
        // the result is false.
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "Selector{" +
                "filterType=" + filterType +
                ", filterCondition=" + filterCondition +
                ", filterContent=" + Arrays.toString(filterContent) +
                '}';
    }
}
