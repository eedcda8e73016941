package com.sylazo.net;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

/* A radio button group */

public class XNG_Radio extends Panel
{
	/* XNotify XNG_Radio constructor */
	public XNG_Radio( XNG_Display p, boolean hor, Container parent )
	{
  	display = p;
		if ( hor ) {
			// A horizontal set lays out its buttons in a left-aligned row that wraps when it runs
			// out of room.
			super.setLayout( new FlowLayout(FlowLayout.LEFT) );
		}
		else {
			// GridLayout(0,1) gives one column with as many rows as there are buttons.
			super.setLayout( new GridLayout(0,1) );
		}
	}

	/* Pieces of information about the radio button set */
	CheckboxGroup XNGRgrouping = new CheckboxGroup();
	/**
	 * Indices in this vector are the item numbers used by delItem, setSelected and the events
	 * sent. It starts with room for 10 and grows by 10.
	 */
	Vector		  XNGRcheckboxes = new Vector(10,10);
	/**
	 * -1 means no button is selected.
	 */
	int		      XNGRselected = -1;
	private XNG_Display display;

	/* XNotify addItem
	 * Routine to add a piece of text to the panel, with the "pos" field set.
	 * If "pos" is set to a non-negative value, we insert the item at that
	 * position in the checkbox vector; otherwise, define it at position n + 1.
	 */
	public void addItem( String str, int pos )
	{
		Checkbox tmp = new Checkbox( str );
		tmp.setCheckboxGroup( XNGRgrouping );
		// A negative pos appends. Otherwise the item is inserted at pos and later items shift
		// up; pos past size() throws.
		if ( pos < 0 ) { XNGRcheckboxes.addElement( tmp ); }
		else { XNGRcheckboxes.insertElementAt( tmp, pos ); }
		add( tmp, pos < 0 ? -1 : pos );
	}
	public void addItem( String str )
	{
		Checkbox tmp = new Checkbox( str );
		tmp.setCheckboxGroup( XNGRgrouping );
		XNGRcheckboxes.addElement( tmp );
		add( tmp );
	}

	/* XNotify delItem
	 * Routine to remove the n'th piece of text from this panel.
	 */
	public void delItem( int num )
	{
		// An out-of-range num throws before anything is removed.
		Checkbox tmp = (Checkbox) XNGRcheckboxes.elementAt(num);
		XNGRcheckboxes.removeElementAt( num );
		remove( tmp );
	}

	/* XNotify removeAll
	 * Eliminates all items from this panel.
	 */
	public void removeAll()
	{
		XNGRcheckboxes.removeAllElements();
		super.removeAll();
	}

	/* XNotify setSelected
	 * Puts the specified item on in the radio selection and turns off the
	 * one selected before.
	 */
	public void setSelected( int num )
	{
		// The event is sent before the state changes. num+1 makes -1 (none) report 0 and item 0
		// report 1.
		display.send_event(this, XNG_Protocol.XNGEV_SELECTED, num+1 );
		if ( num < 0 ) {
			if ( XNGRselected >= 0 ) {
				XNGRgrouping.setCurrent( null );
			}
			XNGRselected = -1;
		}
		else {
		XNGRselected = num;
			((Checkbox) XNGRcheckboxes.elementAt( num )).setState( true );
		}
	}

	/* XNotify enable
	 * Enables all the options for this component
	 */
	public void enable()
	{
		for ( int i = XNGRcheckboxes.size(); --i>=0; ) {
			((Checkbox) XNGRcheckboxes.elementAt( i )).enable();
		}
	}

	/* XNotify disable
	 * Disables all the options for this component
	 */
	public void disable()
	{
		for ( int i = XNGRcheckboxes.size(); --i>=0; ) {
			((Checkbox) XNGRcheckboxes.elementAt( i )).disable();
		}
	}

	/* XNotify action
	 * Handle all actions on this panel.
	 */
	public boolean action( Event e, Object w )
	{
		// Targets outside this set return false so the event keeps propagating.
		int i = XNGRcheckboxes.indexOf(e.target);
		if ( i < 0 ) return false;
		XNGRselected = i;
		// Same 1-based numbering as setSelected.
		display.send_event(this, XNG_Protocol.XNGEV_SELECTED, i+1);
		return true;
	}
}
