package com.brisaro.common.platform.responses.enumerations;

public enum FavoriteStatus {
    NOT_FAVORITE,
    FAVORITE
}
