package com.welvivia.snowovervideo;

import java.io.Serializable;

public class VideoDetail implements Serializable {
	private static final long serialVersionUID = 5497372143623276553L;
	private double duration;
	private float aspect;
	private int width;
	private int height;
	
	public  VideoDetail() {
		
	}
	
	/**
	 * Caps height at 480 and keeps the aspect ratio, with the width rounded down to even for
	 * libx264; 1920x1080 gives 852x480. A zero height divides by zero in float and gives 0.
	 */
	public int getSaveWidth() {
		int saveHeight = (height>480)? 480: height;
		return (int)(saveHeight * ((float)width/height)) / 2 * 2;
	}
	
	/**
	 * Sources 480 or less keep their own height.
	 */
	public int getSaveHeight() {
		return (height > 480)? 480: height;
	}
	
	public double getDuration() {
		return duration;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
	public float getAspect() {
		return aspect;
	}
	public void setAspect(float aspect) {
		this.aspect = aspect;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	

}
