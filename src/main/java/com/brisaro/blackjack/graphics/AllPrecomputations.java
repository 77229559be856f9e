/*
 * Holds screen-layout values as public static fields that the drawing code shares, and turns sizes
 * given as fractions of the screen's shorter side into pixels. precompute must run first. It fixes
 * WIDTH and HEIGHT, which both get overloads and inplaceConversionFromRelativeToAbsolute multiply
 * by, and it allocates the per-seat arrays. After that, computeSpeaks (or computeSpeaksforTour,
 * for two seats) reads SEAT_POSITIONS and SEAT_WIDTH to build a small triangle beside each seat
 * with its Path, and sizes SPEAK_CORNER_RADIUS and SPEAK_HEIGHT.
 */
package com.brisaro.blackjack.graphics;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.brisaro.blackjack.GameApp;

public class AllPrecomputations {


    /**
     * Longer and shorter screen side in pixels whatever the orientation; HEIGHT is the base every
     * relative length is multiplied by.
     */
    public static int
            WIDTH,
            HEIGHT;
    /**
     * RATIO is WIDTH / HEIGHT, so at least 1 after precompute; WIDTH_DIMENSION stretches the fixed
     * 64 units by it, e.g. 1920x1080 gives about 113.78.
     */
    public static float
            RATIO,
            WIDTH_DIMENSION;
    public static final float
            HEIGHT_DIMENSION = 64f;

    public static final boolean
            SPEAK_DIRECTION_IS_RIGHT[] = new boolean[]{false,true,true,true};

    public static PointF
            SEAT_POSITIONS[],
            SEAT_CENTER[],
            SIT_BUTTON_POSITIONS[];

    public static RectF
            PROGRESS_RECT[],
            HAND_VALUES_RECT[],
            SEAT_RECT[],
            SIT_BUTTON_RECT[],
            SEAT_WINNER_RECT[],
            SPEAK_CLOSED_RECT[];


    public static float
            SEAT_AVATAR_HEIGHT,
            BJ_ICON_SCALE,
            BJ_ICON_WIDTH,
            BJ_ICON_HEIGHT,
            BJ_ICON_RELATIVE_HEIGHT,
            SEAT_WIDTH,
            SEAT_HEIGHT,
            SEAT_CORNER_RADIUS,
            SEAT_WINNER_RECT_THICKNESS,
            SPEAK_HEIGHT,
            SPEAK_CORNER_RADIUS;

    /**
     * One row per seat of six floats x1,y1,x2,y2,x3,y3: 4 rows after computeSpeaks, 2 after
     * computeSpeaksforTour.
     */
    public static float SPEAK_TRIANGLE[][];

    public static Path
            SEAT_PATH[],
            SPEAK_TRIANGLE_PATHS[];

    public static Point
            BET_HOLDER;


    /**
     * Fractions of HEIGHT turned into pixels by get(float); e.g. 0.015625 is 1/64, so with HEIGHT
     * 1080 it becomes 16.875 px.
     */
    public static final float
            SEAT_AVATAR_HEIGHT_REL = 0.15625f,
            SEAT_CORNER_RADIUS_REL = 0.015625f,
            SEAT_WINNER_RECT_THICKNESS_REL = 0.015625f,
            SEAT_WINNER_RECT_THICKNESS_DIMENSION = 1f,
            SPEAK_HEIGHT_REL = 0.046875f,
            SPEAK_CORNER_RADIUS_REL = 0.015625f,
            GIFT_SIZE_REL = 0.1f,
            GIFT_SIZE_DIMENSION = 12f;

