/*
 * A pull-down menu built on an AWT Choice whose item 0 is a fixed label and whose other items are
 * commands. Indices given by callers are counted after the label, so they shift by one inside
 * items. Picking a command sends its position to the display and snaps the Choice back to the
 * label. Edits other than appends rebuild the Choice through remake.
 */
package com.sylazo.net;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Window;
import java.util.Vector;

public class XNG_Menu extends Panel {
	private Choice theAWTChoice;
	private Color bground;
	private Vector items;
	private XNG_Display display;

	public XNG_Menu (XNG_Display xng) {
		super ();
		display = xng;
		setLayout (new GridLayout (1, 1, 0, 0));
		theAWTChoice = new Choice ();
		items = new Vector (50,50);
		add (theAWTChoice);
		bground = Color.white;
		}

	public void setLabel (String s) {
		if(items.size()>0) {
			items.setElementAt(s, 0);
			remake ();
		} else {
			items.addElement (s);
			theAWTChoice.addItem (s);
			}
		}

	public boolean action (Event ev, Object dummy) {
		int ix;
		if (ev.target == theAWTChoice) {
			ix = theAWTChoice.getSelectedIndex();
			// Choosing the label itself (index 0) sends nothing; the first command sends 1.
			if(ix>0) {
				display.send_event (this, XNG_Protocol.XNGEV_DOUBLE, ix);
				theAWTChoice.select(0);
				}
			return true;
			}
			return false;
		}

	public void addItem (String s, int p) {
		// With items [Label, A, B], addItem(X, 1) inserts at 2, giving [Label, A, X, B]; larger
		// indices append.
		if (p >= 0 && p < items.size()) {
			items.insertElementAt(s,p+1);
			remake ();
		} else {
			items.addElement(s);
			theAWTChoice.addItem(s);
			}
	}

	public void addItem(String s) {
	    items.addElement(s);
	    theAWTChoice.addItem(s);
	}

	public void delItem (int p) {
		items.removeElementAt(p+1);
		remake ();
	}

	public void removeAll () {
		int i;

		i=items.size();
		// The loop stops above index 0 so the label survives.
		while(--i>0) {
			items.removeElementAt(i);
			}
		remake ();
	}

	public void enable() {theAWTChoice.enable();}
	public void disable() {theAWTChoice.disable();}

	public void setBackground (Color newc) {
		bground=newc;
		theAWTChoice.setBackground(newc);
		}

        /* Rebuilds the Choice from items; item 0 is the menu label */
        private void remake () {
                int s;
                Component k;

                remove (theAWTChoice);
		theAWTChoice = new Choice ();
		theAWTChoice.setBackground(bground);
		// Reads item 0, so remake needs the label to exist.
		theAWTChoice.addItem ( (String)items.elementAt(0));
		int sz;
		sz = items.size();
		for (s=1;s<sz;s ++)
                    theAWTChoice.addItem ( (String)items.elementAt(s));

		add (theAWTChoice);

		theAWTChoice.select(0);

		k= getParent();
		if (k != null) {
			while (k != null && ! (k instanceof Window))
				k = k.getParent();
			if(k != null && k.isVisible())
				((Window) k).pack();
			}
	}
}
