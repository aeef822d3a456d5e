package com.elveza.service.news.bean;

/**
 * Request of the fortune-account home page articles ("homePageArticle"), with the arguments of
 * the forum's list.
 */
public class NewsCFHListReq extends GubaCFHListReq {
}
