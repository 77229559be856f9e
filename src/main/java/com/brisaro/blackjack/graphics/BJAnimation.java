/*
 * Cuts a sprite sheet into a 4 by 2 grid of BjPart pieces that share one Camera, then draws them
 * as one picture centered on a given point. parts is indexed [column][row], and draw gives each
 * piece the same grid origin that was used to cut it.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brisaro.blackjack.activities.GameBoard;

public class BJAnimation
{
  private Bitmap spriteSheet;
  public BjPart parts[][];
  public int num_x, num_y;

  String title = "Blackjack";
  private boolean visible;

  private int frameIndex = 0;
  Camera camera = new Camera();
  private float partWidth;
  private float partHeight;
  private Paint paint;
  private Rect textBounds;
  private float halfWidth;
  private float halfHeight;
  private Matrix matrix;
  float angle;
  
  public BJAnimation(Bitmap spriteSheet)
  {
    this.spriteSheet = spriteSheet;
    paint = new Paint();
    paint.setColor(Color.GREEN);
    paint.setTextSize(30);
    textBounds = new Rect();
    paint.getTextBounds(title, 0, title.length(), textBounds);
    
    halfWidth = GameBoard.screenWidth * 0.5f;
    halfHeight = GameBoard.screenHeight * 0.5f;
    
    matrix = new Matrix();
    angle = 0;
    
    num_x = 4;
    num_y = 2;
    parts = new BjPart[num_x][num_y];
    camera.setLocation(0, 0, -100);
    
    // Part edges are truncated to ints: with a width of 402, each part is 100 px wide, so columns
    // 200 and 401 fall in no part.
    partWidth = spriteSheet.getWidth() / (float)num_x;
    partHeight = spriteSheet.getHeight() / (float)num_y;
    

    
    for (int i=0;i<num_y;++i)
    {
      for (int j=0;j<num_x;++j)
      {
        int left = (int)(j * partWidth);
        int top = (int)(i * partHeight);
        parts[j][i] = new BjPart(spriteSheet, new Rect(left, top, left + (int)partWidth, top + (int)partHeight), camera);
      }
    }
  }
  
  public boolean isVisible()
  {
    return visible;
  }
  
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  
  public void draw(Canvas canvas, float scale, int x, int y)
  {
    if (!visible)
      return;

    canvas.save();
    // Offsets by half the scaled sheet size so the sheet's center lands on (x, y): width 400,
    // scale 0.5 and x 300 give a left edge of 200.
    canvas.translate(x - spriteSheet.getWidth() * scale * 0.5f, y - spriteSheet.getHeight() * scale * 0.5f);
    
    canvas.scale(scale, scale);
    
    for (int i=0;i<num_y;++i)
    {
      for (int j=0;j<num_x;++j)
      {
        int left = (int)(j * partWidth);
        int top = (int)(i * partHeight);
        parts[j][i].draw(canvas, left, top);
      }
    }
    
    canvas.restore();
  }
  
  
}
