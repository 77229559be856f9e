package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class ScratchResponse {
    public long id;
    public long amount_won;
    public long amount_almost_won;
    public List<ScratchWinningPointResponse> scratchWinningPointsResponse;
}
