// Part of the stand-in for the Leonids particle library (not served): one particle's state.
package com.plattysoft.leonids;

public class Particle {
    float startX;
    float startY;
    float speedX;
    float speedY;
    float initialRotation;
    float rotationSpeed;
    public float scale = 1f;
    public int alpha = 255;
    float x;
    float y;
    float rotation;
    long startTime;
}
