package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class ScratchesResponse {
    public int code;
    public List<ScratchResponse> scratchesResponse;
    public ScratchPricePointResponse scratchPricePointResponse;

    public enum ScratchesResponseCode {
        SUCCESS,
        AUTHENTICATION_FAILED,
        NOT_ENOUGH_DIAMONDS,
        MISSING_FIELDS,
        UNRECOGNIZED;

        /**
         * Maps the raw code of the answer. Any code not listed gives UNRECOGNIZED.
         */
        public static ScratchesResponseCode valueOf(int code) {
            switch (code) {
                case 200:
                    return SUCCESS;
                case 102:
                    return AUTHENTICATION_FAILED;
                case 110:
                    return NOT_ENOUGH_DIAMONDS;
                case 201:
                    return MISSING_FIELDS;
                default:
                    return UNRECOGNIZED;
            }
        }
    }
}
