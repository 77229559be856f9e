/*
 * Draws a text label with its own offset, horizontal scale and alpha, either over a background
 * bitmap or inside a colored rounded box, and can reveal the text one letter at a time. Each
 * constructor measures the text once and derives the baseline and centered left edge that the
 * drawing uses. nextLetter moves the letter being animated into letters and starts the next one.
 * draw paints finished letters at their final places and slides the current one in from the right
 * edge as progress goes from 0 to 1. empty and fill reset or complete that sequence, while
 * fillDraw ignores it and draws the whole string centered.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.common.CommonApplication;

import java.util.ArrayList;

import unnamed.LevelCalculator;

public class AnimatedText
{
  public Paint paint;
  public String text;
  private Rect textBounds;
  private float baselineY;
  private float textLeft;
  private float textRight;
  private int fillColor;
  public RectF bounds;
  public Bitmap background = null;
  public Sprite foreground;
  public ArrayList<Letter> letters;
  private float translateY;
  public Matrix matrix;
  private int borderColor;
  private int textColor;
  /**
   * Summed widths of the letters started so far, i.e. how far right of textLeft the next letter
   * lands.
   */
  private float advance;
  private float[] letterWidths;
  private String[] characters;
  Letter currentLetter;
  int letterIndex;
  private float scaleX = 1;
  private float alpha = 1;
  private float translateX;
  private LinearGradient gradient;
  /**
   * 0 puts the current letter at the right edge of bounds, 1 at its final place; at 1 or above it
   * is not drawn.
   */
  private float progress;
  private boolean visible;
  float cornerRadius;


  public float getTranslateY()
  {
    return translateY;
  }


  public void setTranslateY(float translateY)
  {
    this.translateY = translateY;
  }


  public float getTranslateX()
  {
    return translateX;
  }


  public void setTranslateX(float translateX)
  {
    this.translateX = translateX;
  }


  public float getAlpha()
  {
    return alpha;
  }


  public void setAlpha(float alpha)
  {
    this.alpha = alpha;
  }


  public float getScaleX()
  {
    return scaleX;
  }


  public void setScaleX(float scaleX)
  {
    this.scaleX = scaleX;
  }


  public boolean isVisible()
  {
    return visible;
  }


  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }


  public float getProgress()
  {
    return progress;
  }


  public void setProgress(float progress)
  {
    this.progress = progress;
  }


  /**
   * The first bitmap is the box, and bounds take its size; pBackground becomes the foreground
   * sprite. Text size is screenHeight * 20 / 480, e.g. 45 px on a 1080-high screen, and no fill
   * color, gradient or corner radius is set here.
   */
  public AnimatedText(Bitmap background, String pText, int textColor, int borderColor, Bitmap pBackground)
  {
    this.background = background;
    text = pText;
    bounds = new RectF(0, 0, background.getWidth(), background.getHeight());
    paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setTextSize(GameBoard.screenHeight * 20 / 480f);
    paint.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
    progress = 0f;
    
    this.textColor = textColor;
    this.borderColor = borderColor;
    
    characters = pText.split("");
    
    textBounds = new Rect();
    paint.getTextBounds(pText, 0, pText.length(), textBounds);
    letterWidths = new float[pText.length()];
    paint.getTextWidths(pText, 0, pText.length(), letterWidths);
    
    letters = new ArrayList<Letter>();
    
    // Centers the text height vertically with the baseline at its bottom: a box 60 high and text
    // 20 high give 20 + 20 = 40.
    baselineY = textBounds.height() + (bounds.height() - textBounds.height()) * 0.5f;
    // Left edge of the horizontally centered text; letter positions are counted from here.
    textLeft = (bounds.width() - textBounds.width()) * 0.5f;
    textRight = textLeft + textBounds.width();
    
    foreground = new Sprite(pBackground);
  }
  
  public AnimatedText(int pFillColor, int width, int height, String pText, int textColor, int borderColor, Bitmap pBackground, int fontSize)
  {
    text = pText;
    fillColor = pFillColor;
    bounds = new RectF(0, 0, width, height);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.BLACK);
    paint.setTextSize(fontSize * GameApp.density * GameBoard.uiScale);
    paint.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
    progress = 0f;
    
    
    this.textColor = textColor;
    this.borderColor = borderColor;
    
    characters = pText.split("");
    
    textBounds = new Rect();
    paint.getTextBounds(pText, 0, pText.length(), textBounds);
    letterWidths = new float[pText.length()];
    paint.getTextWidths(pText, 0, pText.length(), letterWidths);
    
    letters = new ArrayList<Letter>();
    
    baselineY = textBounds.height() + (bounds.height() - textBounds.height()) * 0.5f;
    textLeft = (bounds.width() - textBounds.width()) * 0.5f;
    textRight = textLeft + textBounds.width();
    
    foreground = new Sprite(pBackground);
    
    // Adding 0xf0000000 gives the middle stops alpha 0xf0 when fillColor has zero alpha, while the
    // outer stops keep fillColor as given; the gradient runs along the top edge, so it varies only
    // in x.
    int colors[] = new int[] {
        fillColor + 0x00000000,
        fillColor + 0xf0000000,
        fillColor + 0xf0000000,
        fillColor + 0x00000000};
    float positions[] = new float[] {
        0.0f,
        0.3f,
        0.7f,
        1.0f};
    
    gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.top, colors, positions, Shader.TileMode.REPEAT);
  }
  
  /**
   * Sizes bounds to the text plus pPadding, which centering then splits evenly: text 100x20 with
   * padding 10 gives a 110x30 box, textLeft 5 and baselineY 25.
   */
  public AnimatedText(int pFillColor, int pPadding, String pText, int textColor, int borderColor, Bitmap pBackground, int fontSize)
  {
    text = pText;
    fillColor = pFillColor;

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.BLACK);
    paint.setTextSize(fontSize * GameApp.density * GameBoard.uiScale);
    paint.setTypeface(CommonApplication.getInstance().robotoSlabBoldTypeface);
    progress = 0f;

    cornerRadius = 3 * GameApp.density * GameBoard.uiScale;

    this.textColor = textColor;
    this.borderColor = borderColor;

    characters = pText.split("");

    textBounds = new Rect();
    paint.getTextBounds(pText, 0, pText.length(), textBounds);

    bounds = new RectF();
    bounds.left = 0;
    bounds.top = 0;
    bounds.right = textBounds.width() + pPadding;
    bounds.bottom = textBounds.height() + pPadding;

    letterWidths = new float[pText.length()];
    paint.getTextWidths(pText, 0, pText.length(), letterWidths);

    letters = new ArrayList<Letter>();

    baselineY = textBounds.height() + (bounds.height() - textBounds.height()) * 0.5f;
    textLeft = (bounds.width() - textBounds.width()) * 0.5f;
    textRight = textLeft + textBounds.width();

    foreground = new Sprite(pBackground);

    int colors[] = new int[] {
            fillColor + 0x00000000,
            fillColor + 0xf0000000,
            fillColor + 0xf0000000,
            fillColor + 0x00000000};
    float positions[] = new float[] {
            0.0f,
            0.3f,
            0.7f,
            1.0f};

    gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.top, colors, positions, Shader.TileMode.REPEAT);
  }
  
  public void fillDraw(Canvas canvas, float offsetX, float offsetY)
  {
    // A hidden label draws nothing and leaves the canvas untouched.
    if (!visible)
      return;
    
    canvas.save();
    canvas.translate(translateX + offsetX, translateY + offsetY);
    
    // Scales only in x about the box center, so as scaleX runs toward 0 the box narrows in place.
    canvas.translate(bounds.width() * 0.5f, bounds.height() * 0.5f);
    canvas.scale(scaleX, 1);
    canvas.translate(-bounds.width() * 0.5f, -bounds.height() * 0.5f);
    
    paint.setStrokeWidth(1);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(fillColor);
    Color.argb(0, 255, 255, 255);
    Color.alpha(0x0fffffff);
    // setColor replaces the paint's alpha, so setAlpha must follow each setColor; alpha is a 0 to
    // 1 fraction, 1 giving 255.
    paint.setAlpha((int)(alpha * 255));
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    
    paint.setStrokeWidth(2);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(borderColor);
    paint.setAlpha((int)(alpha * 255));
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(textColor);
    paint.setAlpha((int)(alpha * 255));
    
    // center the text inside the bounds
    float pointWidth = (textBounds.right + textBounds.left) / 2f;
    float pointHeight = (textBounds.bottom + textBounds.top) / 2f;
    
    float bWidth = (bounds.right + bounds.left) / 2;
    float bHeight = (bounds.bottom + bounds.top) / 2;
    
    
    canvas.save();
    // Anything wider or taller than the box is cut off.
    canvas.clipRect(bounds);
    
    // Moves the midpoint of the text bounds, measured from the baseline origin, onto the box
    // center: textBounds left 2, right 102, top -18, bottom 2 in a 110x30 box shift by (3, 23).
    canvas.translate(bWidth - pointWidth, bHeight - pointHeight);
    canvas.drawText(text, 0, 0, paint);
    canvas.restore();
    // The two restores balance the outer save and the clip save.
    canvas.restore();
  }
  
  public void draw(Canvas canvas, float offsetX, float offsetY)
  {
    if (!visible)
      return;
    
    
    canvas.save();
    canvas.translate(translateX + offsetX, translateY + offsetY);
    
    // With a background bitmap, its size is the scale pivot and the foreground is centered on it;
    // otherwise bounds takes that role and the box is drawn.
    if (background != null) {
      canvas.translate(background.getWidth() * 0.5f, background.getHeight() * 0.5f);
      canvas.scale(scaleX, 1);
      canvas.translate(-background.getWidth() * 0.5f, -background.getHeight() * 0.5f);
      
      paint.setAlpha((int)(255 * alpha));
      canvas.drawBitmap(background, 0, 0, paint);
      
      if (foreground.getImage() != null) {
        int sp_x = (int)(0.5f * (background.getWidth() - foreground.getImage().getWidth()));
        int sp_y = (int)(0.5f * (background.getHeight() - foreground.getImage().getHeight()));
        foreground.draw(canvas, sp_x, sp_y);
      }
    } else {

      canvas.translate(bounds.width() * 0.5f, bounds.height() * 0.5f);
      canvas.scale(scaleX, 1);
      canvas.translate(-bounds.width() * 0.5f, -bounds.height() * 0.5f);

      // The sprite is drawn before the box, so the box fill is painted over it.
      if (foreground.getImage() != null) {
        int sp_x = (int)((int)(bounds.width() - foreground.getImage().getWidth()) * 0.5f);
        int sp_y = (int)((int)(bounds.height() - foreground.getImage().getHeight()) * 0.5f);
        foreground.draw(canvas, sp_x, sp_y);
      }
      
      
      paint.setStrokeWidth(2);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(LevelCalculator.withAlpha(fillColor, alpha));
      canvas.drawRoundRect(bounds, 4, 4, paint);
      paint.setStrokeWidth(3);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(LevelCalculator.withAlpha(borderColor, alpha));
      canvas.drawRoundRect(bounds, 4, 4, paint);
    }
    
    canvas.save();
    
    for (int i=0;i<letters.size();++i)
    {
      String string = letters.get(i).character;
      // bounds.width() - xOffset equals textLeft plus the widths of the letters before this one.
      float xCoord = bounds.width() - letters.get(i).xOffset;

      paint.setStyle(Paint.Style.FILL);
      paint.setColor(LevelCalculator.withAlpha(textColor, alpha));
      canvas.drawText(string, xCoord, baselineY, paint);
    }
    
    if (currentLetter != null && progress < 1)
    {
      canvas.save();
      // With a box 200 wide, textLeft 50 and advance 30, xOffset is 120, so progress 0.5 draws at
      // 140 and progress 1 at 80, the final place.
      canvas.translate(bounds.width() - currentLetter.xOffset * progress, baselineY);
      
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(LevelCalculator.withAlpha(textColor, alpha));
      canvas.drawText(currentLetter.character, 0, 0, paint);
      canvas.restore();
    }
    
    canvas.restore();
    canvas.restore();
  }
  
  /**
   * Commits the current letter, then starts the next if any remain. With n letters, n + 1 calls
   * are needed for all of them to reach letters, because the last call only commits. An empty text
   * has no widths, so no letter is ever started.
   */
  public void nextLetter()
  {
    if (currentLetter != null)
      letters.add(currentLetter);
    
    if (letterIndex < letterWidths.length)
    {
      Letter letter = new Letter();
      // Letter k is characters[k]: split("") gives no leading empty element. letterWidths, not
      // characters, limits how many letters are started.
      letter.character = characters[letterIndex];
      // Kept as a distance back from the right edge so that draw can scale it by progress.
      letter.xOffset = bounds.width() - textLeft - advance;
      currentLetter = letter;
      advance += letterWidths[letterIndex];
      letterIndex++;
    }
  }
  
  /**
   * Restarts the reveal from the first letter; visibility and progress stay as they were.
   */
  public void empty()
  {
    letters.clear();
    letterIndex = 0;
    advance = 0;
    currentLetter = null;
  }

  /**
   * Runs the whole reveal at once. The first nextLetter starts letter 0, and each loop pass
   * commits one letter and starts the next, so for "abc" letters ends as a, b, c at their final
   * places. The counters are reset but letters is kept, and the label is left hidden.
   */
  public void fill()
  {
    empty();

    visible = false;
    nextLetter();

    for (int i=0;i<letterWidths.length;++i) {
      nextLetter();
    }

    letterIndex = 0;
    advance = 0;
    currentLetter = null;
  }
  
  
  
  /**
   * One revealed character and its final offset back from the right edge of bounds; the private
   * constructor means only AnimatedText code creates them.
   */
  class Letter
  {
    public String character;
    public float xOffset;

    private Letter() {}
  }
  


}
