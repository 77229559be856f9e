package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.graphics.TablePlayer;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;

/**
 * Fetches a seated player's profile image at the given size into GameApp.bitmapCache, then asks
 * the table's handler to show it on the player's seat (cmd 201 with the user id and seat).
 */
public class AvatarLoadTask implements Runnable {
    private final TablePlayer player;
    private final int size;
    private final Handler handler;

    public AvatarLoadTask(TablePlayer player, int size, Handler handler) {
        this.player = player;
        this.size = size;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = new GetGeneralUserProfileImageRequest(player.user_id, size).call().first;
        if (bitmap != null) {
            GameApp.bitmapCache.put(player.user_id, bitmap);
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", 201);
            bundle.putLong("id", player.user_id);
            bundle.putInt("seat", player.seat);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
