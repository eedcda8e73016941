package com.sylazo.net;

import java.awt.TextArea;

/* A TextArea to mimic a scrolling system console */

public class XNG_TextBox extends TextArea
{
	/* XNotify XNG_TextBox constructor */
	public XNG_TextBox( int r, int c )
	{
		super( r, c );
	}

	/* We maintain a current length so that we can determine when to start
	 * scrolling things out.
	 */
	public int limit = 0;
	/**
	 * Only setText and appendText update this, so other edits to the text leave it stale.
	 */
	private int currentsize = 0;

	/* Intercept calls to setText to maintain the current size of the textfield
	 */
	public void setText( String text )
	{
		currentsize = text.length();
		super.setText( text );
   }

	/* Intercept calls to appendText to maintain the current size of the textfield
	 * and to start scrolling out beginning text when we reach length
	 */
	public void appendText( String text )
	{
		int size = text.length();
		if (limit > 0) {
			// sz is how far the text would exceed limit. Example: limit 1000, current 900,
			// appending 700 gives sz 600.
			int sz = size + currentsize - limit;
		  // Trimming waits until the overflow passes 512 characters, so it happens in batches.
		  if ( sz > 512 ) {
				if (sz > (currentsize - 4)) {
					super.setText("... ");
					currentsize = 4;
			  }
				else {
					// Replaces the first sz+4 characters with the 4-character marker, a net loss
					// of sz.
					replaceText( "... ", 0, sz + 4 );
					currentsize -= sz;
			  }
			}
		}
	  super.appendText( text );
		currentsize += size;
	}

}
