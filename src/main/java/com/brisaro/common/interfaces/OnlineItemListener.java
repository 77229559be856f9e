/*
 * Single callback handing the online user whose item was clicked.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.OnlineUser;

public interface OnlineItemListener {
    void onItemClicked(OnlineUser onlineUser);
}
