package com.evbezo.callphone.model;

/**
 * Answer of a number subscription link.
 */
public class SubNumberResponse {
}
