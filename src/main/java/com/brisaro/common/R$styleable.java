/*
 * Pairs int arrays with small int constants equal to their positions: b to e are 0 to 3 for a's
 * four entries, g to k 0 to 4 for f, m 0 for l, o to z and A to C 0 to 14 for n's fifteen, F 0 for
 * D and E, H and I 0 and 1 for G.
 */
package com.brisaro.common;

public abstract class R$styleable {
    public static final int A = 12;
    public static final int B = 13;
    public static final int C = 14;
    public static final int F = 0;
    public static final int H = 0;
    public static final int I = 1;
    public static final int b = 0;
    public static final int c = 1;
    public static final int d = 2;
    public static final int e = 3;
    public static final int g = 0;
    public static final int h = 1;
    public static final int i = 2;
    public static final int j = 3;
    public static final int k = 4;
    public static final int m = 0;
    public static final int o = 0;
    public static final int p = 1;
    public static final int q = 2;
    public static final int r = 3;
    public static final int s = 4;
    public static final int t = 5;
    public static final int u = 6;
    public static final int v = 7;
    public static final int w = 8;
    public static final int x = 9;
    public static final int y = 10;
    public static final int z = 11;
    /**
     * Every array lists ascending values; arrays are not constants, so readers fetch them at run
     * time.
     */
    public static final int[] a = {2130968631, 2130968879, 2130969165, 2130969282};
    public static final int[] f = {2130968701, 2130968702, 2130968703, 2130968704, 2130968705};
    public static final int[] l = {2130968832};
    public static final int[] n = {2130968903, 2130968904, 2130968905, 2130968906, 2130969039, 2130969040, 2130969058, 2130969059,
            2130969060, 2130969061, 2130969185, 2130969186, 2130969187, 2130969188, 2130969281};
    public static final int[] D = {2130969280};
    public static final int[] E = {2130969280};
    public static final int[] G = {2130968721, 2130968984};
}
