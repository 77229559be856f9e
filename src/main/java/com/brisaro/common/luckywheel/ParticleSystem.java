/*
 * Keeps a list of particles emitted from one origin and advances and draws them each frame. Dead
 * particles are removed as drawing goes on.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

public class ParticleSystem {
	
	public PointF origin;
	public ArrayList particles;
	public int width;
	public int height;
	
	public ParticleSystem(PointF origin, int width, int height) {
		super();
		this.origin = origin;
		this.particles = new ArrayList();
		this.width = width;
		this.height = height;
	}

	public void emit(PointF velocity, PointF force, Bitmap bitmap, float fadeRate, float scale) {
		// Each particle gets its own copy of the origin, so moving it leaves the origin unchanged.
		Particle p = new Particle(new PointF(origin.x, origin.y), velocity, force, bitmap);
		p.fadeRate = fadeRate;
		p.scale = scale;
		particles.add(p);
	}
	
	public void drawParticles(float dt, Canvas g) {
		// Iterates from the end, so removing index i never shifts an element that has not been
		// visited yet.
		for(int i = particles.size() - 1; i >= 0; i--) {
			Particle p = (Particle) particles.get(i);
			p.updateAndDraw(dt, g, width, height);
			if(p.isDead()) {
				particles.remove(i);
			}
		}
	}
	
}
