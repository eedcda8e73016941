package com.sylazo.net;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowEvent;

public class XNG_Dialog extends Dialog {
	public XNG_Dialog (Frame theFrame,
			   XNG_Connection conn,
			   boolean ismodal) {
	    // Always non-modal in AWT. Modality is kept through connection.modalup in action.
	    super(theFrame, false);
	    this.connection = conn;
	    this.ismodal = ismodal;
	    this.last_width = 0;
	    this.last_height = 0;
	    }

	public boolean everseen = false;
	public boolean ismodal;
	private XNG_Connection connection;
	private int last_width;
	private int last_height;

	public boolean handleEvent (Event e) {
		if (e.id == Event.GOT_FOCUS || e.id == Event.MOUSE_ENTER) {
			/* Only pass these on when the dialog's size has changed */
			Dimension ds = size();
			// Focus and enter events are forwarded only when the size differs from the last
			// forwarded one.
			if (ds.width != last_width || ds.height != last_height) {
				last_width = ds.width;
				last_height = ds.height;
				connection.handleEvent (e.id, this);
				}
			}
		else if (connection.handleEvent (e.id, e.target))
			return true;
		return super.handleEvent (e);
		}

	/* Called once a WindowListener is added, as a text field's input method adds one: AWT then
	 * posts no old Event for the dialog, so hand it on to handleEvent here */
	protected void processWindowEvent (WindowEvent e) {
		postEvent (new Event (this, e.getID(), null));
		super.processWindowEvent (e);
		}


	public boolean action (Event e, Object dummy) {
		if (connection.modalup &&
			connection.modalwin != this) {
			/* Don't let modal runaway, just remind user */
			connection.modalwin.toFront();
			try {
			    getToolkit().beep();
			    } catch (NoSuchMethodError err) {}
			return true;
			}

		if (connection.action (e) == false)
			return false;
		return true;
		}
	}
