/*
 * Single callback handing the online user selected in the panel.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.OnlineUser;

public interface OnlineFriendsPanelInterface {
    void onOnlineUserSelected(OnlineUser onlineUser);
}
