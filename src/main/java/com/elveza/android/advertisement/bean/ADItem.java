/*
 * Holds one ordinary advertisement as a serializable bean: its template code, its title, up to
 * three image URLs, a jump URL, its weight and labels, and a display window given as start and end
 * times.
 */
package com.elveza.android.advertisement.bean;

import java.io.Serializable;

/**
 * 一条普通广告信息
 */

public class ADItem implements Serializable{

    public static final String AD_TEMPLATE_CODE_SINGLE_PIC = "singlepic"; //图片形式

    public static final String AD_TEMPLATE_CODE_WZL = "wzlad"; //商品形式

    public static final String AD_TEMPLATE_CODE_TWWZL = "twwzlad"; //带滚动图文商品形式



    public String ad_template_code; //模板编码

    public String title; //标题

    public String imageurl;

    public String imageurl2;

    public String imageurl3;

    public String jumpurl;

    public String eid;

    public String weight;

    public long ad_datetime_start; //开始时间

    public long ad_datetime_end; //结束时间

    public String label;

    public String group;

    public String source;

    public String buriedpoint;

}
