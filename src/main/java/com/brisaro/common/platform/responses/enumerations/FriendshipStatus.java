/*
 * Nine relation states between two users, including friend-limit and token errors, read by name.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum FriendshipStatus {
    NO_FRIENDS,
    FRIEND_REQUEST_PEDDING,
    FRIENDS,
    FACEBOOK_FRIENDS,
    SENDER_TOO_MANY_FRIENDS,
    RECEIVER_TOO_MANY_FRIENDS,
    FACEBOOK_NOT_VALID_TOKEN,
    MYSELF,
    NOT_COMPUTED
}
