package com.brisaro.common.enumerations;

/**
 * What a user accepts or rejects: the terms (GTC) or marketing profiling. The name is sent as the
 * request's type.
 */
public enum GdprType {
    GTC,
    PROFILING
}
