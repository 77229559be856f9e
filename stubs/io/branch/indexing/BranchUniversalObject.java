// Stand-in for the Branch deep-link SDK's content object (an attribution service, not rebuilt):
// it carries the referring parameters of a session.
package io.branch.indexing;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchUniversalObject {
    private final JSONObject params;

    public BranchUniversalObject(JSONObject params) {
        this.params = params;
    }

    public JSONObject convertToJson() {
        try {
            return new JSONObject(params.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
