/*
 * Draws score labels on the table canvas as rounded boxes: a black fill, a border and the text on
 * top. Seat labels are placed from the seat's place_coord, card-anchored labels from the last card
 * of a hand, and dealer labels from mother_coord. Every method follows the same order: set the
 * text size, measure the text into textBounds, rebuild textRect at the origin, save the canvas,
 * translate, scale, draw the fill, then the border, then the text, and restore. The Paint and both
 * rectangles are shared and overwritten by every call, so calls must not overlap.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;

import unnamed.BitmapScaler;

public class ScoreTexts
{
	private Table table;
	private float scale;
	
	/**
	 * Scratch rectangles. textRect is always rebuilt with its top-left at the origin, so the
	 * canvas translation alone decides where the box lands.
	 */
	private RectF textRect;
	private Rect textBounds;
	private int padding;
	private int textSize;
	private int insTextSize;
	
	/**
	 * Pixel nudges set in the constructor. Live-score methods add them to the origin, while the
	 * final-score methods subtract them.
	 */
	private int offsetX;
	private int offsetY;
	
	/**
	 * The bottom of the second hand's box: half the place height, so it sits above the first
	 * hand's box.
	 */
	private float splitY;

	public Paint paint;

	/**
	 * Running score of a seat's first hand, with the box bottom lined up with the bottom of the
	 * seat place.
	 */
	public void scoreNormalDraw(TablePlayer player, String text, Canvas canvas, int textColor)
	{	
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		textRect.left = 0;
		textRect.top = 0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		canvas.save();
		canvas.translate(table.place_coord[player.seat][0]+offsetX, table.place_coord[player.seat][1]+offsetY);
		// The box is drawn after canvas.scale, so its screen height is height*scale. For example,
		// a 40-pixel box, scale 0.75 and place_height 100 give 100-30=70, which puts the bottom at
		// the place bottom.
		canvas.translate(0, table.place_height-(textRect.height()*scale));
		canvas.scale(scale, scale);
		
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		// Fill first, then the grey border stroked over the same rectangle so the border stays on
		// top.
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF545453);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStyle(Paint.Style.FILL);
		
		// The style goes back to FILL so the text is drawn with a filling paint rather than the
		// border's stroke.
		BitmapScaler.drawText(GameApp.getInstance(),canvas, paint, text, textRect, textColor, paint.getTextSize());
		
		canvas.restore();
	}

	/**
	 * Same box as scoreNormalDraw, but moved right to overlap the last card of the first hand,
	 * with text drawn from fixed RGB arguments.
	 */
	public void offScoreNormalDraw(TablePlayer player, String text, Canvas canvas)
	{		
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		textRect.left = 0;
		textRect.top = 0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		// cards1 must not be empty; otherwise get(-1) throws IndexOutOfBoundsException.
		Card sh1i = player.cards1.get(player.cards1.size()-1);
		
		int localX = sh1i.ex-table.place_coord[player.seat][0];
		// The card's right edge in seat coordinates, pulled back 14*scale*density. For example, ex
		// 300, seat x 250, width 60, scale 1 and density 2 give 50+60-28=82.
		int x = (int)(localX+sh1i.width-14*scale*GameApp.density);
		
		canvas.save();
		canvas.translate(table.place_coord[player.seat][0]+offsetX, table.place_coord[player.seat][1]+offsetY);
		canvas.translate(x, table.place_height-(textRect.height()*scale));
		canvas.scale(scale, scale);
				
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF545453);

		canvas.drawRoundRect(textRect, 4, 4, paint);

		paint.setStyle(Paint.Style.FILL);
		
		BitmapScaler.drawTextRgb(GameApp.getInstance(),canvas, paint, text, textRect, 255,255,255,0, paint.getTextSize());

		canvas.restore();
	}

	public void scoreSplitDraw(TablePlayer player, String text, Canvas canvas, int textColor)
	{
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		textRect.left =  0;
		textRect.top =  0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		canvas.save();
		canvas.translate(table.place_coord[player.seat][0]+offsetX, table.place_coord[player.seat][1]+offsetY);
		// The box bottom lands at splitY, mid-seat, instead of at the place bottom.
		canvas.translate(0, splitY-(textRect.height()*scale));
		canvas.scale(scale, scale);
				
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF545453);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);

		paint.setStyle(Paint.Style.FILL);
				
		BitmapScaler.drawText(GameApp.getInstance(),canvas, paint, text, textRect, textColor, paint.getTextSize());

		canvas.restore();
	}

	public void offScoreSplitDraw(TablePlayer player, String text, Canvas canvas)
	{
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		textRect.left =  0;
		textRect.top =  0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		// cards2 must not be empty for the same reason as cards1 in the first-hand version.
		Card sh2i = player.cards2.get(player.cards2.size()-1);
		int localX = sh2i.ex-table.place_coord[player.seat][0];
		int x = (int)(localX+sh2i.width-14*scale*GameApp.density);
		
		canvas.save();
		canvas.translate(table.place_coord[player.seat][0]+offsetX, table.place_coord[player.seat][1]+offsetY);
		canvas.translate(x, splitY-(textRect.height()*scale));
		canvas.scale(scale, scale);
				
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF545453);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);

		paint.setStyle(Paint.Style.FILL);
				
		BitmapScaler.drawTextRgb(GameApp.getInstance(),canvas, paint, text, textRect, 255,255,255,0, paint.getTextSize());

		canvas.restore();
	}

	public void scoreMotherDraw(int showHiddenCardX, int showHiddenCardY, String text, Canvas canvas, int textColor)
	{
		paint.setTextSize(textSize);
		
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		textRect.left =  0;
		textRect.top =  0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		paint.setColor(Color.BLACK);
		
		canvas.save();
		canvas.translate(table.mother_coord[0], table.mother_coord[1]);
		// offsetX is added after the leftward shift. For example, showHiddenCardX 40 and offsetX 6
		// move the box 34 pixels left of mother_coord.
		canvas.translate(-showHiddenCardX+offsetX, showHiddenCardY-(textRect.height()*scale)+offsetY);
		canvas.scale(scale, scale);
				
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF545453);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);

		paint.setStyle(Paint.Style.FILL);
		
		BitmapScaler.drawText(GameApp.getInstance(),canvas, paint, text, textRect, textColor, paint.getTextSize());
		
		canvas.restore();
	}

	/**
	 * The dealer's card-anchored box: the player's last cards1 card, measured against
	 * mother_coord, sets x, and the bottom meets that card's height. Only offsetY applies.
	 */
	public void offScoreMotherDraw(TablePlayer player, String text, Canvas canvas)
	{
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		textRect.left =  0;
		textRect.top =  0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		paint.setColor(Color.BLACK);
		
		Card mch = player.cards1.get(player.cards1.size()-1);
		int localX = mch.ex-table.mother_coord[0];
		
		int x = (int)(localX+mch.width-14*scale*GameApp.density);
		
		canvas.save();
		canvas.translate(table.mother_coord[0], table.mother_coord[1]);
		canvas.translate(x, mch.height-(textRect.height()*scale)+offsetY);
		canvas.scale(scale, scale);
				
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF545453);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);

		paint.setStyle(Paint.Style.FILL);
		
		BitmapScaler.drawTextRgb(GameApp.getInstance(),canvas, paint, text, textRect, 255,255,255,0, paint.getTextSize());
		
		canvas.restore();
	}

	public void finalScoreNormalDraw(TablePlayer player, Canvas canvas)
	{
		paint.setTextSize(textSize);
		paint.getTextBounds(player.hand1_score, 0, player.hand1_score.length(), textBounds);

		textRect.left = 0;
		textRect.top = 0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		// Shared by the border and the text. A leading "W" gives green, "B" or "L" gives red, and
		// any other text gives yellow.
		int textColor;
		
		if(player.hand1_score!=null&&player.hand1_score.startsWith("W"))
			textColor = 0xFF0DFF00;
		else if(player.hand1_score!=null&&(player.hand1_score.startsWith("B")||player.hand1_score.startsWith("L"))) 
			textColor = 0xFFFF1800;
		else
			textColor = 0xFFFFFF00;
		
		paint.setColor(Color.BLACK);
		
		canvas.save();
		canvas.translate(table.place_coord[player.seat][0]-offsetX, table.place_coord[player.seat][1]-offsetY);
		// Right-aligns the box. For example, place_width 200, box width 60 and scale 0.75 give x
		// 155, so the right edge meets the place edge.
		canvas.translate(table.place_width-(textRect.width()*scale), table.place_height*0.5f);
		canvas.scale(scale, scale);

		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(textColor);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStyle(Paint.Style.FILL);
		
		BitmapScaler.drawText(GameApp.getInstance(),canvas, paint, player.hand1_score, textRect, textColor, paint.getTextSize());
		
		canvas.restore();
	}

	public void finalScoreSplitDraw(TablePlayer player, Canvas canvas)
	{
		paint.setTextSize(textSize);
		paint.getTextBounds(player.hand2_score, 0, player.hand2_score.length(), textBounds);
		
		textRect.left = 0;
		textRect.top = 0;
		textRect.right = textBounds.width()+padding;
		textRect.bottom = textBounds.height()+padding;
		
		int textColor;
		
		if(player.hand2_score!=null&&player.hand2_score.startsWith("W"))
			textColor = 0xFF0DFF00;
		else if(player.hand2_score!=null&&(player.hand2_score.startsWith("B")||player.hand2_score.startsWith("L"))) 
			textColor = 0xFFFF1800;
		else
			textColor = 0xFFFFFF00;
		
		paint.setColor(Color.BLACK);
		
		canvas.save();
		canvas.translate(table.place_coord[player.seat][0]-offsetX, table.place_coord[player.seat][1]-offsetY);
		// Same right alignment as the first hand's result, but at the top of the place, above that
		// label at mid-height.
		canvas.translate(table.place_width-(textRect.width()*scale),0);
		canvas.scale(scale, scale);

		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(textColor);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStyle(Paint.Style.FILL);
		
		BitmapScaler.drawText(GameApp.getInstance(),canvas, paint, player.hand2_score, textRect, textColor, paint.getTextSize());

		canvas.restore();
	}	

	public void finalInsuranceDraw(TablePlayer player, Canvas canvas)
	{
		paint.setTextSize(insTextSize);
		paint.getTextBounds(player.ins_score, 0, player.ins_score.length(), textBounds);
		
		textRect.left = 0;
		textRect.top = 0;
		textRect.right = textBounds.width()+padding;
		// The height comes from the ins bitmap, not from text plus padding, so the box matches
		// that bitmap vertically.
		textRect.bottom = GameApp.gameResources.ins.getHeight();
		
		int textColor;
		
		// A leading "+" gives green text and any other text gives red; the border below is always
		// green.
		if(player.ins_score!=null&&player.ins_score.startsWith("+"))
			textColor = 0xFF84BE4A;
		else
			textColor = 0xFFFF0000;
		
		canvas.save();
		// The right edge lines up with the scaled chips_bet bitmap and the box is centered on it
		// vertically. For example, chip height 60, ins height 40 and scale 1 give a 10-pixel drop.
		canvas.translate(table.place_chips_bet_position_coord[0][player.seat][0]+GameApp.gameResources.chips_bet.getWidth()*scale-textRect.width()*scale, table.place_chips_bet_position_coord[0][player.seat][1]+
				(GameApp.gameResources.chips_bet.getHeight()-GameApp.gameResources.ins.getHeight())*0.5f*scale);
		canvas.scale(scale, scale);
		
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		canvas.drawRoundRect(textRect, 4, 4, paint);
		
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF0DFF00);

		canvas.drawRoundRect(textRect, 4, 4, paint);

		paint.setStyle(Paint.Style.FILL);
		
		BitmapScaler.drawText(GameApp.getInstance(),canvas, paint, player.ins_score, textRect, textColor, paint.getTextSize());

		canvas.restore();
	}	
	
	public ScoreTexts(Table table, float scale)
	{
		this.scale = scale;
		this.table = table;
		
		textBounds = new Rect();
		textRect = new RectF();
		
		// For example, density 2 and scale 0.75 give padding 12, textSize 24, insTextSize 20,
		// offsetX 6 and offsetY -9, each cast truncating toward zero.
		padding = (int)(8f*GameApp.density*scale);
		textSize = (int)(12f*GameApp.density);
		insTextSize = (int)(10f*GameApp.density);
		
		paint = new Paint();
		paint.setColor(0xFFFFCC00);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(GameApp.density*12);
		paint.setAntiAlias(true);
		
		offsetX = (int)(4*scale*GameApp.density);
		offsetY = (int)(-6*scale*GameApp.density);
		
		splitY = table.place_height*0.5f;
	}
}