    public static void precompute(int pWidth, int pHeight) {
        // Puts the longer side in WIDTH so callers may pass either order; equal sizes take the
        // else branch with the same result.
        if (pWidth > pHeight) {
            WIDTH = pWidth;
            HEIGHT = pHeight;
        } else {
            HEIGHT = pWidth;
            WIDTH = pHeight;
        }
        RATIO = (float)WIDTH / (float)HEIGHT;
        WIDTH_DIMENSION = HEIGHT_DIMENSION * RATIO;

        // Each call replaces these arrays with empty slots; computeSpeaks dereferences
        // SEAT_POSITIONS[0..3], so those points must be stored after this and before it.
        int size = 4;
        SEAT_POSITIONS = new PointF[size];
        SEAT_PATH = new Path[size];
        SEAT_WINNER_RECT = new RectF[size];
        SEAT_CENTER = new PointF[4];
        SEAT_RECT = new RectF[4];
        SIT_BUTTON_RECT = new RectF[4];
        SIT_BUTTON_POSITIONS = new PointF[4];

        SEAT_CORNER_RADIUS = get(SEAT_CORNER_RADIUS_REL);
        SEAT_WINNER_RECT_THICKNESS = get(SEAT_WINNER_RECT_THICKNESS_REL);
        SEAT_AVATAR_HEIGHT = get(SEAT_AVATAR_HEIGHT_REL);
        BJ_ICON_SCALE = 4;

        BJ_ICON_WIDTH = 216;
        BJ_ICON_HEIGHT = 187;

        // 187 / 2160 gives about 0.0866.
        BJ_ICON_RELATIVE_HEIGHT = BJ_ICON_HEIGHT / 2160f;



    }

    /**
     * Uses SEAT_WIDTH and GameApp.density as they stand when called, and replaces both triangle
     * arrays on every call.
     */
    public static void computeSpeaks() {
        SPEAK_TRIANGLE = new float[4][6];//x1,y1,x2,y2,x3,y3

        // Seat 0 points right: tip on the seat's right edge, base 7.5 dp left of it and 6 dp tall;
        // e.g. density 2, seat at (100, 200), SEAT_WIDTH 150 gives (235,194), (235,206),
        // (250,200). Seats 1 to 3 point left, base at x + 6.5 dp and tip at x + 1.5 dp.
        setPoint(SPEAK_TRIANGLE[0], 0, SEAT_POSITIONS[0].x + SEAT_WIDTH - 7.5f * GameApp.density, SEAT_POSITIONS[0].y - 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[0], 1, SEAT_POSITIONS[0].x + SEAT_WIDTH - 7.5f * GameApp.density, SEAT_POSITIONS[0].y + 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[0], 2, SEAT_POSITIONS[0].x + SEAT_WIDTH, SEAT_POSITIONS[0].y);

        setPoint(SPEAK_TRIANGLE[1], 0, SEAT_POSITIONS[1].x + 6.5f*GameApp.density,  SEAT_POSITIONS[1].y - 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[1], 1, SEAT_POSITIONS[1].x + 6.5f*GameApp.density,  SEAT_POSITIONS[1].y + 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[1], 2, SEAT_POSITIONS[1].x + 6.5f * GameApp.density  - 5f * GameApp.density , SEAT_POSITIONS[1].y);

        setPoint(SPEAK_TRIANGLE[2],0, SEAT_POSITIONS[2].x + 6.5f*GameApp.density , SEAT_POSITIONS[2].y - 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[2],1, SEAT_POSITIONS[2].x + 6.5f*GameApp.density , SEAT_POSITIONS[2].y + 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[2],2, SEAT_POSITIONS[2].x + 6.5f * GameApp.density  - 5f * GameApp.density , SEAT_POSITIONS[2].y);

        setPoint(SPEAK_TRIANGLE[3],0, SEAT_POSITIONS[3].x + 6.5f*GameApp.density , SEAT_POSITIONS[3].y - 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[3],1, SEAT_POSITIONS[3].x + 6.5f*GameApp.density , SEAT_POSITIONS[3].y + 3 * GameApp.density);
        setPoint(SPEAK_TRIANGLE[3],2, SEAT_POSITIONS[3].x + 6.5f * GameApp.density  - 5f * GameApp.density , SEAT_POSITIONS[3].y);

        SPEAK_TRIANGLE_PATHS = new Path[4];
        // Each Path visits the three points and draws back to the first with lineTo, forming a
        // closed outline.
        for (int i=0;i<SPEAK_TRIANGLE_PATHS.length;i++) {
            SPEAK_TRIANGLE_PATHS[i] = new Path();
            SPEAK_TRIANGLE_PATHS[i].moveTo(SPEAK_TRIANGLE[i][0], SPEAK_TRIANGLE[i][1]);
            SPEAK_TRIANGLE_PATHS[i].lineTo(SPEAK_TRIANGLE[i][2], SPEAK_TRIANGLE[i][3]);
            SPEAK_TRIANGLE_PATHS[i].lineTo(SPEAK_TRIANGLE[i][4], SPEAK_TRIANGLE[i][5]);
            SPEAK_TRIANGLE_PATHS[i].lineTo(SPEAK_TRIANGLE[i][0], SPEAK_TRIANGLE[i][1]);
        }

        SPEAK_CORNER_RADIUS = get(SPEAK_CORNER_RADIUS_REL);
        SPEAK_HEIGHT = get(SPEAK_HEIGHT_REL);
    }

