package com.sylazo.net;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/* A top-level frame that reports its events to the connection */

public class XNG_VisibleFrame extends Frame
{
	/* Constructor to set up the frame */
	public XNG_VisibleFrame( XNG_Connection c )
	{
		super();
		connection = c;
		last_width = 0;
		last_height = 0;
	}

	/* Local variables */
	public boolean everseen = false;
  private XNG_Connection connection;
	private int last_width;
	private int last_height;

	/* XNotify handleEvent
   * Routine to handle whole-frame events that the client is interested in
   */
	public boolean handleEvent( Event evt )
	{
		switch (evt.id) {
			case Event.GOT_FOCUS:			// focus gained
		  case Event.MOUSE_ENTER:			// mouse entered the frame
			{
				// report only when the frame size has changed
				Dimension d = size();
				// Only reports when the size differs from the last one reported. The first event
				// reports unless the frame is 0x0.
				if (d.width != last_width || d.height != last_height) {
					last_width = d.width;
					last_height = d.height;
					connection.handleEvent(evt.id, this);
				}
				break;
			}
			default:													// try for a standard event
			{
        // If the connection consumes the event, the superclass never sees it.
        if (connection.handleEvent(evt.id, evt.target)) {
  	      return true;
				}
			}
		}
		return super.handleEvent(evt);
	}

	/* Called once a WindowListener is added, as a text field's input method adds one: AWT then
	 * posts no old Event for the frame, so close, iconify and deiconify are handed on here */
	protected void processWindowEvent( WindowEvent evt )
	{
		postEvent( new Event( this, evt.getID(), null ) );
		super.processWindowEvent( evt );
	}


	/* XNotify action
   * Routine to handle whole-frame button actions that the client is interested in
   */
	public boolean action( Event evt, Object arg )
	{
		// While a modal window is up, actions here are swallowed and the modal window is raised
		// instead.
		if ( connection.modalup ) {
			connection.modalwin.toFront();
			{
				// On runtimes without Toolkit.beep, the modal window is still raised, just without
				// a sound.
				try {
					connection.modalwin.getToolkit().beep();
				}
				catch( NoSuchMethodError e ) {}
			}
			return true;
		}
		return connection.action( evt );
	}
}
