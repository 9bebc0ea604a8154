/*
 * Checks the save size: a 1920x1080 video is scaled to 480 high, where the aspect gives about 853
 * wide and the expected width is the even 852; a 320x240 video is already under 480 high and keeps
 * its size.
 */
package com.welvivia.snowovervideo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoDetailTest {

	@Test
	public void saveSizeCapsHeightAt480KeepingAspectWithEvenWidth() {
		VideoDetail hd = new VideoDetail();
		hd.setWidth(1920);
		hd.setHeight(1080);
		assertEquals(852, hd.getSaveWidth());
		assertEquals(480, hd.getSaveHeight());

		VideoDetail small = new VideoDetail();
		small.setWidth(320);
		small.setHeight(240);
		assertEquals(320, small.getSaveWidth());
		assertEquals(240, small.getSaveHeight());
	}
}