    /**
     * Same geometry as seats 0 and 1 of computeSpeaks, but the arrays now have length 2, so code
     * indexing seats 2 or 3 afterwards would go out of bounds.
     */
    public static void computeSpeaksforTour(){
        SPEAK_TRIANGLE=new float[2][6];

        setPoint(SPEAK_TRIANGLE[0],0,SEAT_POSITIONS[0].x+SEAT_WIDTH-7.5f*GameApp.density,SEAT_POSITIONS[0].y-3*GameApp.density);
        setPoint(SPEAK_TRIANGLE[0],1,SEAT_POSITIONS[0].x+SEAT_WIDTH-7.5f*GameApp.density,SEAT_POSITIONS[0].y+3*GameApp.density);
        setPoint(SPEAK_TRIANGLE[0],2,SEAT_POSITIONS[0].x+SEAT_WIDTH,SEAT_POSITIONS[0].y);

        setPoint(SPEAK_TRIANGLE[1],0,SEAT_POSITIONS[1].x+6.5f*GameApp.density,SEAT_POSITIONS[1].y-3*GameApp.density);
        setPoint(SPEAK_TRIANGLE[1],1,SEAT_POSITIONS[1].x+6.5f*GameApp.density,SEAT_POSITIONS[1].y+3*GameApp.density);
        setPoint(SPEAK_TRIANGLE[1],2,SEAT_POSITIONS[1].x+6.5f*GameApp.density-5f*GameApp.density,SEAT_POSITIONS[1].y);

        SPEAK_TRIANGLE_PATHS = new Path[2];
        for (int i=0;i<SPEAK_TRIANGLE_PATHS.length;i++) {
            SPEAK_TRIANGLE_PATHS[i] = new Path();
            SPEAK_TRIANGLE_PATHS[i].moveTo(SPEAK_TRIANGLE[i][0], SPEAK_TRIANGLE[i][1]);
            SPEAK_TRIANGLE_PATHS[i].lineTo(SPEAK_TRIANGLE[i][2], SPEAK_TRIANGLE[i][3]);
            SPEAK_TRIANGLE_PATHS[i].lineTo(SPEAK_TRIANGLE[i][4], SPEAK_TRIANGLE[i][5]);
            SPEAK_TRIANGLE_PATHS[i].lineTo(SPEAK_TRIANGLE[i][0], SPEAK_TRIANGLE[i][1]);
        }

        SPEAK_CORNER_RADIUS=get(SPEAK_CORNER_RADIUS_REL);
        SPEAK_HEIGHT=get(SPEAK_HEIGHT_REL);
}

    /**
     * Point k fills slots 2k and 2k+1, so point 2 fills slots 4 and 5.
     */
    private static void setPoint(float buf[], int pointIndex, float x, float y) {
        buf[pointIndex * 2 + 0] = x;
        buf[pointIndex * 2 + 1] = y;
    }

    /**
     * Returns a new RectF with every edge times HEIGHT, leaving the argument as it is; e.g. left
     * 0.5 with HEIGHT 1080 gives 540.
     */
    public static RectF get(RectF pRelRect) {
        return new RectF(HEIGHT * pRelRect.left, HEIGHT * pRelRect.top, HEIGHT * pRelRect.right, HEIGHT * pRelRect.bottom);
    }

    /**
     * Scales each element in place, row by row, so ragged rows work; a second call on the same
     * array scales it again.
     */
    public static void inplaceConversionFromRelativeToAbsolute(float absoluteArray[][]) {
        for (int i=0;i< absoluteArray.length;i++) {
            for (int j=0;j<absoluteArray[i].length;j++) {
                absoluteArray[i][j] = absoluteArray[i][j] * HEIGHT;
            }
        }
    }

    /**
     * With HEIGHT still 0, before precompute, every result is 0.
     */
    public static float get(float pRelLength) {
        return HEIGHT * pRelLength;
    }

}
