/*
 * Draws a four-player knockout tournament tree: four first-round cards, two second-round cards, a
 * final card, a trophy and a consolation card, joined by connector lines drawn in onDraw. Cards
 * are created in initView inside a post-after-layout runnable, because every size and margin is a
 * fraction of the measured width or height. populateGames posts its work the same way and expects
 * those cards to exist. It fills the cards from the user's games and sets round1State to
 * round3State, which choose the connector lines drawn in the highlight colour. It reports the
 * furthest round reached through TournamentsOverviewViewInterface.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.dynamic_image_cache.AvatarImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.responses.BlackjackUserTournamentGame;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.CircleImageView;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TournamentsOverviewView extends FrameLayout {
	
	public Context ctx;
	public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Both cards are created in the layout runnable and are null until it has run.
	 */
	public Position consolationMatch; 
	public Position finalMatch;
	
	public Position[] round1Positions = new Position[4];
	public Position[] round2Positions = new Position[2];
	
	/**
	 * Highlight states: 0 draws no highlight, 1 follows the upper line of a pair and any other
	 * positive value the lower one.
	 */
	public int round1State=0;
	public int round2State=0;
	public int round3State=0;
	
	public TournamentsOverviewView(Context context) {
		super(context);
		
		ctx = context;
		initView();
	}

	
	/**
	 * All coordinates are fractions of the view size. The left brackets join rows at 14% and 36%
	 * of height at their midpoint, 25%, and rows at 61% and 83% at 72%. The right bracket joins
	 * 25% and 72% at 48.5%.
	 */
	public final void drawBracket(Canvas canvas) {
		float x1 = getWidth() * 0.26f;
		float x2 = getWidth() * 0.285f;
		float x3 = getWidth() * 0.312f;
		
		float y1 = getHeight() * 0.14f;
		float y2 = getHeight() * 0.36f;
		
		float y3 = getHeight() * 0.61f;
		float y4 = getHeight() * 0.83f;
		
		// Midpoint of the two rows, e.g. with height 400, y1 56 and y2 144 give centery 100.
		float centery = y2 - (y2 - y1)/2;
		float centery2 = y4 - (y4 - y3)/2;
		
		
		canvas.drawLine(x1,y1,x2,y1, linePaint);
		canvas.drawLine(x1,y2,x2,y2, linePaint);
		
			
		canvas.drawLine(x2,y1,x2,centery, linePaint);	
		canvas.drawLine(x2,centery,x2,y2, linePaint);

			
		canvas.drawLine(x2,centery,x3,centery, linePaint);
		
		
		canvas.drawLine(x1,y3,x2,y3, linePaint);
		canvas.drawLine(x1,y4,x2,y4, linePaint);
		
			
		canvas.drawLine(x2,y3,x2,centery2, linePaint);	
		canvas.drawLine(x2,centery2,x2,y4, linePaint);

			
		canvas.drawLine(x2,centery2,x3,centery2, linePaint);
		
	
		x1 = getWidth() * 0.56f; 
		x2 = getWidth() * 0.585f; 
		x3 = getWidth() * 0.612f;
				
		float centery3 = centery2 - (centery2 - centery)/2;
		
		canvas.drawLine(x1,centery,x2,centery, linePaint);
		canvas.drawLine(x1,centery2,x2,centery2, linePaint);
		
			
		
		canvas.drawLine(x2,centery,x2,centery3, linePaint);
		canvas.drawLine(x2,centery3,x2,centery2, linePaint);

			
		canvas.drawLine(x2,centery3,x3,centery3, linePaint);
		
		/*
		 * highlight
		 * 
		 *  */
		
		if (round1State>0) {
			// The x values were overwritten by the second-column bracket, so they are recomputed
			// before drawing the first-column highlight.
			x1 = getWidth() * 0.26f;
			x2 = getWidth() * 0.285f;
			x3 = getWidth() * 0.312f;
			
			y1 = getHeight() * 0.14f;
			y2 = getHeight() * 0.36f;
			
			centery = y2 - (y2 - y1)/2;
		
			// State 1 starts from the upper card's line (y1), any other state from the lower one
			// (y2), then runs to the shared midpoint and out to the next column.
			canvas.drawLine(x1,round1State==1?y1:y2,x2,round1State==1?y1:y2, highlightPaint);
			
			canvas.drawLine(x2,round1State==1?y1:y2,x2,centery, highlightPaint);				

				
			canvas.drawLine(x2,centery,x3,centery, highlightPaint);
		}
		
		// Highlights the lower first-round pair; populateGames sets it to 1 when a level-2 game
		// exists, marking round1Positions[2] as that pair's winner.
		if (round2State>0) {		
			x1 = getWidth() * 0.26f;
			x2 = getWidth() * 0.285f;
			x3 = getWidth() * 0.312f;

			y3 = getHeight() * 0.61f;
			y4 = getHeight() * 0.83f;
			
			centery2 = y4 - (y4 - y3)/2;
			
			canvas.drawLine(x1,round2State==1?y3:y4,x2,round2State==1?y3:y4, highlightPaint);
			
					
			canvas.drawLine(x2,round2State==1?y3:y4,x2,centery2, highlightPaint);
	
				
			canvas.drawLine(x2,centery2,x3,centery2, highlightPaint);
		}
		
		// Highlights the final's connector, starting from the upper second-round card (state 1) or
		// the lower one.
		if (round3State>0) {			
			x1 = getWidth() * 0.56f; 
			x2 = getWidth() * 0.585f; 
			x3 = getWidth() * 0.612f;
			
			y1 = getHeight() * 0.14f;
			y2 = getHeight() * 0.36f;
			
			centery = y2 - (y2 - y1)/2;

			y3 = getHeight() * 0.61f;
			y4 = getHeight() * 0.83f;
			
			centery2 = y4 - (y4 - y3)/2;
			centery3 = centery2 - (centery2 - centery)/2;
			
				
			canvas.drawLine(x1,round3State==1?centery:centery2,x2,round3State==1?centery:centery2, highlightPaint);
			
		
			
			canvas.drawLine(x2,round3State==1?centery:centery2,x2,centery3, highlightPaint);

				
			canvas.drawLine(x2,centery3,x3,centery3, highlightPaint);
		}
		
	}
		
	public final Position newPosition(int width, int heigth){
		return new Position(ctx, width, heigth);
	}
	
	public final void initView() {		
		setClipChildren(false);
		// A FrameLayout without a background skips onDraw, which draws the bracket.
		setWillNotDraw(false);
		
		linePaint.setColor(Color.rgb(95, 95, 95));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setPathEffect(new CornerPathEffect(20));
		
		highlightPaint.setColor(0xFF37E5FC);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeJoin(Paint.Join.ROUND);
		highlightPaint.setStrokeCap(Paint.Cap.ROUND);
		highlightPaint.setPathEffect(new CornerPathEffect(20));
		
		// Runs after layout because getWidth and getHeight are 0 before it, and every size below
		// derives from them.
		Utilities.postAfterLayout(this, new Runnable(){

			@Override
			public void run() {
				int margin = 0;				
				linePaint.setStrokeWidth(getHeight() * 0.01f);
				highlightPaint.setStrokeWidth(getHeight() * 0.01f);
				// Cards are four per height at a 2.325 aspect ratio, e.g. height 400 gives 232 x
				// 100 px cards and a 4 px stroke.
				final int cellW = (int)((getHeight() * 0.25f) * 2.325f);
				final int cellH = (int)(getHeight() * 0.25f);
				
				int marginh = (int)(getHeight() * 0.07f);				
				int marginw = (int)(getHeight() * 0.05f);
				
				int d=0;
				
				// FrameLayout padding shifts every child, so the left padding moves all cards
				// right by 5% of height.
				setPadding(marginw, 0, 0, 0);
				
				int vmarginw = (int)(-(getHeight() * 0.03f));
				
				//draw all 4 cells
				for (int i = 0; i < round1Positions.length; i++){
					round1Positions[i] =	newPosition(cellW, cellH);
					
					// Trace for height 400 (cellH 100, vmarginw -12, marginh 28): tops are 28,
					// 116, 217 and 305. The -0.1 factor turns the overlap into a 1 px gap before
					// the third card, which opens space between the two pairs.
					float s2 = i == 2 ? -0.1f : 1f;
					
					d += (i == 0? 0 : cellH) + (int)((vmarginw) * s2);
					
					// The cast works because Position sets FrameLayout params on itself; addView
					// then keeps these adjusted params.
					final LayoutParams lp = (LayoutParams) round1Positions[i].getLayoutParams();
					lp.setMargins(0, marginh + d, 0, 0);
					
					addView(round1Positions[i]);
				}
				
				d = 0;				
				marginw	= (int)(getWidth() * 0.3f); 
				int voffset = (int)(getHeight() * 0.087f);
				
				//draw the 2 cells
				for (int i = 0; i < round2Positions.length; i++){
					round2Positions[i] =	newPosition(cellW, cellH);
					
					float s2 = i == 1 ? 2.5f : 1f;
					// The second card gets 2.5 times the offset, e.g. height 400 (voffset 34)
					// gives tops 62 and 247, placing each card between its pair of first-round
					// cards.
					d += (i == 0? 0 : cellH) + (int)((voffset) * s2);
					
					LayoutParams lp = (LayoutParams) round2Positions[i].getLayoutParams();
					lp.setMargins(marginw, marginh + d, 0, 0);
					
					addView(round2Positions[i]);
				}
				
				marginw  = (int)(getWidth() * 0.6f);
				
				//draw the final one				
				finalMatch =	newPosition(cellW, cellH);
				
				// The final sits 32% of height below the top margin, e.g. 28 + 128 = 156 px for
				// height 400.
				margin = (int)(getHeight() * 0.32f);
				
				LayoutParams lp = (LayoutParams) finalMatch.getLayoutParams();
				lp.setMargins(marginw, marginh + margin, 0, 0);
				
				addView(finalMatch);
				
				//trophy				
				ImageView imageView = new ImageView(ctx);
				imageView.setImageResource(R.drawable.bj_rules_trophy);
							
				// The trophy box is sized from height only and placed at 70.5% of width, between
				// the final and the consolation card.
				LayoutParams lp2 = new LayoutParams(
						(int)(getHeight() * 0.67f), 
						(int)(getHeight() * 0.72f * 0.54f));
				
				lp2.setMargins(
						(int)(getWidth() * 0.705f), 
						(int)(getHeight() * 0.033f), 0, 0);
				
				imageView.setAlpha(0.82f);
				
				addView(imageView, lp2);
				
				//consolation round
				
				consolationMatch = newPosition(cellW, cellH);
				
				// The consolation card sits at 85% of width, level with the final.
				int tuchemarginw = (int)(getWidth() * 0.85f);
				int tuchemarginh = marginh + margin;
								
				lp = new LayoutParams(cellW, cellH);				
				lp.setMargins(tuchemarginw, tuchemarginh, 0, 0);
				
				// With isDummy false no result LED is set, but the card still gets the mirrored,
				// translucent dummy look.
				consolationMatch.setDummy(false, false);
				addView(consolationMatch, lp);
				
				

				
			}
			
		});
		
		
	}

	/**
	 * Keeps one game per level in g[0..2]; a later game of the same level replaces an earlier one.
	 * status 2 counts as a win. The level-1, level-2 and level-3 branches run in that order, so
	 * later rounds overwrite cards set by earlier ones.
	 */
	public void populateGames(final List<BlackjackUserTournamentGame> games, final WeakReference<Activity> actReference, final TournamentsOverviewViewInterface using){
		
		Utilities.postAfterLayout(this, new Runnable() {
			
			@Override
			public void run() {
				
				final BlackjackUserTournamentGame[] g = new BlackjackUserTournamentGame[3];
				int round = 0;
				for (int i=0; i < games.size(); i++){
					if (games.get(i).level > round) {
						round=games.get(i).level;
					}
					if (games.get(i).level == 1) {
						g[0] = games.get(i);
					}
							
					if (games.get(i).level == 2) {
						g[1] = games.get(i);
					}
								
					if (games.get(i).level == 3) {
						g[2] = games.get(i);
					}
					
					
				}

							
				//1st round simulation
				if (g[0] != null)
					if (g[0].level == 1){
						// The user fills card 0 and the opponent card 1 with opposite results;
						// cards 2 and 3 get names with id -1, so no avatar is loaded.
						boolean won = g[0].status == 2;	
											
						round1Positions[0].bindPlayer(CommonApplication.getInstance().getMainResponse().name, won, actReference, CommonApplication.getInstance().getMainResponse().general_uid);						
						round1Positions[1].bindPlayer(g[0].name, !won, actReference, g[0].guid);
						round1Positions[0].setResult(won);
						round1Positions[1].setResult(!won);
						
						//all people who didnt play anything
						round1Positions[2].bindPlayer("Player3", false, actReference, -1);
						round1Positions[3].bindPlayer("Player4", false, actReference, -1);
						
						//status for 1st round				
						if (won){
							// A winner moves on to the first second-round card without a result
							// LED, so the name shows grey.
							round2Positions[0].bindPlayer(CommonApplication.getInstance().getMainResponse().name, false, actReference, CommonApplication.getInstance().getMainResponse().general_uid);
						}
						
						
																		
						if (won)
							round1State=1; //won
						else if (!won) 
							round1State=2; //lost
						
						// Reports 1 (semi-final) after a first-round win, otherwise 0.
						if (won)
							using.onRoundReached(1);//semi finals
						else 
							using.onRoundReached(0); //1st round
					}
					
				
				if (g[1] != null)
					if (g[1].level == 2){
					
						
						// The level-2 opponent is shown as the winner of the lower first-round
						// pair, which is why round2State is always 1 here.
						boolean won = g[1].status == 2;
						
						
						round2Positions[0].bindPlayer(CommonApplication.getInstance().getMainResponse().name, won, actReference, CommonApplication.getInstance().getMainResponse().general_uid);						
						round2Positions[1].bindPlayer(g[1].name, !won, actReference, g[1].guid);
						
						round2Positions[0].setResult(won);
						round2Positions[1].setResult(!won);
					
						round1Positions[2].bindPlayer(g[1].name, true, actReference, g[1].guid);
						round1Positions[2].setResult(true);
						
						round2State = 1;
						
						
	
						// On a win the user is copied into the final card, still without a result.
						if (won)
							finalMatch.bindPlayer(CommonApplication.getInstance().getMainResponse().name, false, actReference, CommonApplication.getInstance().getMainResponse().general_uid);
						
						if (won)
							round3State = 1;
						
						if (won)
							using.onRoundReached(2);//final
						else 
							using.onRoundReached(1); //semi-final
						
						
						
					}
				
				
				if (g[2] != null)
					if (g[2].level == 3){	
						
						boolean won = g[2].status == 2;
						
						// Overwrites any final card set by the level-2 branch, now with a result.
						finalMatch.bindPlayer(CommonApplication.getInstance().getMainResponse().name, won, actReference, CommonApplication.getInstance().getMainResponse().general_uid);
						finalMatch.setResult(won);
						
						// The consolation LED shows a win exactly when the user lost the final.
						consolationMatch.setDummy(true, !won);
												
						// With no level-1 game on record, the user is shown as the first-round
						// winner against placeholders; round1Positions[2] is left to the level-2
						// branch.
						if (g[0] == null){
							round1State = 1; //won
							round1Positions[0].bindPlayer(CommonApplication.getInstance().getMainResponse().name, won, actReference, CommonApplication.getInstance().getMainResponse().general_uid);						
							round1Positions[1].bindPlayer("Player2", false, actReference, -1);
							
							//all people who didnt play anything
							
							round1Positions[3].bindPlayer("Player4", false, actReference, -1);			
						}
						using.onRoundReached(2);
					}
				
			}
		});
	}
	
	/**
	 * One player card. It stacks name, result LED, avatar frame and circular avatar, and lays them
	 * out in bindPlayer, setResult and applyAvatar as fractions of the stored width and height.
	 */
	public class Position extends FrameLayout{
		public int height, width;
		
		public TextView nameView;
		
		public ImageView ledView;
		public ImageView avatarFrame;
		
		public CircleImageView avatarView;
		
		public Position(Context ctx, int w, int h) {
			super(ctx);
			
			height = h;
			width = w;
			
			setBackgroundResource(R.drawable.bj_rules_tour_tree_player_card);
			nameView = new TextView(ctx);
			addView(nameView);
			
			ledView = new ImageView(ctx);
			addView(ledView);
			
			avatarFrame = new ImageView(ctx);
			avatarFrame.setImageResource(R.drawable.bj_rules_tour_tree_player_card_avatar);
			addView(avatarFrame);
			
			avatarView = new CircleImageView(ctx);
			addView(avatarView);
			
			// Params are set here so the tree can adjust margins before adding the card.
			setLayoutParams(new LayoutParams(w, h));
		}
		
		public void setDummy(boolean isDummy, boolean won) {
			
			if (isDummy){
				setResult(won);
			}
			setBackgroundResource(R.drawable.bj_rules_tour_tree_player_card_dummy);
			
			// The card is mirrored; mirroring the LED again cancels the flip for its image.
			setScaleX(-1);
			ledView.setScaleX(-1);
			
			setAlpha(0.8f);
			
			
		}
		
		/**
		 * The name box is 38% x 60% of the card, 40% from the left; winners' names are white,
		 * others grey, and long names end in an ellipsis.
		 */
		public void bindPlayer(String name, boolean won, final WeakReference<Activity> actReference, long id) {
			
			
			LayoutParams lp = new LayoutParams(
					(int)(width * 0.38f), 
					(int)(height* 0.6f));
			lp.setMargins((int)(width * 0.4f), (int)(height * 0.1f), 0, 0);
			nameView.setText(name);
			nameView.setTextColor(won ? 0xFFFFFFFF : 0xFF989898);
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(height * 0.26f));
			nameView.setLines(1);
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			nameView.setLayoutParams(lp);
			
			// id -1 marks a placeholder player, so no avatar is requested.
			if (id != -1){
				new AvatarImage(getContext(), id, (int)(width * 0.6f)).load(new Image.LoadCallback() {
					
					@Override
					public void onImage(final Bitmap bitmap) {
						final Activity activity = actReference.get();
						// the activity may already be gone when the avatar arrives
						if (activity == null)
							return;
						// The avatar view is touched only on the UI thread, via the activity.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (avatarView != null)
									applyAvatar(bitmap);
							}
						});
					}
				});
			}
			
		}
		
		public void setResult(boolean win) {
			// The LED is a square 70% of the card height, 73% from the left.
			ledView.setImageResource(win ? R.drawable.round_led_win :  R.drawable.round_led_loose);
			
			LayoutParams lp = new LayoutParams(
					(int)(height * 0.7f), 
					(int)(height * 0.7f));
			
			lp.setMargins((int)(width * 0.73f), (int)(height * 0.087f), 0, 0);
			
			ledView.setLayoutParams(lp);
			
		}
		
		public final void applyAvatar(Bitmap bmp){	
			
			avatarView.setImageBitmap(bmp);
			
			LayoutParams lp = new LayoutParams(
					(int)(height * 0.67f), 
					(int)(height * 0.67f));
			lp.setMargins((int)(width * 0.074f), (int)(height * 0.06f), 0, 0);
			avatarView.setLayoutParams(lp);
			
			// The placeholder frame is removed once a real avatar is shown.
			removeView(avatarFrame);
			
		}
	}
	
	/**
	 * round is 0 for the first round, 1 for the semi-final and 2 for the final.
	 */
	public interface TournamentsOverviewViewInterface {
		void onRoundReached(int round);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		// ViewGroup draws children after onDraw, so the bracket lines pass beneath the cards.
		drawBracket(canvas);
	}
	
	
	
	/**
	 * Inflation constructor; it runs the same setup as the code constructor.
	 */
	public TournamentsOverviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		initView();
	}

}
