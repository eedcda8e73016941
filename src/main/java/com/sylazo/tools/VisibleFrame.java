/*
 * A frame that disposes itself when its window is destroyed, and can set its title and size in one
 * call.
 */
package com.sylazo.tools;

import java.awt.Event;
import java.awt.Frame;

public class VisibleFrame extends Frame
{
	public VisibleFrame()
	{
		super();
	}

	public VisibleFrame(String title)
	{
		setTitle( title );
	}

	public boolean handleEvent( Event evt )
	{
		switch( evt.id )
		{
			case Event.WINDOW_DESTROY:
				dispose();
			break;
		}
		// The event is still passed to Frame after disposal.
		return super.handleEvent( evt );
	}

	public void setAttributes( int width, int height, String title )
	{
		setTitle( title );
		setSize( width, height );
	}
}
