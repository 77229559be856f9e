/*
 * Runs a scratch card: ScratchThreadEngine keeps a foil bitmap and a small mask bitmap, and each
 * finger stroke erases the same segment from both. ScratchView draws the cell texts, then the foil
 * on top of them, then falling paper pieces. Touches are queued by onTouch and applied only when
 * onDraw calls update, which also ages the pieces and measures how much of each cell the mask has
 * lost. checkCompletion ends a round from that coverage and drops the head of pendingResponses.
 * setListener must be called before addResponses or resetRound, because both call the listener
 * straight away.
 */
package com.brisaro.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.platform.responses.ScratchWinningPointResponse;
import com.brisaro.common.sounds.CommonSoundManager;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("ViewConstructor")
public class ScratchView extends View {
	
	/**
	 * The engine calls these directly from its own methods. onCountChanged passes the new number
	 * of pending responses, with positive true when responses were added and false when one was
	 * used up.
	 */
	public static interface ScratchThreadEngineListener {
		public void onNeedsResponses();
		public void onTouchDown();
		public void onTouchUp();
		public void onCountChanged(int count, boolean positive);
		public void onStateChanged(ScratchThreadEngineState state);
	}
	
	public static enum ScratchThreadEngineState {
		READY, SCRATCHING, END;

		/**
		 * Builds a new array on each call, in declaration order.
		 */
		public static ScratchThreadEngineState[] allStates() {
			return new ScratchThreadEngineState[] { READY, SCRATCHING, END };
		}
	} 
	
	/**
	 * One particle of scratched-off foil. The engine keeps a fixed pool of these and reuses them
	 * through spawn instead of creating new ones.
	 */
	public static class PaperPiece {
		public long startTime;
		public long lastTime;
		public long lifetime;
		public float x;
		public float y;
		public float velocityX;
		public float velocityY;
		public int color;
		public float alpha;
		public float strokeWidth;
		
		public final long minLifetime = 100;
		public final long maxLifetime = 250;

		private PaperPiece() {
		}
				
		public boolean isExpired() {
			return lastTime - startTime >= lifetime;
		}						
		
		public void spawn(long t, float x, float y, int color) {
			startTime = t;
			lastTime = t;
			
			this.x = x;
			this.y = y;
			this.color = color;
					
			// The lifetime falls in [100, 250) ms, the horizontal speed in [-15, 15), the initial
			// downward speed in [20, 40) and the stroke width in [1, 4).
			lifetime = (long) (Math.random() * (maxLifetime - minLifetime) + minLifetime);
			velocityX = (float) (Math.random() * 30.0 - 15.0);
			velocityY = (float) (Math.random() * 20.0 + 20.0);
			alpha = 1.0f;
			strokeWidth = (float) (Math.random() * 3.0 + 1.0);
		}
		
		public void advance(long now) {
			float dt = (float) (now - lastTime) / 1000.0f;
			x += velocityX * dt;
			// Adds 1000 units/s² of downward acceleration before moving by the updated speed, so
			// pieces fall faster each frame.
			y += (velocityY += (dt * 1000.0f)) * dt;
			
			// Fades linearly over the lifetime. For example, with a lifetime of 200 ms, 100 ms
			// after spawn gives alpha 0.5 and 200 ms or later gives 0.
			float dalpha = (float) (now - startTime) / lifetime;
			alpha = 1f - Math.min(dalpha, 1f);
			
			lastTime = now;			
		}
	}
	
	public static class ScratchThreadEngine {			
		/**
		 * If no move longer than 3 px arrives within this many ms, update reports a touch-up even
		 * while the finger is still down.
		 */
		private static final long TOUCH_EXPIRY_MSEC = 200;
		
		public ScratchThreadEngineListener listener;
		
		/**
		 * The head of the list is the response for the current round. checkCompletion removes it
		 * when the round ends.
		 */
		public List<ScratchResponse> pendingResponses;
		/**
		 * Holds MotionEvent copies from onTouch until update drains and recycles them.
		 */
		public Queue inputQueue;
		public int count;						
		public ScratchThreadEngineState state;
		public CommonSoundManager soundManager;
		
