package com.evberen.salon.bean;

/**
 * Empty type with no fields or methods.
 */
public class OfferBean {
}
