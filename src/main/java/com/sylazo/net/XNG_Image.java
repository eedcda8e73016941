/*
 * Canvas that shows one palette-based image sent by the server, centred in its area, and reports a
 * mouse press to the display as a selection event.
 */
package com.sylazo.net;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * An image made specially for XNG Drawings.
 */
public class XNG_Image extends Canvas {


	private Image image;
	private int i_width, i_height;
	private XNG_Display display;

	public XNG_Image (XNG_Display xng) {
		super ();
		display = xng;
		}


    public void setImage (int width, int height, int transparent,
			  byte[] clut, byte[] bits,
			  int bits_byte_offset) {
	IndexColorModel cm;
	int ncs;
	// clut holds packed red, green, blue triples, so 768 bytes give 256 colours. One byte per
	// pixel indexes them, with width bytes per row.
	ncs = clut.length/3;
	// A transparent index outside the palette is ignored and the colour model is built fully
	// opaque.
	if(transparent>=0 && transparent<ncs) {
	    cm = new IndexColorModel(8, ncs, clut, 0, false, transparent);
	} else {
	    cm = new IndexColorModel(8, ncs, clut, 0, false);
	}
	image = createImage(new MemoryImageSource(width, height, cm, bits,
						  bits_byte_offset, width));
	i_width = width;
	i_height = height;
	Dimension d;

	d = this.size();
	// A canvas smaller than the image is grown to fit. Otherwise the image is drawn at once,
	// centred: a 60x40 image on a 100x80 canvas lands at (20,20). getGraphics gives null while the
	// canvas is not displayable, and paint draws the image later.
	if (d.width < width || d.height < height) {
		resize (width, height);
	} else {
	    Graphics g = getGraphics();
	    if(g!=null) {
		g.drawImage(image, (d.width-width)/2, (d.height-height)/2, this);
		g.dispose();
		}
	}
    }

	public void paint (Graphics g) {
		Dimension d = size();
		g.drawImage (image, (d.width - i_width) /2,
					(d.height - i_height) / 2, this);
		}

	public boolean mouseDown (Event eve, int x, int y) {
		display.send_event (this, XNG_Protocol.XNGEV_SELECTED);
		return true;
		}
	}
