/*
 * Controls one player's seat on the blackjack table: a RelativeLayout looked up in the GameBoard
 * activity by container id, plus extras drawn on the board canvas such as the join spinner, the
 * blackjack badge and the per-hand score text. The constructor binds the child views and click
 * handlers. init(i) then places and scales the layout to AllPrecomputations.SEAT_RECT[i] and
 * stores the seat index that every canvas method uses for its position, so it must run before any
 * of them. nineoldandroids ObjectAnimators write the bj* fields and AnimatedText properties by
 * name, and the board's draw loop reads them each frame through drawBJ and drawWinAnim. The static
 * helpers only post Handler messages carrying a command code and a seat number.
 */
package com.brisaro.blackjack.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.common.CommonApplication;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;
import com.brisaro.common.util.Log;
import com.nineoldandroids.animation.ObjectAnimator;
import unnamed.PulseModifier;
import unnamed.SpriteAnimation;

public class PlayerSeat
{

	/**
	 * Null means the seat is empty; both click handlers and setPlayer rely on that check.
	 */
	private TablePlayer player;
	private RelativeLayout seatLayout;
	public ProgressGraphic progressGraphic;
	public ProgressView progressImg;
	private AnimatorSet scoreAnimation;
	private AnimatedText hand1Text, hand2Text;
	private int seatIndex;
	/**
	 * Result code of each hand, compared against the TablePlayer result constants in
	 * playScoreAnimation; volatile makes a write from one thread visible to later reads on
	 * another.
	 */
	public volatile int result1 = -1;
	public volatile int result2 = -1;
	private final Activity activity;
	/**
	 * Rotation in degrees for the join spinner, advanced on every drawJoinPlayer call.
	 */
	int spinAngle = 0;
	private SpriteAnimation dustEmitter;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	private TextView chipsText, nameText;
	public TextView lvlTxt;
	private ImageView avatarView;
	private Button actionButton;
	private AnimatorSet bjAnimation;
	/**
	 * Animated state of the blackjack badge, written by playBjAnimation's ObjectAnimators and read
	 * by drawBJ; bjScale starts at 0, so the badge draws at zero size until an animation sets it.
	 */
	private float bjTranslate, bjScale = 0, bjAlpha, bjAlphaShadow;

	private View winAnchor;
	private View bjAnchor;
	Bitmap bjIcon;
	public boolean showBJ = false;
	/**
	 * Small nudge for the score text, about 0.56% of the screen size; on a 1080-pixel-wide screen
	 * (int)(1080 * 0.0055555557f) gives 6 pixels.
	 */
	int placeOffsetX = (int) (GameBoard.screenWidth * 0.0055555557f);
	int placeOffsetY = (int) (GameBoard.screenHeight * 0.0055555557f);
	Sprite titleSprite;

