package com.brisaro.common.platform.responses;

import java.util.List;

/**
 * An answer of the platform, read from its JSON by Gson.
 */
public class LuckyWheelWinningPointsResponse {
    public List<LuckyWheelWinningPointResponse> luckyWheelWinningPointsResponse;
    public List<LuckyWheelWinningPointResponse> freePoints;
    public long maxAmount;
    public long maxFreeSpinAmount;
}
