/*
 * Draws a column of tappable sound-setting labels (dealer voice, effects, music and, when feedFM
 * is on, radio) at the right edge of the screen and reports whether a touch keeps the menu open.
 * The on/off setters only rewrite each label's text. setFeedFM re-stacks the labels vertically,
 * and draw and onTouch both branch on feedFM to include or leave out the radio label. The public
 * visible flag gates drawing, and every touch rewrites it while the menu is shown.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;

public class SoundsMenuGraphic extends TouchNode implements Touchable {
	
	private boolean feedFM = false;
	public boolean isFeedFM() {
		return feedFM;
	}
	
	/**
	 * Changing the mode re-runs the vertical layout: the radio row is inserted between effects and
	 * music, or removed so that music moves up under voice.
	 */
	public void setFeedFM(boolean feedFM) {
		this.feedFM = feedFM;
		if (feedFM) {
			layoutWithRadio();
		} else {
			layoutWithoutRadio();
		}
	}
	
	public boolean visible;
	public boolean enabledMusic;
	public boolean isEnabledMusic() {
		return enabledMusic;
	}
	
	public void setEnabledMusic(boolean enabledMusic) {
		this.enabledMusic = enabledMusic;
		if (enabledMusic) {
			music.setText("Music: On");	
		} else {
			music.setText("Music: Off");	
		}
	}
	
	public boolean enabledRadio;
	public boolean isEnabledRadio() {
		return enabledRadio;
	}
	
	public void setEnabledRadio(boolean enabledRadio) {
		this.enabledRadio = enabledRadio;
		if (enabledRadio) {
			radio.setText("Radio: On");	
		} else {
			radio.setText("Radio: Off");	
		}
	}
	
	public boolean enabledVoice;
	public boolean isEnabledVoice() {
		return enabledVoice;
	}
	
	public void setEnabledVoice(boolean enabledVoice) {
		this.enabledVoice = enabledVoice;
		if (enabledVoice) {
			voice.setText("Dealer: On");	
		} else {
			voice.setText("Dealer: Off");
		}
	}
	
	public boolean enabledEffect;
	public boolean isEnabledEffect() {
		return enabledEffect;
	}
	
	public void setEnabledEffect(boolean enabledEffect) {
		this.enabledEffect = enabledEffect;
		if (enabledEffect) {
			effects.setText("Sounds: On");	
		} else {
			effects.setText("Sounds: Off");
		}
	}
	
	/**
	 * All four labels share the same 125 by 39 density-unit rectangle, and their text stays empty
	 * until the matching setter runs.
	 */
	public TouchLabel voice = new TouchLabel("", 0xFFCCFF66, 0xFFD0D0D0, 20, new RectF(0, 0, 125 * GameApp.density, 39 * GameApp.density), GameBoard.uiScale);
	public TouchLabel music = new TouchLabel("", 0xFFCCFF66, 0xFFD0D0D0, 20, new RectF(0, 0, 125 * GameApp.density, 39 * GameApp.density), GameBoard.uiScale);
	public TouchLabel effects = new TouchLabel("", 0xFFCCFF66, 0xFFD0D0D0, 20, new RectF(0, 0, 125 * GameApp.density, 39 * GameApp.density), GameBoard.uiScale);
	public TouchLabel radio = new TouchLabel("", 0xFFCCFF66, 0xFFD0D0D0, 20, new RectF(0, 0, 125 * GameApp.density, 39 * GameApp.density), GameBoard.uiScale);
	
	private void layoutWithRadio() {
		// Rows stack top-down from 50 scaled density units in the order voice, effects, radio,
		// music, each starting at the bottom of the row above.
		voice.y = 50 * GameApp.density * GameBoard.uiScale;
		effects.y = voice.y + voice.height;
		radio.y = effects.y + effects.height;
		music.y = radio.y + radio.height;
	}
	
	private void layoutWithoutRadio() {
		// Radio keeps its old position here; it is neither drawn nor touched while feedFM is off.
		voice.y = 50 * GameApp.density * GameBoard.uiScale;
		music.y = voice.y + voice.height;
		effects.y = music.y + music.height;
	}
	
	public SoundsMenuGraphic() {
		// Every label is right-aligned using voice.width, which equals the other widths because
		// all labels share the same rectangle, leaving a margin of 7 scaled density units.
		voice.x = GameBoard.screenWidth - voice.width - 7 * GameApp.density * GameBoard.uiScale;
		music.x = GameBoard.screenWidth - voice.width - 7 * GameApp.density * GameBoard.uiScale;
		effects.x = GameBoard.screenWidth - voice.width - 7 * GameApp.density * GameBoard.uiScale;
		radio.x = GameBoard.screenWidth - voice.width - 7 * GameApp.density * GameBoard.uiScale;
		
		// feedFM is still false at this point, so construction always uses the layout without
		// radio.
		if (feedFM) {
			layoutWithRadio();
		} else {
			layoutWithoutRadio();
		}
		
		voice.visible = true;
		effects.visible = true;
		music.visible = true;
		radio.visible = true;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (visible) {
			voice.draw(canvas);
			effects.draw(canvas);
			
			// This is equivalent to !feedFM || !enabledRadio, so the music row is hidden only when
			// radio mode is on and radio is enabled.
			if (!feedFM || (feedFM && !enabledRadio)) {
				music.draw(canvas);
			}
			if (feedFM) {
				radio.draw(canvas);
			}
		}
	}
	
	private boolean onTouchWithRadio(MotionEvent ev) {		
		if (visible) {
			// The menu stays visible only if some label's onTouch returns true; || short-circuits,
			// so labels after the first one that returns true are not asked about this event.
			visible = voice.onTouch(ev) || effects.onTouch(ev) || radio.onTouch(ev)  || music.onTouch(ev);
		} else {
			// While the menu is hidden, the pressed flags are cleared so that no label stays
			// pressed into the next showing.
			voice.pressed = false;
			effects.pressed = false;
			radio.pressed = false;
			music.pressed = false;
		}	
		return visible;
	}
	
	private boolean onTouchWithoutRadio(MotionEvent ev) {		
		if (visible) {
			visible = voice.onTouch(ev) || effects.onTouch(ev) || music.onTouch(ev);
		} else {
			voice.pressed = false;
			effects.pressed = false;
			music.pressed = false;
		}	
		return visible;
	}
	
	
	@Override
	public boolean onTouch(MotionEvent ev) {
		return feedFM ? onTouchWithRadio(ev) : onTouchWithoutRadio(ev);
	}

}
