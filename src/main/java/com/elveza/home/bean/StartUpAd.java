package com.elveza.home.bean;

/**
 * A splash screen ad, as the ad config keeps it per slot.
 */
public class StartUpAd {
}
