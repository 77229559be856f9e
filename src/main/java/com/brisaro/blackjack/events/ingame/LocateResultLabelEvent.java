/*
 * Moves a result label onto a frame layout at a position worked out from an anchor view, and
 * attaches the label if it has no parent yet.
 */
package com.brisaro.blackjack.events.ingame;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.views.ingame.layout.ToParentCoordinates;

public class LocateResultLabelEvent extends GameEvent {

	public final View resultLabel;
	public final View anchorView;

	public LocateResultLabelEvent(View resultLabel, View anchorView) {
		super(EventType.LOCATE_RES_LABEL);
		this.resultLabel = resultLabel;
		this.anchorView = anchorView;
	}

	public void positionAndAttach(FrameLayout canvas) {
		// The label's current x and y go, with the anchor and the canvas, into the converter, and
		// its result becomes the label's new position.
		ToParentCoordinates toParent = new ToParentCoordinates(new Point((int) resultLabel.getX(), (int) resultLabel.getY()),
															   anchorView, canvas);
		resultLabel.setX(toParent.convertPoint().x);
		resultLabel.setY(toParent.convertPoint().y);
		// A label already in a layout is only moved, never added again, since Android rejects
		// adding a view that already has a parent.
		if (resultLabel.getParent() == null) {
			canvas.addView(resultLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
																	 FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