		/**
		 * cellRects are cell areas in view pixels, used for drawing text. cellBounds are inset
		 * areas in mask pixels, sampled to decide whether a cell is revealed.
		 */
		public RectF[][] cellRects;
		public Rect[][] cellBounds;
		public boolean[][] revealed;
		public final int rows;
		public final int columns;
		/**
		 * The fraction (0 to 1) of a cell's sampled mask pixels that must be transparent before
		 * the cell counts as revealed.
		 */
		public float revealThreshold;
		
		public ScratchResponse response;
		
		public int viewWidth;
		public int viewHeight;
		
		public int maskWidth;
		public int maskHeight;
		public final int brushSize;
		/**
		 * Maps view coordinates onto the smaller mask, so one brush stroke covers about one mask
		 * pixel.
		 */
		public final float maskScaleX;
		public final float maskScaleY;
		
		public float lastX;
		public float lastY;
		
		public Paint brushPaint;
		public boolean moved;
		public long lastTouchTime;
		public boolean touching;
		
		/**
		 * coverBitmap and overlayBitmap are at resource size and drawn scaled. foilBitmap is
		 * already at view size.
		 */
		public Bitmap coverBitmap;
		public Bitmap overlayBitmap;
		public Bitmap foilBitmap;
		public Canvas foilCanvas;
		public Bitmap maskBitmap;
		public Canvas maskCanvas;
		
		public float scale;
		/**
		 * freePieces and activePieces together always hold the 100 pieces created by resetRound.
		 * Pieces move between the two lists and are not allocated per frame.
		 */
		public List freePieces;
		public List activePieces;
		
		public ScratchThreadEngine(float scale, int rows, int cols, int brushSize, float revealThreshold, CommonSoundManager csm) {
			this.rows = rows;
			this.columns = cols;
			
			// The brush width is given in unscaled units and is converted to view pixels here.
			this.brushSize = (int) ((float) brushSize * scale);	
			this.revealThreshold = revealThreshold;
			this.soundManager = csm;
			this.scale = scale;
			coverBitmap = BitmapFactory.decodeResource(CommonApplication.getInstance().getResources(), R.drawable.scratch_cover);
			overlayBitmap = BitmapFactory.decodeResource(CommonApplication.getInstance().getResources(), R.drawable.scratch_overlay);
			// The view size is the cover image size times scale.
			viewWidth = (int) (coverBitmap.getWidth() * scale);
			viewHeight = (int) (coverBitmap.getHeight() * scale);			
			
			brushPaint = new Paint();
			// CLEAR makes every pixel the brush touches fully transparent. This cuts holes in the
			// foil and marks scratched area in the mask.
			brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			brushPaint.setStyle(Paint.Style.STROKE);				
			brushPaint.setStrokeCap(Paint.Cap.ROUND);
			brushPaint.setStrokeJoin(Paint.Join.ROUND);
			brushPaint.setAntiAlias(false);
			brushPaint.setStrokeWidth(this.brushSize);
			
			cellRects = new RectF[rows][cols];
			cellBounds = new Rect[rows][cols];
									
			// The mask starts at about one pixel per brush width.
			maskWidth = viewWidth / this.brushSize;
			maskHeight = viewHeight / this.brushSize;
			// Grow the mask until every cell spans an odd number of pixels and the mask is not too small
			while (true) {
				// Each cell must be an odd number of mask pixels wide and the mask at least
				// 15*scale wide. Example: a 600 px view with a 30 px brush gives 20, and with 3
				// columns this grows to 21 (7 per cell).
				while (!(maskWidth % cols == 0 && ((maskWidth / cols) % 2 == 1)) || maskWidth < 15.0f * scale)
					maskWidth++;
				while (!(maskHeight % rows == 0 && ((maskHeight / rows) % 2 == 1)) || maskHeight < 15.0f * scale)
					maskHeight++;
				break;
			}			
			// With the numbers above, maskScaleX is 21/600 = 0.035.
			maskScaleX = (float) maskWidth / viewWidth;
			maskScaleY = (float) maskHeight / viewHeight;
			
			for (int i = 0; i < cellRects.length; i++)
				for (int j = 0; j < cellRects[i].length; j++) {		
					// Integer division gives every cell the same size. Example: 601 px over 3
					// columns makes cells 200 px wide, and pixel 600 belongs to no cell.
					cellRects[i][j] = new RectF(viewWidth / cols * j, viewHeight / rows * i,
									viewWidth / cols * (j+1), viewHeight / rows * (i+1));
										
					// Example with 7×5 mask pixels per cell: the first cell spans x 0..6 and y
					// 0..4. The inset trims 1 px from each side and 2 from top and bottom, so only
					// x 1..5 on row 2 is sampled.
					cellBounds[i][j] = new Rect(maskWidth / cols * j, maskHeight / rows * i, maskWidth / cols * (j+1) - 1, maskHeight / rows * (i+1) - 1);
					int w = cellBounds[i][j].width() + 1;
					int h = cellBounds[i][j].height() + 1;
					cellBounds[i][j].left += w * 1 / 4;
					cellBounds[i][j].right -= w * 1 / 4;
					cellBounds[i][j].top += h * 2 / 5;
					cellBounds[i][j].bottom -= h * 2 / 5;
				}
												
			revealed = new boolean[rows][cols];
			inputQueue = new LinkedBlockingQueue();
			freePieces = new LinkedList();
			activePieces = new LinkedList();
			pendingResponses = new ArrayList();
		}
		
