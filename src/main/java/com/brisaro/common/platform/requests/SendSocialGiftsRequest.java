/*
 * Builds a POST that gives chips to a list of friends and reads the answer as a GeneralResponse.
 * The constructor puts the access code in the URL path and every other value in named parameters
 * on one RestClient. getClient hands that client to the caller, and getResponse turns the text the
 * client returns into a GeneralResponse with Gson.
 */
package com.brisaro.common.platform.requests;

import android.text.TextUtils;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.List;

/**
 * Sends chips gifts to the friends: the amount is all the gifts together, shared equally among them.
 */
public class SendSocialGiftsRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public SendSocialGiftsRequest(String accessCode, List<Long> friendIds, long amount) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is placed in the path itself, after the social gift resource and
        // "/send/", and is not added again as a parameter.
        this.query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.SOCIAL_GIFT.getResource() + "/send/" + accessCode;
        client = new RestClient(query);
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        // Friend ids are sent as one comma-separated value in list order, so ids 5 and 9 become
        // "5,9".
        client.AddParam(Parameter.ID.toString(), TextUtils.join(",", friendIds));
        // The amount is sent as its decimal text, so 1500 becomes "1500".
        client.AddParam(Parameter.VALUE.toString(), String.valueOf(amount));
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        // Gson fills a new GeneralResponse from the text that client.getResponse() returns, and a
        // null text gives null instead of an object.
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
