/*
 * One listener object serves the four buttons of the top-right table menu. On every click it
 * passes the menu, all four buttons and the clicked view to the static
 * MenuTopRight.dispatchButtonClick, so it keeps no state of its own beyond these references.
 */
package unnamed;

import android.view.View;

import com.brisaro.blackjack.views.ingame.table.MenuTopRight;
import com.brisaro.common.views.MyButton;

/**
 * Click listener of the four buttons of the in-game top-right menu: hands the clicked view to the
 * menu.
 */
public class ButtonClickListener implements View.OnClickListener {
    public final MenuTopRight menuTopRight;
    public final MyButton exitButton;
    public final MyButton standupButton;
    public final MyButton radioButton;
    public final MyButton settingsButton;

    public ButtonClickListener(MenuTopRight menuTopRight, MyButton exitButton, MyButton standupButton, MyButton radioButton, MyButton settingsButton) {
        this.menuTopRight = menuTopRight;
        this.exitButton = exitButton;
        this.standupButton = standupButton;
        this.radioButton = radioButton;
        this.settingsButton = settingsButton;
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes along with every button reference, since this listener does not
        // decide which button was hit.
        MenuTopRight.dispatchButtonClick(menuTopRight, exitButton, standupButton, radioButton, settingsButton, view);
    }
}