		/**
		 * Applies one queued touch event. DOWN sets the stroke start, MOVE erases from the last
		 * point to the new one and throws off paper pieces, and UP ends the touch.
		 */
		public final void handleAction(long time, int action, float x, float y) {
			float dist;
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				lastTouchTime = time;
				touching = true;
				listener.onTouchDown();
				break;
			case MotionEvent.ACTION_MOVE:
				// A MOVE after the touch expired, or without a DOWN, reports touch-down again.
				if (!touching) {
					touching = true;
					listener.onTouchDown();
				}					
				
				moved = true;
				dist = (float) Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2));
				
				// Small jitter of 3 px or less does not count as activity, so a still finger
				// expires after TOUCH_EXPIRY_MSEC.
				if (dist > 3)
				lastTouchTime = time;
				
				// Tries floor(dist)+1 pieces (a 10.4 px move tries 11), limited by how many pieces
				// are free. Each piece is placed at a random point inside the box spanned by the
				// segment.
				for (int i = 0; i <= dist; i++)
					if (freePieces.size() > 0) {
						PaperPiece piece = (PaperPiece) freePieces.remove(0);
						activePieces.add(piece);
						float rx = (float) (lastX + (x - lastX) * Math.random());
						float ry = (float) (lastY + (y - lastY) * Math.random());
						int ix = (int) rx, iy = (int) ry;
						if (ix >= 0 && ix < foilBitmap.getWidth() && iy >= 0 && iy < foilBitmap.getHeight()) {
							int pix = foilBitmap.getPixel(ix, iy);
							int red = Color.red(pix);
							int green = Color.green(pix);
							int blue = Color.blue(pix);
							// A piece is spawned only where red, green and blue are all nonzero,
							// so already erased (transparent) foil gives none.
							if (red != 0 && green != 0 && blue != 0) {
								piece.spawn(time, rx, ry, foilBitmap.getPixel(ix, iy));
							}
						}
					}
				// The foil takes the segment in view pixels. The mask canvas applies maskScale to
				// the same coordinates.
				foilCanvas.drawLine(lastX, lastY, x, y, brushPaint);
				maskCanvas.drawLine(lastX, lastY, x, y, brushPaint);						
				lastX = x;
				lastY = y;

				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				listener.onTouchUp();
				break;
			}
		}
		
		/**
		 * Starts a round: fresh foil with the cover, an opaque mask, no cells revealed, a full
		 * piece pool, and the head pending response as the current one.
		 */
		public void resetRound() {
			// On the first call the state is still null, so the listener is told READY. The
			// listener must therefore already be set.
			setState(ScratchThreadEngineState.READY, true);				
			foilBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			foilCanvas = new Canvas(foilBitmap);
			foilCanvas.save();
			// The cover is drawn scaled so that it fills the view-sized foil.
			foilCanvas.scale(scale, scale);
			foilCanvas.drawBitmap(coverBitmap, 0, 0, null);
			foilCanvas.restore();
			maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			maskCanvas = new Canvas(maskBitmap);
			maskCanvas.scale(maskScaleX, maskScaleY);
			// Opaque white means unscratched. checkCompletion counts only pixels whose alpha is 0.
			maskCanvas.drawColor(Color.WHITE);
			for (int i = 0; i < this.revealed.length; i++) 
				for (int j = 0; j < this.revealed[i].length; j++)
					this.revealed[i][j] = false;
			
			freePieces.clear();
			activePieces.clear();
			
			for (int i = 0; i < 100; i++)
				freePieces.add(new PaperPiece());

			// If nothing is pending, the previous round's response stays in place.
			if (this.pendingResponses.size() > 0)
				this.response = this.pendingResponses.get(0);
		}
		
		/**
		 * Erases 39 random lines from the foil as an effect and wipes the whole mask, so
		 * checkCompletion sees every sampled pixel as scratched. With no responses pending it asks
		 * the listener for more instead.
		 */
		public void drawSparkLines() {
			if (state != ScratchThreadEngineState.END) {
				if (pendingResponses.size() > 0) {					
					float height = foilCanvas.getHeight(), width = foilCanvas.getWidth();
					float[] pts = new float[14 * 4];
					float[] pts2 = new float[27 * 4];
					for (int i = 0; i < 13; i++) {
						pts[i * 4] = (float) Math.random() * width;
						pts[i * 4 + 1] = (float) Math.random() * height;
						pts[i * 4 + 2] = (float) Math.random() * width;
						pts[i * 4 + 3] = (float) Math.random() * height;
					}
					for (int i = 0; i < 26; i++) {
						pts2[i * 4] = (float) Math.random() * width;
						pts2[i * 4 + 1] = (float) Math.random() * height;
						pts2[i * 4 + 2] = (float) Math.random() * width;
						pts2[i * 4 + 3] = (float) Math.random() * height;
					}
					foilCanvas.drawLines(pts, brushPaint);
					foilCanvas.drawLines(pts2, brushPaint);
					maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);					
					checkCompletion();
				} else
					listener.onNeedsResponses();
			}
		}
		
		public List getWinningPoints() {
			return response == null ? null : response.scratchWinningPointsResponse;
		}
		
		public ScratchResponse getResponse() {
			return response;
		}
				
		public RectF[][] getCellRects() {
			return cellRects;
		}
		
		/**
		 * Outside READY, every DOWN, UP and MOVE is queued. In READY it is queued only when a
		 * response is pending; otherwise the listener is asked for responses and false is
		 * returned, so the view refuses the event.
		 */
		public boolean onTouch(MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				if (state != ScratchThreadEngineState.READY) {
					// Stores a copy, because the framework may reuse the original event after
					// dispatch. update recycles the copy.
					inputQueue.offer(MotionEvent.obtain(e));
					return true;
				} else if (pendingResponses.size() > 0) {
					inputQueue.offer(MotionEvent.obtain(e));
					return true;
				} else 
					listener.onNeedsResponses();
				break;
			}			
			return false;
		}
		
		public int getViewWidth() {
			return viewWidth;
		}
		
		public int getViewHeight() {
			return viewHeight;
		}
		
		public Bitmap getOverlayBitmap() {
			return this.overlayBitmap;
		} 
		
		public Bitmap getFoilBitmap() {
			return this.foilBitmap;
		}
		
		public List getActivePieces() {
			return this.activePieces;
		}
		
		public boolean[][] getRevealed() {
			return this.revealed;
		}
		
		public void setListener(ScratchThreadEngineListener listener) {
			this.listener = listener;
		}
		
		/**
		 * Copies the given items into a new list, reports the new total, and starts a round at
		 * once only if the engine is idle in READY with nothing pending.
		 */
		public void addResponses(List responses) {
			List tmp = new ArrayList();
			for (Object object : responses)
				tmp.add(object);
			
			// The count is reported before the items are added, so the total is computed by hand.
			updateCount(pendingResponses.size() + tmp.size(), true);
			
			if (state == ScratchThreadEngineState.READY && pendingResponses.size() == 0) {
				pendingResponses.addAll(tmp);
				resetRound();
			} else {									
				pendingResponses.addAll(tmp);
			}		
		}
									
		/**
		 * The listener hears only real changes when informListener is true. The field is updated
		 * in either case.
		 */
		public void setState(ScratchThreadEngineState newState, boolean informListener) {
			if (informListener && this.state != newState)
				listener.onStateChanged(newState);
				
			this.state = newState;
		}
								
		public void updateCount(int c, boolean positive) {
			count = c;
			listener.onCountChanged(c, positive);
		}
				
		/**
		 * Samples each unrevealed cell's inset mask area. The round ends when exactly three
		 * revealed cells match amount_won, or, in a losing round, when every cell is revealed.
		 */
		public final void checkCompletion() {					
			int ww = 0, ew = 0;
			
			for (int i = 0; i < revealed.length; i++)
				for (int j = 0; j < revealed[i].length; j++) {
					if (!revealed[i][j]) {
						Rect rect = cellBounds[i][j];
						float count = 0, sum = 0;
						for (int x = rect.left; x <= rect.right; x++)							
							for (int y = rect.top; y <= rect.bottom; y++) {
								count++;
								sum += Color.alpha(maskBitmap.getPixel(x, y)) == 0 ? 1 : 0;
							}
						// A cell that passes the threshold is never sampled again, so it stays
						// revealed until resetRound.
						revealed[i][j] = sum / count >= revealThreshold;					
					}
					
					if (revealed[i][j]) {
						// The winning points list is read row by row and must hold rows*columns
						// entries. response must be non-null here.
						int winningPointIndex = i* columns + j;
						ScratchWinningPointResponse winningPointResponse = response.scratchWinningPointsResponse.get(winningPointIndex);
						
						if (response.amount_won > 0) {
							if (winningPointResponse.amount == response.amount_won)
								ew++;						
						} else
							ww++;						
					}
				}
			
			if (response.amount_won > 0) {
				// Ending removes the current response, reports the smaller count, moves to END and
				// reports touch-up.
				if (ew == 3) {
					pendingResponses.remove(0);
					updateCount(pendingResponses.size(), false);													
					setState(ScratchThreadEngineState.END, true);
					listener.onTouchUp();				
				}				
			} else {
				if (ww == rows * columns) {															
					pendingResponses.remove(0);
					updateCount(pendingResponses.size(), false);										
					setState(ScratchThreadEngineState.END, true);
					listener.onTouchUp();				
				}			
			}
		}
		
		public static float getScale(ScratchThreadEngine engine) {
			return engine.scale;
		}
		
		public static ScratchThreadEngineState getState(ScratchThreadEngine engine) {
			return engine.state;
		}

		/**
		 * Runs once per frame from onDraw. It applies queued touches in order, expires a stale
		 * touch, advances and returns pieces, and then checks completion only if a MOVE was
		 * applied this frame.
		 */
		public void update(long t) {								
			moved = false;
			// Every queued event gets the frame time t, not its own event time.
			for (MotionEvent e; (e = (MotionEvent) inputQueue.poll()) != null; ) {
				handleAction(t, e.getAction(), e.getX(), e.getY());
				e.recycle();
			}
			
			if (state != ScratchThreadEngineState.END) {
				if (touching && t - lastTouchTime > TOUCH_EXPIRY_MSEC) {
					touching = false;
					listener.onTouchUp();
				}
			}						
						
			// Expired pieces go back to the free pool through the iterator, so the list can be
			// changed during the loop.
			for (Iterator i = activePieces.iterator(); i.hasNext(); ) {
				PaperPiece piece = (PaperPiece) i.next(); 
				piece.advance(t);
				if (piece.isExpired()) {
					freePieces.add(piece);
					i.remove();
				}
			}
			
			if (moved && state != ScratchThreadEngineState.END)
				checkCompletion();
		}		
	}

	/**
	 * Text colors: gray for cells not yet revealed, black for revealed ones, green for matching
	 * cells in a won round, and pink for matching cells in an almost-won round.
	 */
	private static final int NOT_SHOWN_YET_COLOR = Color.argb(255,72,72,72);
	private static final int SHOWN_COLOR = Color.argb(255, 0, 0,0);
	private static final int MATCHED_COLOR_WON = Color.argb(255, 0, 255, 0);
	private static final int MATCHED_COLOR_ALMOST_WON = Color.argb(255,239, 24, 123);
	private Paint textPaint;
	private ScratchThreadEngine engine;
	private Paint paperPiecePaint;
	/**
	 * A text size factor for matching cells after the round ends. At 0 the normal size 40 is used.
	 */
	private volatile float scaleEnd;
	private volatile int alphaEnd;

	public ScratchView(Context context, ScratchThreadEngine engine) {
		super(context);

		this.engine = engine;					
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());
		setFocusable(true);
		paperPiecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public int getAlphaEnd() {
		return alphaEnd;
	}
	
	public float getScaleEnd() {
		return scaleEnd;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The engine advances only when the view draws, at the current elapsed real time.
		engine.update(SystemClock.elapsedRealtime());
		try {
			if (canvas != null) {
				canvas.save();								
				canvas.save();
				// The overlay is drawn at resource size and scaled up to the view size.
				canvas.scale(ScratchThreadEngine.getScale(engine), ScratchThreadEngine.getScale(engine));
				canvas.drawBitmap(engine.getOverlayBitmap(), 0, 0, null);
				canvas.restore();					
		
				int color;
				// Cell texts go under the foil, so they show only through scratched holes. At END
				// the winning or almost-winning amounts are highlighted.
				if (engine.getWinningPoints() != null)
					for (int i = 0; i < engine.getCellRects().length; i++) 
						for (int j = 0; j < engine.getCellRects()[i].length; j++) {
							int index = i * engine.getCellRects()[i].length + j;
							ScratchWinningPointResponse swp = (ScratchWinningPointResponse) engine.getWinningPoints().get(index);
							
							boolean matched = false;
							if (ScratchThreadEngine.getState(engine) == ScratchThreadEngineState.END) {
								if (engine.getResponse().amount_won > 0) { // won							
									if (swp.amount == engine.getResponse().amount_won) {
										matched = true;
										color = MATCHED_COLOR_WON;
									} else
										color = SHOWN_COLOR;
								} else { // almost won
									if (swp.amount == engine.getResponse().amount_almost_won) {
										matched = true;
										color = MATCHED_COLOR_ALMOST_WON;
									}
									else
										color = SHOWN_COLOR;
								}
							} else {
								color = engine.getRevealed()[i][j] ? SHOWN_COLOR : NOT_SHOWN_YET_COLOR;
							}							
																				
							// Example: with scaleEnd 1.5, a matching cell's text is drawn at size
							// 60 instead of 40.
							if (matched && scaleEnd != 0)
								Utilities.drawCenteredText(engine.getViewHeight(), canvas, textPaint, swp.description, engine.getCellRects()[i][j], color, 40 * scaleEnd, false);
							else
								Utilities.drawCenteredText(engine.getViewHeight(), canvas, textPaint, swp.description, engine.getCellRects()[i][j], color, 40, false);
						}					
				// The foil is already at view size, so it is drawn without scaling.
				canvas.drawBitmap(engine.getFoilBitmap(), 0, 0, null);
	
				canvas.save();
				canvas.scale(ScratchThreadEngine.getScale(engine), ScratchThreadEngine.getScale(engine));
	
				for (PaperPiece j : (List<PaperPiece>) engine.getActivePieces()) {						
					paperPiecePaint.setColor(j.color);
					paperPiecePaint.setAlpha((int) (j.alpha * 255.0f));
					paperPiecePaint.setStrokeWidth(j.strokeWidth);
					// The canvas is scaled, so dividing by scale puts each piece at its view-pixel
					// position. Only the stroke width is enlarged.
					canvas.drawPoint(j.x / ScratchThreadEngine.getScale(engine), j.y / ScratchThreadEngine.getScale(engine), paperPiecePaint);						
				}
				canvas.restore();						
				canvas.restore();
			}
			// Asks for the next frame each time, which keeps the engine and particles running.
			// When an exception is thrown this call is skipped.
			invalidate();
		} catch (Exception e) {
			Log.d("ScratchView" , "onDraw: ",e);
		}				
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Whether the event is consumed is decided entirely by the engine's state and pending
		// responses.
		return engine.onTouch(e);
	}
	
	public void setAlphaEnd(int i) {
		this.alphaEnd = i;			
	}
	
	public void setScaleEnd(float i) {
		this.scaleEnd = i;			
	}
}
