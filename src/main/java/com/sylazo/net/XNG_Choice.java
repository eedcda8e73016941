/*
 * Wraps an AWT Choice in a one-cell panel and keeps its own copy of the item strings in items.
 * Appends go straight to the Choice. Inserts, deletes and clears rebuild a fresh Choice from items
 * through remake, which also repacks the enclosing window if it is showing.
 */
package com.sylazo.net;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Window;
import java.util.Vector;

public class XNG_Choice extends Panel {
	Choice theAWTChoice;
	Color bground;
	private Vector items;

	public XNG_Choice () {
		super ();
		setLayout (new GridLayout (1, 1, 0, 0));
		theAWTChoice = new Choice ();
		items = new Vector(50,50);
		add (theAWTChoice);
		bground = Color.white;
		}

	/**
	 * An index outside 0 to size-1 appends at the end instead of inserting.
	 */
	public void addItem (String s, int p) {
		if (p >= 0 && p < items.size()) {
			items.insertElementAt(s,p);
			remake (true, p);
			return;
		}
		items.addElement(s);
		theAWTChoice.addItem(s);
	}
	public void addItem (String s) {
		items.addElement(s);
		theAWTChoice.addItem(s);
	}
	public void delItem (int p) {
		items.removeElementAt(p);
		remake (false, p);
	}
	public void removeAll () {
		items.removeAllElements();
		remake (false, -1);
	}
	public void setSelected (int p) {
		if(p < theAWTChoice.countItems()) theAWTChoice.select(p);

		}
	public int getSelectedIndex () {
		return theAWTChoice.getSelectedIndex();
		}

	public void enable() {theAWTChoice.enable();}
	public void disable() {theAWTChoice.disable();}

	public void setBackground (Color newc) {
		bground=newc;
		theAWTChoice.setBackground(newc);
		}

	/* Rebuilds the Choice from items, keeping the selection on the same item */
    private void remake (boolean insert_flag, int where) {
		int s, i, lc;
		Component k;

		i = theAWTChoice.getSelectedIndex();
		lc = items.size();
		// The old selection follows its item: with item 3 selected, inserting at 1 gives 4,
		// deleting 1 gives 2, and deleting 3 clears it. removeAll passes -1, and the empty list
		// then clears the selection through the check below.
		if(i >= 0) {
		  if (insert_flag) {
			if (i >= where)
				i++;
		  } else {
			if (i==where) {
				i = -1;
			} else if (i>where) {
				i--;
			}
		  }
		}
		if (i >= lc)
		  i = -1;

		remove (theAWTChoice);
		theAWTChoice = new Choice ();

		theAWTChoice.setBackground(bground);
		for (s=0;s<lc;s ++)
		    theAWTChoice.addItem ( (String)items.elementAt(s));
		if (i>=0)
		    theAWTChoice.select(i);
		add(theAWTChoice);


		k= getParent();
		if (k != null) {
			while (k != null && ! (k instanceof Window))
				k = k.getParent();
			if(k != null && k.isVisible())
				((Window) k).pack();
			}
		}
	}