	public PlayerSeat(final Activity act, int containerId)
	{
		activity = act;
		seatLayout = (RelativeLayout) ((GameBoard) act).findViewById(containerId);

		winAnchor = seatLayout.findViewById(R.id.winAnchor);
		bjAnchor = seatLayout.findViewById(R.id.bjAnchor);
		chipsText = (TextView) seatLayout.findViewById(R.id.balanceValue);
		nameText = (TextView) seatLayout.findViewById(R.id.playerName);
		avatarView = (ImageView) seatLayout.findViewById(R.id.player_img);
		actionButton = (Button) seatLayout.findViewById(R.id.actionBtn);
		lvlTxt = new TextView(activity);
		// Seats 0 to 3 map to table messages 22 to 25; any other seat value, an empty seat or a
		// missing table sends nothing.
		actionButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (player != null && ((GameBoard) act).app.table != null)
				{
					switch (player.seat)
					{
						case 0:
							((GameBoard) act).app.table.sendMessage(22);
							break;
						case 1:
							((GameBoard) act).app.table.sendMessage(23);
							break;
						case 2:
							((GameBoard) act).app.table.sendMessage(24);
							break;
						case 3:
							((GameBoard) act).app.table.sendMessage(25);
							break;
					}
				}
			}
		});
		chipsText.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		nameText.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
		chipsText.setTextColor(0xFFFFFFFF);
		nameText.setTextColor(0xFFFFFFFF);
		float blackjackTextSize = (float) GameBoard.screenHeight * 0.060f * 420f / 75f;
		titleSprite = new Sprite("BLACKJACK", 0xFF800080, 20);
		// Opens the profile of the seated player's user_id; taps on an empty seat are ignored.
		avatarView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (player != null)
				{

					((GameBoard) act).showProfile(player.user_id);
				}
			}
		});

	}

	/**
	 * Only posts a message with cmd 183 and the seat in its Bundle; the Handler that receives it
	 * does the real work on its own thread.
	 */
	public static void setPlayer(Handler hndl, int seat)
	{
		Message msg = hndl.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cmd", 183);
		data.putInt("player_seat", seat);
		msg.setData(data);
		hndl.sendMessage(msg);
	}

	/**
	 * Same as setPlayer's message but with cmd 184.
	 */
	public static void removePlayer(Handler hndl, int seat)
	{
		Message msg = hndl.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cmd", 184);
		data.putInt("player_seat", seat);
		msg.setData(data);
		hndl.sendMessage(msg);
	}

	/**
	 * Differs from removePlayer only in passing seat -1 instead of a real seat number.
	 */
	public static void clearAll(Handler hndl)
	{
		Message msg = hndl.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("cmd", 184);
		data.putInt("player_seat", -1);
		msg.setData(data);
		hndl.sendMessage(msg);
	}

	public TablePlayer getPlayer()
	{
		return player;
	}

	/**
	 * A null player clears and hides the seat; otherwise the seat is filled from the player and
	 * made visible.
	 */
	public void setPlayer(TablePlayer player)
	{
		if (player == null)
		{
			this.player = null;
			hide();
		}
		else
		{
			this.player = player;

			refreshInfo();
			show();
		}

	}

	/**
	 * Needs a non-null player; a non-empty second hand (cards2) switches to the taller split
	 * layout, otherwise the normal one is used.
	 */
	private void refreshInfo()
	{

		nameText.setText(player.name);
		chipsText.setText(player.balance_rounded);
		if (player.cards2.size() > 0)
		{
			split();
		}
		else
		{
			normal();
		}

	}

	public void init(int i)
	{
		// Base seat is 112 x 120 dp, anchored bottom-left. The bottom margin of screenHeight minus
		// the rect's bottom puts the layout's bottom edge on SEAT_RECT[i].bottom.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (112 * GameApp.density), (int) (120 * GameApp.density), Gravity.BOTTOM | Gravity.LEFT);
		layoutParams.setMargins((int) AllPrecomputations.SEAT_RECT[i].left, 0, 0, (int) ((float) GameBoard.screenHeight - AllPrecomputations.SEAT_RECT[i].bottom));
		// Scale that fits the base width to the seat rect, for example a 168-pixel rect with
		// density 2 (224-pixel base) gives 0.75; the same value is passed to ProgressGraphic so
		// the timer scales with the seat.
		float fraction = AllPrecomputations.SEAT_RECT[i].width() / layoutParams.width;
		// Pivot at the bottom-left corner so scaling keeps that corner on the margins set above.
		ViewHelper.setPivotY(seatLayout, layoutParams.height);
		ViewHelper.setPivotX(seatLayout, 0);

		ViewHelper.setScaleX(seatLayout, fraction);
		ViewHelper.setScaleY(seatLayout, fraction);
		seatLayout.setLayoutParams(layoutParams);
		seatLayout.requestLayout();
		seatIndex = i;
		paint.setFilterBitmap(true);
		progressGraphic = new ProgressGraphic(seatIndex, fraction);
	}

	public void setAvatar(Bitmap avatar)
	{
		this.avatarView.setImageBitmap(avatar);
	}

	public void setName(String str)
	{
		this.nameText.setText(str);
	}

	public void setChips(String chips)
	{
		this.chipsText.setText(chips);
	}

	/**
	 * Below API 11 the alpha is also zeroed through ViewHelper, and show() sets it back to 1 on
	 * those versions, so the two must stay paired.
	 */
	public void hide()
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			seatLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			ViewHelper.setAlpha(seatLayout, 0f);
			seatLayout.setVisibility(View.INVISIBLE);

		}
	}

	public void show()
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			seatLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			ViewHelper.setAlpha(seatLayout, 1f);
			seatLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Grows the seat to 172 dp for two hands. The pivot is reset to the new height so init's scale
	 * stays anchored at the bottom edge, and the bottom gravity makes the extra 52 dp grow upward.
	 */
	public void split()
	{
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seatLayout.getLayoutParams();
		layoutParams.height = (int) (172 * GameApp.density);
		ViewHelper.setPivotY(seatLayout, layoutParams.height);
		ViewHelper.setPivotX(seatLayout, 0);
		seatLayout.setBackgroundResource(R.drawable.players_empty_bg_hd_split);
		seatLayout.setLayoutParams(layoutParams);
		seatLayout.requestLayout();

	}

	/**
	 * Returns to the 120 dp single-hand size and background, again re-pivoting at the bottom edge.
	 */
	public void normal()
	{
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seatLayout.getLayoutParams();
		layoutParams.height = (int) (120 * GameApp.density);
		ViewHelper.setPivotY(seatLayout, layoutParams.height);
		ViewHelper.setPivotX(seatLayout, 0);
		seatLayout.setBackgroundResource(R.drawable.players_empty_bg_hd);
		seatLayout.setLayoutParams(layoutParams);
		seatLayout.requestLayout();

	}

	/**
	 * Called once per frame; alpha shrinks the spinner from half size, and rotation is about the
	 * image centre before scaling. The angle runs 350, 360, then 370 is reset to 0.
	 */
	public void drawJoinPlayer(Canvas canvas, float alpha)
	{
		spinAngle += 10;
		if (spinAngle > 360) spinAngle = 0;
		canvas.save();
		canvas.translate(AllPrecomputations.SIT_BUTTON_POSITIONS[seatIndex].x, AllPrecomputations.SIT_BUTTON_POSITIONS[seatIndex].y);
		canvas.scale(0.5f * alpha, 0.5f * alpha);
		canvas.rotate(spinAngle, GameApp.blackJackResources.loadingPlayerImage.getWidth() * 0.5f,
				GameApp.blackJackResources.loadingPlayerImage.getHeight() * 0.5f);
		canvas.drawBitmap(GameApp.blackJackResources.loadingPlayerImage, 0, 0, null);
		canvas.restore();
	}

	/**
	 * ObjectAnimator finds these getter and setter pairs by the property names "bjTranslate",
	 * "bjScale", "bjAlpha" and "bjAlphaShadow", so renaming them breaks playBjAnimation.
	 */
	public float getBjTranslate()
	{
		return bjTranslate;
	}

	public void setBjTranslate(float bjTranslate)
	{
		this.bjTranslate = bjTranslate;
	}

	public float getBjScale()
	{
		return bjScale;
	}

	public void setBjScale(float bjScale)
	{
		this.bjScale = bjScale;
	}

	public float getBjAlpha()
	{
		return bjAlpha;
	}

	public void setBjAlpha(float bjAlpha)
	{
		this.bjAlpha = bjAlpha;
	}

	public float getBjAlphaShadow()
	{
		return bjAlphaShadow;
	}

	public void setBjAlphaShadow(float bjAlphaShadow)
	{
		this.bjAlphaShadow = bjAlphaShadow;
	}

	/**
	 * Draws nothing unless showBJ is set by the running badge animation; the dust is drawn first
	 * so the badge lies on top of it.
	 */
	public void drawBJ(Canvas canvas)
	{

		if (showBJ)
		{

			if (dustEmitter != null)
			{
				dustEmitter.draw(canvas);
			}

			canvas.save();
			// Anchors the badge's corner above and left of the seat's top-right corner, offset by
			// the icon size divided by BJ_ICON_SCALE.
			canvas.translate(AllPrecomputations.SEAT_RECT[seatIndex].right - GameApp.blackJackResources.bj_icon.getWidth()
					/ AllPrecomputations.BJ_ICON_SCALE, AllPrecomputations.SEAT_RECT[seatIndex].top
					- GameApp.blackJackResources.bj_icon.getHeight() / AllPrecomputations.BJ_ICON_SCALE);

			canvas.save();
			// The shadow moves by (t, -t) and the icon by (t, t); both meet the anchor as
			// bjTranslate reaches 0.
			canvas.translate(bjTranslate, -bjTranslate);
			canvas.scale(bjScale, bjScale);
			// Alpha fields range from 0 to 1 and are mapped to Paint's 0 to 255.
			paint.setAlpha((int) (bjAlphaShadow * 255));
			canvas.drawBitmap(GameApp.blackJackResources.bj_icon_shadow, matrix, paint);
			canvas.restore();

			canvas.save();
			canvas.translate(bjTranslate, bjTranslate);
			canvas.scale(bjScale, bjScale);
			paint.setAlpha((int) (bjAlpha * 255));
			canvas.drawBitmap(bjIcon, matrix, paint);
			canvas.restore();
			canvas.restore();
		}
	}

	/**
	 * Timeline: scale from 1 to 1/BJ_ICON_SCALE plus a drop from far above, both 500 ms; the
	 * shadow fades in 50 ms after the scale; the size holds for 5000 ms; then the icon fades in
	 * 200 ms, about 5.7 s in all.
	 */
	public void playBjAnimation()
	{
		Log.log("bj", "playBjAnimation");
		bjAlpha = 1;
		bjAlphaShadow = 0.3f;
		bjIcon = GameApp.blackJackResources.bj_icon;
		// A new dust emitter is built on every call and started only when the drop lands.
		dustEmitter = new SpriteAnimation(activity, 3, GameApp.blackJackResources.bj_dust, 1500);
		dustEmitter.setEmitting(true);
		dustEmitter.setVelocityRange(-0.01f, 0.01f, 0.01f, 0.01f).setStartRotation(0f, 0).setRotationRange(0, 360).setDuration(500)
				.addModifier(new PulseModifier(0.5f, 2.0f, 0, 1000));
		ObjectAnimator scale = ObjectAnimator.ofFloat(this, "bjScale", 1f, 1f / AllPrecomputations.BJ_ICON_SCALE).setDuration(500);
		ObjectAnimator translate = ObjectAnimator
				.ofFloat(
						this,
						"bjTranslate",
						-GameBoard.screenHeight * 0.8f
								- (float) GameApp.blackJackResources.bj_icon.getHeight() / AllPrecomputations.BJ_ICON_SCALE, 0f).setDuration(500);
		ObjectAnimator scaleIn2 = ObjectAnimator.ofFloat(this, "bjAlphaShadow", 0.3f, 0).setDuration(50);
		// When the drop starts an effect sound plays. When it ends the dust starts at bjAnchor,
		// the icon swaps to the crank image, and the blackjack sound plays if the board view
		// exists.
		translate.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				BlackJackResources.getBlackJackSoundManager().play(BlackJackSound.BJ_EFFECT);
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				dustEmitter.start(bjAnchor, 3);
				bjIcon = GameApp.blackJackResources.bj_icon_crank;
				if (((GameBoard) activity).boardView != null)
				{
					((GameBoard) activity).boardView.speaker.play(BlackJackSound.BLACKJACK_SOUND);
				}
			}
		});
		// With a single value, the start is read from getBjScale when the animator begins, which
		// is already 1/BJ_ICON_SCALE, so this only keeps the badge at full size for 5 s.
		ObjectAnimator scaleOut = ObjectAnimator.ofFloat(this, "bjScale", 1f / AllPrecomputations.BJ_ICON_SCALE).setDuration(5000);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "bjAlpha", 1f, 0f).setDuration(200);

		scale.setInterpolator(new AccelerateDecelerateInterpolator());
		bjAnimation = new AnimatorSet();
		bjAnimation.play(scale).with(translate).before(scaleOut);
		bjAnimation.play(scaleIn2).after(scale);
		bjAnimation.play(alpha).after(scaleOut);
		// showBJ gates drawBJ, so the badge is drawn only while the set runs.
		bjAnimation.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				showBJ = true;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				showBJ = false;
			}
		});
		bjAnimation.start();

	}

	public void playWinningAnimation()
	{
		// Only on API 11 and later. 50 gold particles get a position range of half the seat rect's
		// width and height on each side and start from winAnchor.
		if (Build.VERSION.SDK_INT >= 11)
		{
			new SpriteAnimation(activity, 50, R.drawable.particles_gold, 1000).setPositionRange(-AllPrecomputations.SEAT_RECT[seatIndex].width() * 0.5f,
					AllPrecomputations.SEAT_RECT[seatIndex].width() * 0.5f, -AllPrecomputations.SEAT_RECT[seatIndex].height() * 0.5f,
					AllPrecomputations.SEAT_RECT[seatIndex].height() * 0.5f).setRotationSpeed(-0.00005f, 0.00005f, 0, 360).setRotationRange(0, 360)
					.setSpeedRange(100.0f, 200.0f).setDuration(500).setAlphaRange(0f, 1f).addModifier(new PulseModifier(0f, 0.8f, 0, 500))
					.start(winAnchor, 30, 2000);
		}
	}

	/**
	 * Builds but does not start the set; the caller starts it or nests it in another set.
	 */
	public AnimatorSet playAnimatedText(final AnimatedText text, boolean isFast)
	{
		AnimatorSet animationSet = new AnimatorSet();
		
		if (!isFast)
		{

			// These run on the text's foreground once typing finishes.
			ObjectAnimator appearBg = ObjectAnimator.ofFloat(text.foreground, "alpha", 0f, 1f).setDuration(50);
			ObjectAnimator scaleTxt = ObjectAnimator.ofFloat(text.foreground, "scale", 0, 1).setDuration(50);
			scaleTxt.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
			ObjectAnimator appear = ObjectAnimator.ofFloat(text, "alpha", 0f, 1f).setDuration(100);
			ObjectAnimator scaleIn = ObjectAnimator.ofFloat(text, "scaleX", 0f, 1).setDuration(100);
			// Each run of "type" reveals one letter through nextLetter, called on start and on
			// every repeat. The repeat count of text.length() gives length + 1 calls, so "21"
			// takes 3 runs of 75 ms.
			ObjectAnimator type = ObjectAnimator.ofFloat(text, "progress", 0f, 1).setDuration(75);
			// Progress stays at 1; this only acts as a 2000 ms timer that delays the fade.
			ObjectAnimator keep = ObjectAnimator.ofFloat(text, "progress", 1f, 1f).setDuration(2000);
			ObjectAnimator fade = ObjectAnimator.ofFloat(text, "alpha", 1f, 0f).setDuration(500);
			// one repeat per letter of the text
			type.setRepeatCount(text.text.length());
			appear.setStartDelay(0);
			type.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{
					text.nextLetter();

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
					text.nextLetter();
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
			animationSet = new AnimatorSet();
			animationSet.play(appear).with(scaleIn);
			animationSet.play(type).after(appear);
			
			animationSet.play(appearBg).after(type);
			animationSet.play(scaleTxt).after(type);
			animationSet.play(keep).after(type);
			animationSet.play(fade).after(keep);
			animationSet.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					text.setVisible(true);
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}

				// The slow path clears the text when done, while the fast path below only hides
				// it.
				@Override
				public void onAnimationEnd(Animator animation)
				{
					text.setVisible(false);
					text.empty();
				}
			});
		}
		else
		{
			// Fast path: a 500 ms fade-in within a 3000 ms hold, then a 500 ms fade-out, about 3.5
			// s total.
			ObjectAnimator appear = ObjectAnimator.ofFloat(text, "alpha", 0f, 1f).setDuration(500);
			ObjectAnimator keep = ObjectAnimator.ofFloat(text, "progress", 1f, 1f).setDuration(3000);
			
			ObjectAnimator fade = ObjectAnimator.ofFloat(text, "alpha",1f, 0f).setDuration(500);
			
			animationSet.play(appear).with(keep);
			animationSet.play(fade).after(keep);
			animationSet.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					text.setVisible(true);
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					text.setVisible(false);
				}
			});
		}

		return animationSet;
	}

	public void playScoreAnimation()
	{
		Paint paint = new Paint();

		float fontSize = (float) GameBoard.screenHeight * 0.050f * 420f / 114f;
		// Score text size in pixels, for example 8 dp at density 2 and uiScale 1.5 gives 24.
		int scoreFontSize = (int) (8 * GameApp.density * GameBoard.uiScale);
		// Hand 1 is red on loss or bust, green on win or blackjack and yellow on a tie. Any other
		// result leaves the previous hand1Text in place.
		if ((result1 == TablePlayer.LOOSE) || (result1 == TablePlayer.BUST))
		{
			hand1Text = new AnimatedText(0xFF000000, scoreFontSize, player.hand1_score, 0xFFFF1800, 0xFFFF1800, null, 14);
		}
		else if ((result1 == TablePlayer.WIN) || (result1 == TablePlayer.BLACKJACK))
		{
			hand1Text = new AnimatedText(0xFF000000, scoreFontSize, player.hand1_score, 0xFF0DFF00, 0xFF0DFF00, null, 14);
		}
		else if (result1 == TablePlayer.TIE)
		{
			hand1Text = new AnimatedText(0xFF000000, scoreFontSize, player.hand1_score, 0xFFFFff00, 0xFFFFff00, null, 14);
		}

		// Hand 2 maps only loss or bust, win and tie; with no second hand its result stays at -1
		// and hand2Text keeps its old value.
		if ((result2 == TablePlayer.LOOSE) || (result2 == TablePlayer.BUST))
		{
			hand2Text = new AnimatedText(0xFF000000, scoreFontSize, player.hand2_score, 0xFFFF1800, 0xFFFF1800, null, 14);
		}
		else if (result2 == TablePlayer.WIN)
		{
			hand2Text = new AnimatedText(0xFF000000, scoreFontSize, player.hand2_score, 0xFF0DFF00, 0xFF0DFF00, null, 14);
		}
		else if (result2 == TablePlayer.TIE)
		{
			hand2Text = new AnimatedText(0xFF000000, scoreFontSize, player.hand2_score, 0xFFFFff00, 0xFFFFff00, null, 14);
		}
		// A running score animation is not restarted, but the new texts above already replace the
		// ones drawWinAnim reads.
		if ((scoreAnimation == null || !scoreAnimation.isRunning()))
		{
			scoreAnimation = new AnimatorSet();
			AnimatorSet anim = playAnimatedText(hand1Text, true);
			if (hand2Text != null)
			{
				scoreAnimation.playTogether(anim, playAnimatedText(hand2Text, true));
			}
			else
			{
				scoreAnimation.play(anim);
			}
			scoreAnimation.start();

		}

	}

	/**
	 * Cancelling an AnimatorSet also fires its end listeners, so showBJ drops to false and score
	 * texts are hidden.
	 */
	public void cancelAllAnimations()
	{
		if (scoreAnimation != null)
		{
			scoreAnimation.cancel();
			scoreAnimation = null;
		}
		if (bjAnimation != null)
		{
			bjAnimation.cancel();
			bjAnimation = null;
		}
	}

	/**
	 * Draws one hand's score text right-aligned to the table place, for example x 300, offset 6,
	 * place width 100 and text width 40 give posX 354. Hand 1 sits half a place height lower than
	 * hand 2.
	 */
	public void drawWinAnim(Canvas canvas, boolean isSecondHand)
	{
		if (!isSecondHand)
		{
			if (hand1Text != null)
			{
				int x = ((GameBoard) activity).app.table.place_coord[this.seatIndex][0] - placeOffsetX;
				int y = ((GameBoard) activity).app.table.place_coord[this.seatIndex][1] + placeOffsetY;
				int posX = (int) ((float) ((GameBoard) activity).app.table.place_width - hand1Text.bounds.width() + x);
				int posY = (int) (y + ((GameBoard) activity).app.table.place_height * 0.5f);
				hand1Text.fillDraw(canvas, posX, posY);
			}
		}
		else
		{
			if (hand2Text != null)
			{
				int x = ((GameBoard) activity).app.table.place_coord[this.seatIndex][0] - placeOffsetX;
				int y = ((GameBoard) activity).app.table.place_coord[this.seatIndex][1] + placeOffsetY;
				int posX = (int) ((float) ((GameBoard) activity).app.table.place_width - hand2Text.bounds.width() + x);
				int posY = y + 0;
				hand2Text.fillDraw(canvas, posX, posY);
			}
		}
	}

	/**
	 * Uses the cached bitmap for the user if present; on a cache miss it only logs and keeps the
	 * current image.
	 */
	public void updateAvatar(long user_id)
	{
		Bitmap bitmap = GameApp.bitmapCache.get(user_id);
		if (bitmap == null)
		{
			Log.log("FB", "image is null on PlayerSeat");
		}
		else
		{
			Log.log("FB", "image is  not null on PlayerSeat");
		}
		if (bitmap != null)
		{
			avatarView.setImageBitmap(bitmap);
			avatarView.invalidate();
		}
	}

}
