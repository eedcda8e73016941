/*
 * Tests that a VisibleFrame takes its title and size from setAttributes and is disposed on a
 * closing event, and that Sylazo_Math reads ints, shorts and chars big-endian.
 */
package com.sylazo.tools;

import static com.sylazo.XngPeer.fire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.WindowEvent;

import org.junit.Test;

public class ToolsTest {
	/** tools.VisibleFrame */
	@Test
	public void visibleFrameTakesItsAttributesAndIsDisposedOnClose() throws Exception {
		VisibleFrame f = new VisibleFrame("first");
		f.setAttributes(320, 200, "Tools");
		assertEquals("Tools", f.getTitle());
		assertEquals(new Dimension(320, 200), f.getSize());
		f.setVisible(true);
		assertTrue(f.isDisplayable());
		fire(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		// isDisplayable turning false shows the frame was disposed, not just hidden.
		assertFalse(f.isDisplayable());
	}

	@Test
	public void bytesAreReadBigEndian() {
		Sylazo_Math m = new Sylazo_Math();
		byte[] b = { 0, 0, 1, 2, (byte) 0xFF, (byte) 0xFE };
		// Without an offset the int comes from bytes 00 00 01 02, which is 258.
		assertEquals(258, m.bytes_to_int(b));
		assertEquals(0x0102FFFE, m.bytes_to_int(b, 2));
		assertEquals(258, m.bytes_to_short(b, 2));
		// FF FE read as a signed short is -2, while read as a char it stays unsigned at 0xFFFE.
		assertEquals(-2, m.bytes_to_short(b, 4));
		assertEquals('\uFFFE', m.bytes_to_char(b, 4));
	}
}
