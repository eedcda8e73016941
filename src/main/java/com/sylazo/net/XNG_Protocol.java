package com.sylazo.net;

/* Accessible definitions and prototypes */

public interface XNG_Protocol
{
	  /*********************/
	 /* Protocol Commands */
	/*********************/

/* Headers are 12 bytes long */
final static int XNG_HEADERSIZE = 12;
/* Major protocol version number */
final static byte XNG_MAJVERS = 1;
/* Minor protocol version number */
final static byte XNG_MINVERS = 0;

/* ** Codes for XNG_Header.command ** */

/* send response code in packet length */
final static byte XNGREQ_RESPONSE	= 0x00;

/* ** Error codes for use with XNGREQ_RESPONSE ** */

/* no error */
final static byte XNGERR_NONE	= 0x00;
/* invalid request */
final static byte XNGERR_INVAL	= 0x01;
/* out of memory */
final static byte XNGERR_NOMEM	= 0x02;

/* ** Codes for XNG_Header.command ** */

/* X Notify Protocol exchange initiation */
final static byte XNGREQ_YOOHOO	= 0x01;
/* Create connection data structure */
final static byte XNGREQ_CONNECT	= 0x02;
/* Create an object */
final static byte XNGREQ_CREATEOBJ	= 0x03;

/* ** Codes for XNGREQ_CREATEOBJ packet type ** */

/* Connection settings */
final static byte XNGCR_CONNECTION = 0x00;
/* A basic top-level window */
final static byte XNGCR_WINDOW		= 0x01;
/* A modal window */
final static byte XNGCR_MODALWIN	= 0x02;
/* Horizontal packing box */
final static byte XNGCR_HBOX	  	= 0x03;
/* Vertical packing box */
final static byte XNGCR_VBOX			= 0x04;
/* A text label */
final static byte XNGCR_LABEL		  = 0x05;
/* A standard button */
final static byte XNGCR_BUTTON		= 0x06;
/* A standard checkbox */
final static byte XNGCR_CHECKBOX	= 0x07;
/* A visual separator line between items */
final static byte XNGCR_SEPARATOR	= 0x08;
/* Horizontal radio button set */
final static byte XNGCR_HRADIOBUT	= 0x09;
/* Vertical radio button set */
final static byte XNGCR_VRADIOBUT	= 0x0a;
/* One-line text entry box (NOT filesystem entry) */
final static byte XNGCR_TEXTINPUT	= 0x0b;
/* One-line text entry box (for passwords) */
final static byte XNGCR_HIDETEXT	= 0x0c;
/* Multi-line text view box */
final static byte XNGCR_TEXTBOX		= 0x0d;
/* Selectable list */
final static byte XNGCR_LIST			= 0x0e;
/* Menu definition */
final static byte XNGCR_MENU			= 0x0f;
/* Option menu (drop-down list) */
final static byte XNGCR_OPTION		= 0x10;
/* Displays an image */
final static byte XNGCR_IMAGE			= 0x11;

/* Update an existing object */
final static byte XNGREQ_UPDATEOBJ	= 0x04;
/* Query an existing object */
final static byte XNGREQ_GETOBJ	= 0x05;

/* ** Codes for XNGREQ_UPDATEOBJ packet type ** */

/* Text for a text-based item */
final static byte XNGUP_TEXT			= 0x01;
/* Size of font and style */
final static byte XNGUP_FONT			= 0x02;
/* Item status (checked, now visible, etc...) */
final static byte XNGUP_ITEM			= 0x03;
/* Dimension */
final static byte XNGUP_DIMENSION	= 0x04;
/* Vertical and horizontal position */
final static byte XNGUP_HVPOS			= 0x05;
/* ID of the item to insert over */
final static byte XNGUP_OVER			= 0x06;
/* ID of the item to insert under */
final static byte XNGUP_UNDER			= 0x07;
/* ID of the item to insert to the left of */
final static byte XNGUP_LEFTOF		= 0x08;
/* ID of the item to insert to the right of */
final static byte XNGUP_RIGHTOF		= 0x09;
/* Mark whether an item has been seen or not */
final static byte XNGUP_SEEN			= 0x0a;
/* Disable or enable an item */
final static byte XNGUP_ACTIVE		= 0x0b;
/* Update an entire list/menu at once */
final static byte XNGUP_LIST			= 0x0c;
/* Add an item to a list/menu */
final static byte XNGUP_ADDITEM		= 0x0d;
/* Delete an item from a list/menu */
final static byte XNGUP_DELITEM		= 0x0e;
/* Background color */
final static byte XNGUP_BG				= 0x0f;
/* Set image for a XNGCR_IMAGE label */
final static byte XNGUP_IMAGE			= 0x10;
/* Append data to an existing field */
final static byte XNGUP_APPEND		= 0x11;

/* ** Misc associated codes ** */

/* Delete an arbitrary item */
final static byte XNGREQ_DELETEOBJ	= 0x06;
/* Set the overall cursor to use */
final static byte XNGREQ_SETCURSOR	= 0x07;

/* Cursor definitions */
final static byte XNGCURS_ARROW	= 0x00;
/**
 * Cursor codes reuse values that command codes also use, so a byte means a cursor only as the
 * argument of XNGREQ_SETCURSOR.
 */
final static byte XNGCURS_WAIT	= 0x01;
final static byte XNGCURS_TEXT	= 0x02;

/* Generate a local event on the server end */
final static byte XNGREQ_USEREVENT	= 0x08;

/* Event definitions */
final static byte XNGEV_SELECTED = 0x00;
/**
 * Event codes are a separate set from commands and cursors. XNG_Radio sends XNGEV_SELECTED with a
 * 1-based item number, where 0 means nothing is selected.
 */
final static byte XNGEV_DOUBLE   = 0x01;
final static byte XNGEV_RESIZE	 = 0x02;
final static byte XNGEV_NOW_ON   = 0x03;
final static byte XNGEV_NOW_OFF  = 0x04;
/**
 * Values in this set must stay distinct from each other; overlapping with command or cursor values
 * is harmless.
 */
final static byte XNGEV_NOW_ICON= 0x05;

/* Set keyboard input focus to the specified object */
final static byte XNGREQ_FOCUS		= 0x09;

/**
 * Command codes run from 0x00 to 0x0a with no gaps. A new command code must not reuse any of these
 * values.
 */
final static byte XNGREQ_SOUND = 0x0a;

}
