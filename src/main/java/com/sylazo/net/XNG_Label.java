/*
 * Canvas that draws multi-line text, split at newlines in setText, and sizes itself to the widest
 * line plus a 3-pixel margin on each side. setText must run before layout or painting, because
 * sizing and paint read the line tables it builds.
 */
package com.sylazo.net;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class XNG_Label extends Canvas {

	private char[] theText;
	private Dimension mysize;
	private int[] linestart, linelength;

    public XNG_Label() {
	mysize = new Dimension(1,1);
    }


	public void setText(String t) {
		int c, tl, ls;

		ls = 1; c = 0;
		tl = t.length();
		// Counts the lines: "a\n\nb" gives 3, and a trailing newline adds an empty last line, so
		// "ab\n" gives 2 lines with lengths 2 and 0.
		while ((c = t.indexOf('\n', c)) >= 0) {
			ls++;
			c++;
			if (c >= tl)
				break;
			}

		linestart = new int[ls];
		linelength = new int[ls];
		linestart[0] = 0;

		ls = 0;
		c = 0;

		while(true) {
			c = t.indexOf('\n', c);
			if (c < 0)
				c = tl;
			linelength[ls] = c - linestart[ls];
			ls++;
			if(ls == linestart.length)
				break;
			c++;
			linestart[ls] = c;
			}

		theText = t.toCharArray();
		// Repaints only once setmysize has computed a real size; before that, layout sizes and
		// paints the label.
		if(isVisible() && mysize.height > 1)
		    repaint();
		}
		
	private void setmysize() {
		FontMetrics fm;
		int x, lx;

		fm = this.getFontMetrics(this.getFont());
		x = 0;
		lx = linestart.length;
		while(--lx>=0) {
			int w;

			w = fm.charsWidth(theText, linestart[lx], linelength[lx]);
			w += 6;
			if(w > x)
				x = w;
			}

		// Height is one font line per text line plus the same 6-pixel margin.
		lx = fm.getHeight() * linestart.length + 6;
		if(mysize.width != x || mysize.height != lx) {
			mysize.width = x;
			mysize.height=lx;
			resize(mysize);
			}
		}

    public void validate() {
		setmysize();
		}

    public Dimension preferredSize() {
		setmysize();
		return mysize;
		}
    public Dimension minimumSize() {
		setmysize();
		return mysize;
		}

    public void enable() {
		super.setForeground(Color.black);
		}
    public void disable() {
		super.setForeground(Color.darkGray);
		}

	public void paint (Graphics g) {
		FontMetrics fm;
		int ty, th;

		int os;
		fm = this.getFontMetrics(this.getFont());
		ty = fm.getAscent()+3;
		th = fm.getHeight();
		for(os=0; os<linestart.length; os++) {
			if(linelength[os]>0)
				g.drawChars(theText, linestart[os], linelength[os], 3, ty);
			ty+=th;
			}
		}
	}
