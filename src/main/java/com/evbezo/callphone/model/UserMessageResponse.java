package com.evbezo.callphone.model;

/**
 * A message of the user's old message list.
 */
public class UserMessageResponse {
}
