// Stand-in for the messaging SDK's result callback com.tallaren.mas.callback.TallarenResolver (not served)
package com.tallaren.mas.callback;

import org.json.JSONObject;

public interface TallarenResolver {

    Integer onSuccess(JSONObject response);

    Integer onFailed(JSONObject response);
}
