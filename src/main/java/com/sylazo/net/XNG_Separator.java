package com.sylazo.net;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;

/* A visual separator line between items contained in a Panel */

public class XNG_Separator extends Canvas
{
	// constants set to lay out the separator
	public final static int OFFSET = 4;		// offset from top to draw lines
	public final static int MARGIN = 9;		// spacing room on each side
	public final static Color LINE_COLOR = Color.black;
	public final static Color HILIGHT_COLOR = Color.white;

	/* Constructor to prepare a separator object */
	public XNG_Separator( Container parent )
	{
		// find out whether we are vertical or horizontal
		vertical = ( parent.getLayout() instanceof FlowLayout );
	}

	/* Routine to draw this separator */
	public void paint(Graphics g)
	{
		// Before the separator is added to a container there is nothing to size against, so it
		// draws nothing.
		Component prnt = getParent();
		if ( prnt == null ) return;
		Dimension pd = prnt.size();
		g.setColor( LINE_COLOR );
		if ( vertical ) {
			// Example: parent 100 high gives ybot = 100 - 9 + 4 - 3 = 92. A dark line at x=1 and a
			// light one at x=2 give an etched look.
			int ybot = pd.height - MARGIN + OFFSET - 3;
			g.drawLine( OFFSET-3, OFFSET, OFFSET-3, ybot );
			g.setColor( HILIGHT_COLOR );
			g.drawLine( OFFSET-2, OFFSET, OFFSET-2, ybot );
		}
		else {
			int xright = pd.width - MARGIN + OFFSET - 3;
			g.drawLine( OFFSET, OFFSET-3, xright, OFFSET-3 );
			g.setColor( HILIGHT_COLOR );
			g.drawLine( OFFSET, OFFSET-2, xright, OFFSET-2 );
		}
	}

	/* Routine to react to my enablement */
	public void enable()
	{}

	/* Routine to react to my disablement */
	public void disable()
	{}

	/* Routine to handle sizing for separator */
	public Dimension minimumSize()
	{
		return new Dimension( 6, 6 );
	}

	/* Routine to handle sizing for separator */
	public Dimension preferredSize()
	{
		int w, h;

		// if we are in a vertical row, we want a vertical bar
		if ( vertical ) {
			// Example: parent 50 high gives h = 41. The floor of 2 keeps the bar visible in very
			// small parents.
			h = getParent().size().height - MARGIN;
		  if ( h < 2 ) h = 2;
			w = 6;
		}
		else {
			w = getParent().size().width - MARGIN;
			if ( w < 2 ) w = 2;
			h = 6;
		}

		// now, return the size we calculated to the layout manager
		Dimension d = new Dimension( w, h );
		// Resizes the separator as a side effect of the size query.
		resize( d );
		return d;
	}

	/**
	 * Set once at construction. A FlowLayout parent lays items in a row, so it gets a vertical
	 * bar.
	 */
	private boolean vertical;
}
