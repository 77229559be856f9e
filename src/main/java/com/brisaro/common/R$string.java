/*
 * Holds 337 named int constants whose values rise strictly from 2131623957 to 2131625208 when read
 * in the order a to z, A to Z, a0 to z0, A0 to Z0, and so on through the suffixes up to y5, so no
 * two fields share a value. The fields are declared sorted by name, capitals before lowercase, so
 * declaration order is not numeric order. Nothing is computed and no state changes; other code
 * only reads these values through the class name.
 */
package com.brisaro.common;

/**
 * Abstract, so new cannot create an instance, and none is needed since every member is static.
 * Each field is a static final int set from a literal, which Java treats as a constant: code
 * compiled against this class keeps its own copy of the number, so after a value here is edited
 * every reader must be rebuilt to see it.
 */
public abstract class R$string {
    /**
     * The unsuffixed capitals A to Z run from 2131624062 to 2131624146, directly after z at
     * 2131624061. Steps between neighbours vary, for example C is 2131624064 and D is 2131624066,
     * so the values are not contiguous and no field can be reached by adding a fixed offset to
     * another.
     */
    public static final int A = 2131624062;
    /**
     * A0 to Z0 run from 2131624288 to 2131624394; A0 is one above z0 at 2131624287 and Z0 stays
     * three below a1 at 2131624397, so the capital run with suffix 0 follows the lowercase run
     * with the same suffix.
     */
    public static final int A0 = 2131624288;
    /**
     * A1 to Z1 span 2131624506 to 2131624554. The jump from z1 at 2131624477 up to A1 is 29, the
     * widest gap between two suffix groups here, while L1 through Z1 take fifteen consecutive
     * values from 2131624540 to 2131624554.
     */
    public static final int A1 = 2131624506;
    /**
     * A2 to Z2 cover 2131624610 to 2131624684, starting one above z2 and ending three below a3 at
     * 2131624687.
     */
    public static final int A2 = 2131624610;
    /**
     * A3 to Z3 cover 2131624760 to 2131624877, from one above z3 to one below a4.
     */
    public static final int A3 = 2131624760;
    /**
     * A4 to Z4 cover 2131624983 to 2131625126. Between C4 at 2131624989 and D4 at 2131625005 lies
     * a step of 16, and Z4 is one below a5, the first field of the last lowercase group.
     */
    public static final int A4 = 2131624983;
    public static final int B = 2131624063;
    public static final int B0 = 2131624289;
    public static final int B1 = 2131624507;
    public static final int B2 = 2131624611;
    public static final int B3 = 2131624764;
    public static final int B4 = 2131624988;
    public static final int C = 2131624064;
    public static final int C0 = 2131624290;
    public static final int C1 = 2131624508;
    public static final int C2 = 2131624619;
    public static final int C3 = 2131624765;
    public static final int C4 = 2131624989;
    public static final int D = 2131624066;
    public static final int D0 = 2131624294;
    public static final int D1 = 2131624510;
    public static final int D2 = 2131624620;
    public static final int D3 = 2131624766;
    public static final int D4 = 2131625005;
    public static final int E = 2131624069;
    public static final int E0 = 2131624295;
    public static final int E1 = 2131624519;
    public static final int E2 = 2131624623;
    public static final int E3 = 2131624767;
    public static final int E4 = 2131625052;
    public static final int F = 2131624072;
    public static final int F0 = 2131624297;
    public static final int F1 = 2131624520;
    public static final int F2 = 2131624624;
    public static final int F3 = 2131624769;
    public static final int F4 = 2131625066;
    public static final int G = 2131624077;
    public static final int G0 = 2131624304;
    public static final int G1 = 2131624521;
    public static final int G2 = 2131624625;
    public static final int G3 = 2131624770;
    public static final int G4 = 2131625067;
    public static final int H = 2131624084;
    public static final int H0 = 2131624305;
    public static final int H1 = 2131624522;
    public static final int H2 = 2131624627;
    public static final int H3 = 2131624771;
    public static final int H4 = 2131625068;
    public static final int I = 2131624086;
    public static final int I0 = 2131624310;
    public static final int I1 = 2131624525;
    public static final int I2 = 2131624628;
    public static final int I3 = 2131624772;
    public static final int I4 = 2131625070;
    public static final int J = 2131624087;
    public static final int J0 = 2131624321;
    public static final int J1 = 2131624533;
    public static final int J2 = 2131624629;
    public static final int J3 = 2131624773;
    public static final int J4 = 2131625089;
    public static final int K = 2131624093;
    public static final int K0 = 2131624322;
    public static final int K1 = 2131624539;
    public static final int K2 = 2131624630;
    public static final int K3 = 2131624774;
    public static final int K4 = 2131625090;
    public static final int L = 2131624104;
    public static final int L0 = 2131624324;
    public static final int L1 = 2131624540;
    public static final int L2 = 2131624634;
    public static final int L3 = 2131624775;
    public static final int L4 = 2131625100;
    public static final int M = 2131624105;
    public static final int M0 = 2131624326;
    public static final int M1 = 2131624541;
    public static final int M2 = 2131624642;
    public static final int M3 = 2131624777;
    public static final int M4 = 2131625101;
    public static final int N = 2131624106;
    public static final int N0 = 2131624327;
    public static final int N1 = 2131624542;
    public static final int N2 = 2131624647;
    public static final int N3 = 2131624788;
    public static final int N4 = 2131625102;
    public static final int O = 2131624107;
    public static final int O0 = 2131624328;
    public static final int O1 = 2131624543;
    public static final int O2 = 2131624654;
    public static final int O3 = 2131624794;
    public static final int O4 = 2131625104;
    public static final int P = 2131624108;
    public static final int P0 = 2131624330;
    public static final int P1 = 2131624544;
    public static final int P2 = 2131624655;
    public static final int P3 = 2131624796;
    public static final int P4 = 2131625106;
    public static final int Q = 2131624109;
    public static final int Q0 = 2131624343;
    public static final int Q1 = 2131624545;
    public static final int Q2 = 2131624656;
    public static final int Q3 = 2131624798;
    public static final int Q4 = 2131625107;
    public static final int R = 2131624113;
    public static final int R0 = 2131624347;
    public static final int R1 = 2131624546;
    public static final int R2 = 2131624664;
    public static final int R3 = 2131624806;
    public static final int R4 = 2131625109;
    public static final int S = 2131624116;
    public static final int S0 = 2131624357;
    public static final int S1 = 2131624547;
    public static final int S2 = 2131624665;
    public static final int S3 = 2131624814;
    public static final int S4 = 2131625112;
    public static final int T = 2131624119;
    public static final int T0 = 2131624364;
    public static final int T1 = 2131624548;
    public static final int T2 = 2131624673;
    public static final int T3 = 2131624817;
    public static final int T4 = 2131625113;
    public static final int U = 2131624120;
    public static final int U0 = 2131624365;
    public static final int U1 = 2131624549;
    public static final int U2 = 2131624676;
    public static final int U3 = 2131624831;
    public static final int U4 = 2131625114;
    public static final int V = 2131624121;
    public static final int V0 = 2131624366;
    public static final int V1 = 2131624550;
    public static final int V2 = 2131624677;
    public static final int V3 = 2131624836;
    public static final int V4 = 2131625116;
    public static final int W = 2131624122;
    public static final int W0 = 2131624367;
    public static final int W1 = 2131624551;
    public static final int W2 = 2131624678;
    public static final int W3 = 2131624854;
    public static final int W4 = 2131625117;
    public static final int X = 2131624130;
    public static final int X0 = 2131624377;
    public static final int X1 = 2131624552;
    public static final int X2 = 2131624679;
    public static final int X3 = 2131624862;
    public static final int X4 = 2131625122;
    public static final int Y = 2131624131;
    public static final int Y0 = 2131624392;
    public static final int Y1 = 2131624553;
    public static final int Y2 = 2131624680;
    public static final int Y3 = 2131624875;
    public static final int Y4 = 2131625125;
    /**
     * Z at 2131624146 ends the unsuffixed capitals; a0 at 2131624148 comes next, so 2131624147 is
     * held by no field in this class.
     */
    public static final int Z = 2131624146;
    public static final int Z0 = 2131624394;
    public static final int Z1 = 2131624554;
    public static final int Z2 = 2131624684;
    public static final int Z3 = 2131624877;
    public static final int Z4 = 2131625126;
    /**
     * a holds 2131623957, the smallest value in the class, and z holds 2131624061. Between them, i
     * through u take thirteen consecutive values from 2131624029 to 2131624041, whereas the step
     * from b to c is 47.
     */
    public static final int a = 2131623957;
    /**
     * a0 to z0 run from 2131624148 to 2131624287, starting two above Z and ending one below A0.
     * The largest step inside this group is from g0 at 2131624182 to h0 at 2131624233, a gap of
     * 51.
     */
    public static final int a0 = 2131624148;
    /**
     * a1 to z1 run from 2131624397 to 2131624477; a1 is three above Z0, and z1 is followed by the
     * 29-wide jump up to A1.
     */
    public static final int a1 = 2131624397;
    /**
     * a2 through v2 take twenty-two consecutive values, 2131624555 to 2131624576, after which w2,
     * x2, y2 and z2 spread up to 2131624609; a2 itself is one above Z1.
     */
    public static final int a2 = 2131624555;
    /**
     * a3 to z3 run from 2131624687 to 2131624759, three above Z2 and one below A3.
     */
    public static final int a3 = 2131624687;
    /**
     * a4 to z4 run from 2131624878 to 2131624982, and a4 through k4 are the eleven consecutive
     * values 2131624878 to 2131624888.
     */
    public static final int a4 = 2131624878;
    /**
     * Only the suffix 5 group stops before z: a5 to y5 hold 25 values from 2131625127 to
     * 2131625208, with no z5 and no capital group after them. y5 is the largest value in the class
     * and stays below the int maximum of 2147483647, so every literal here fits an int.
     */
    public static final int a5 = 2131625127;
    public static final int b = 2131623958;
    public static final int b0 = 2131624151;
    public static final int b1 = 2131624413;
    public static final int b2 = 2131624556;
    public static final int b3 = 2131624688;
    public static final int b4 = 2131624879;
    public static final int b5 = 2131625134;
    public static final int c = 2131624005;
    public static final int c0 = 2131624152;
    public static final int c1 = 2131624415;
    public static final int c2 = 2131624557;
    public static final int c3 = 2131624690;
    public static final int c4 = 2131624880;
    public static final int c5 = 2131625136;
    public static final int d = 2131624007;
    public static final int d0 = 2131624168;
    public static final int d1 = 2131624416;
    public static final int d2 = 2131624558;
    public static final int d3 = 2131624691;
    public static final int d4 = 2131624881;
    public static final int d5 = 2131625137;
    public static final int e = 2131624008;
    public static final int e0 = 2131624170;
    public static final int e1 = 2131624420;
    public static final int e2 = 2131624559;
    public static final int e3 = 2131624692;
    public static final int e4 = 2131624882;
    public static final int e5 = 2131625138;
    public static final int f = 2131624025;
    public static final int f0 = 2131624172;
    public static final int f1 = 2131624426;
    public static final int f2 = 2131624560;
    public static final int f3 = 2131624694;
    public static final int f4 = 2131624883;
    public static final int f5 = 2131625140;
    public static final int g = 2131624027;
    public static final int g0 = 2131624182;
    public static final int g1 = 2131624432;
    public static final int g2 = 2131624561;
    public static final int g3 = 2131624699;
    public static final int g4 = 2131624884;
    public static final int g5 = 2131625146;
    public static final int h = 2131624028;
    public static final int h0 = 2131624233;
    public static final int h1 = 2131624433;
    public static final int h2 = 2131624562;
    public static final int h3 = 2131624705;
    public static final int h4 = 2131624885;
    public static final int h5 = 2131625147;
    public static final int i = 2131624029;
    public static final int i0 = 2131624237;
    public static final int i1 = 2131624434;
    public static final int i2 = 2131624563;
    public static final int i3 = 2131624706;
    public static final int i4 = 2131624886;
    public static final int i5 = 2131625153;
    public static final int j = 2131624030;
    public static final int j0 = 2131624240;
    public static final int j1 = 2131624444;
    public static final int j2 = 2131624564;
    public static final int j3 = 2131624707;
    public static final int j4 = 2131624887;
    public static final int j5 = 2131625155;
    public static final int k = 2131624031;
    public static final int k0 = 2131624241;
    public static final int k1 = 2131624454;
    public static final int k2 = 2131624565;
    public static final int k3 = 2131624708;
    public static final int k4 = 2131624888;
    public static final int k5 = 2131625158;
    public static final int l = 2131624032;
    public static final int l0 = 2131624244;
    public static final int l1 = 2131624455;
    public static final int l2 = 2131624566;
    public static final int l3 = 2131624713;
    public static final int l4 = 2131624891;
    public static final int l5 = 2131625167;
    public static final int m = 2131624033;
    public static final int m0 = 2131624245;
    public static final int m1 = 2131624460;
    public static final int m2 = 2131624567;
    public static final int m3 = 2131624714;
    public static final int m4 = 2131624897;
    public static final int m5 = 2131625168;
    public static final int n = 2131624034;
    public static final int n0 = 2131624246;
    public static final int n1 = 2131624461;
    public static final int n2 = 2131624568;
    public static final int n3 = 2131624720;
    public static final int n4 = 2131624898;
    public static final int n5 = 2131625171;
    public static final int o = 2131624035;
    public static final int o0 = 2131624247;
    public static final int o1 = 2131624464;
    public static final int o2 = 2131624569;
    public static final int o3 = 2131624725;
    public static final int o4 = 2131624899;
    public static final int o5 = 2131625173;
    public static final int p = 2131624036;
    public static final int p0 = 2131624248;
    public static final int p1 = 2131624465;
    public static final int p2 = 2131624570;
    public static final int p3 = 2131624726;
    public static final int p4 = 2131624910;
    public static final int p5 = 2131625174;
    public static final int q = 2131624037;
    public static final int q0 = 2131624249;
    public static final int q1 = 2131624467;
    public static final int q2 = 2131624571;
    public static final int q3 = 2131624727;
    public static final int q4 = 2131624914;
    public static final int q5 = 2131625180;
    public static final int r = 2131624038;
    public static final int r0 = 2131624250;
    public static final int r1 = 2131624468;
    public static final int r2 = 2131624572;
    public static final int r3 = 2131624728;
    public static final int r4 = 2131624934;
    public static final int r5 = 2131625182;
    public static final int s = 2131624039;
    public static final int s0 = 2131624253;
    public static final int s1 = 2131624469;
    public static final int s2 = 2131624573;
    public static final int s3 = 2131624730;
    public static final int s4 = 2131624936;
    public static final int s5 = 2131625184;
    public static final int t = 2131624040;
    public static final int t0 = 2131624255;
    public static final int t1 = 2131624470;
    public static final int t2 = 2131624574;
    public static final int t3 = 2131624731;
    public static final int t4 = 2131624945;
    public static final int t5 = 2131625195;
    public static final int u = 2131624041;
    public static final int u0 = 2131624282;
    public static final int u1 = 2131624471;
    public static final int u2 = 2131624575;
    public static final int u3 = 2131624732;
    public static final int u4 = 2131624975;
    public static final int u5 = 2131625196;
    public static final int v = 2131624045;
    public static final int v0 = 2131624283;
    public static final int v1 = 2131624472;
    public static final int v2 = 2131624576;
    public static final int v3 = 2131624737;
    public static final int v4 = 2131624976;
    public static final int v5 = 2131625199;
    public static final int w = 2131624046;
    public static final int w0 = 2131624284;
    public static final int w1 = 2131624473;
    public static final int w2 = 2131624585;
    public static final int w3 = 2131624738;
    public static final int w4 = 2131624977;
    public static final int w5 = 2131625203;
    public static final int x = 2131624058;
    public static final int x0 = 2131624285;
    public static final int x1 = 2131624474;
    public static final int x2 = 2131624598;
    public static final int x3 = 2131624753;
    public static final int x4 = 2131624979;
    public static final int x5 = 2131625204;
    public static final int y = 2131624060;
    public static final int y0 = 2131624286;
    public static final int y1 = 2131624475;
    public static final int y2 = 2131624608;
    public static final int y3 = 2131624754;
    public static final int y4 = 2131624981;
    public static final int y5 = 2131625208;
    public static final int z = 2131624061;
    public static final int z0 = 2131624287;
    public static final int z1 = 2131624477;
    public static final int z2 = 2131624609;
    public static final int z3 = 2131624759;
    /**
     * z4 at 2131624982 is one below A4 and is the last field declared, even though a5 through y5
     * all hold larger values.
     */
    public static final int z4 = 2131624982;
}
