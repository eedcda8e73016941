/*
 * Turns a remote host's create, update, query and delete requests into AWT widgets kept in a slot
 * table, and sends widget events back over the connection. create_obj builds a widget and passes
 * each option record left in the packet to a per-type handler, which returns the offset just past
 * its payload. It then attaches the widget to its parent and returns the slot index plus 2 as the
 * widget's id, which update_obj, getFromObj, delObj, set_cursor and set_focus use to look it up.
 * Freed slots wait in a ring buffer and are reused before the table grows. Shown modal dialogs are
 * kept on a stack that keeps the connection's modal fields current, and placement requests turn
 * host coordinates into GridBagLayout cells.
 */
package com.sylazo.net;

import com.sylazo.tools.Sylazo_Math;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;

/**
 * This class provides all of the protocol events to manipulate all of the
 * client side objects.
 */

public class XNG_Display implements XNG_Protocol
{
    /**
     * Supplies the display size, depth and language, and carries outgoing event packets and the
     * current modal window state.
     */
    XNG_Connection connection;
    /**
     * stdfont stays null in the ja locale, and every setFont call on it checks for that; courier
     * is what any font option applies, whatever font name the host sends.
     */
    private Font stdfont, courier;
    
    // This is the set of user interface widgets that are currently
    // active in the system (as provided by the remote side).
    private Object widgets[] = new Object[900];
    /**
     * Slots at or above this index have never been handed out; slots below it may be null after
     * delObj, and component2obj and shutdown scan only this far.
     */
    private int maxwidget = 0;	// What's the highest widget in use?
    /**
     * Ring of slot indices freed by delObj, written at headfree and read at tailfree; equal heads
     * mean empty, and one entry always stays unused, so at most MAXFREE-1 indices wait here.
     */
    private int freewidgets[] = new int[MAXFREE];	// Available widget usage
    private int headfree = 0;	// Top of list
    private int tailfree = 0;	// Bottom of list
    /**
     * Being a static constant, it is already set when the instance initializer above sizes
     * freewidgets.
     */
    private static final int MAXFREE = 128;
    
    // This is a stack of modal dialogs.  The top dialog is what is
    // currently frontmost in the user's full attention.
    private Object modal_stack[] = new Object[25];
    /**
     * Index of the top entry, or -1 when no modal dialog is shown; dialog_options pushes only
     * while there is room in the 25-entry array.
     */
    private int modal_ptr = -1;
    
    /**
     * These colours are applied only when connection.dispdepth is greater than 4, as is every
     * other setBackground call here.
     */
    private static Color buttoncolor = new Color(0xd0d0d0);
    private static Color defaultbg = new Color(0xb0b8c0);
    private static Color textincolor = new Color(0xd0c0c0);
    private static Color textboxcolor = new Color(0xd4d0d0);
    private static Color listcolor = new Color(0xd0d0d8);
    
    // The following code here provides support for the gridbag configurations.
    // This grid allows the host side to describe its dialogs with a grid
    // provided to it by the client.
    static final Sylazo_Math mat=new Sylazo_Math();
    /**
     * Host coordinates are divided by this to get a cell: 0 to 500 give cell 0, 1002 gives cell 2,
     * and 9519 and everything up to 10000 give cell 19, the last one.
     */
    private static final int CONVERSION_FACTOR = 501;
    /**
     * Marks a side whose coordinate the host did not give.
     */
    private static final int COORD_UNDEF = -1;
    /**
     * A right or bottom edge at this value makes the span run to CELL_UNDEF, the end of the grid.
     */
    private static final int COORD_MAX = 10000;
    
    /**
     * MAX_CELL is the last cell index; CELL_UNDEF, one past it, is both the "no cell" position and
     * the exclusive end of a span that reaches the far edge.
     */
    private static final int MAX_CELL = 19;
    private static final int CELL_UNDEF = 20;
    
    /* This is what results in a grid value of '0', ie. no depth */
    private static final int CELL_NO_DEPTH = 0;
    private static final int MIN_DEPTH = 1;
    
    /**
     * The standard font is 12 point only when the display is wider than 1024 pixels, while courier
     * is 12 point already at exactly 1024, so a 1024-wide display gets a 10 point stdfont and a 12
     * point courier.
     */
    public XNG_Display(XNG_Connection c)
    {
        connection = c;
        /* In Japanese, text in the SansSerif font is displayed as boxes,
         * so no standard font is set when the ja locale is detected.
         */
        if((connection.lang != null) && (connection.lang.equalsIgnoreCase("ja"))){
            stdfont = null;
        }else{
            stdfont = new Font("SansSerif", Font.PLAIN, 
                ((connection.dispwidth > 1024) ? 12 : 10));
        }
        courier = new Font("Courier", Font.PLAIN, ((connection.dispwidth < 1024) ? 10 : 12));
    }

    /**
     * Climbs to the enclosing Window, so c must sit inside one. A visible window is packed now; a
     * hidden one has everseen cleared, so the next show through the SEEN option packs it with the
     * new contents.
     */
    private void packparent(Container c)
    {
        while (!(c instanceof Window))
            c = c.getParent();
        if (c.isVisible())
            ((Window)c).pack();
        else if (c instanceof XNG_Dialog)
            ((XNG_Dialog)c).everseen = false;
        else if (c instanceof XNG_VisibleFrame)
            ((XNG_VisibleFrame)c).everseen = false;
    }
    
    /*
     * Create a widget of the given type under the given parent and
     * return its id.
     */
    public int create_obj(byte type, int parent, byte data[])
    {
        // For window requests the parent may resolve to null, which makes the new window a
        // top-level frame.
        Container pwidget = (Container)getObj(parent);
        Component widget;
        GridBagLayout layout;
        
        switch (type)
    	{
    	// A window is owned by the nearest enclosing Frame of the parent. With no such frame, a
    	// new top-level frame is placed a third of the way into the screen and shifted back; a
    	// 1280x1024 display puts it at (246, 221). Otherwise a dialog is made, modal only for
    	// XNGCR_MODALWIN.
    	case XNGCR_WINDOW: case XNGCR_MODALWIN:
            while (pwidget != null && !(pwidget instanceof Frame))
                pwidget = pwidget.getParent();
            if (pwidget == null)
            {
                widget = new XNG_VisibleFrame(connection);
                widget.setLocation(connection.dispwidth/3-180,
                                   connection.dispheight/3-120);
            }
            else
                widget = new XNG_Dialog((Frame)pwidget, connection, type == XNGCR_MODALWIN);
            ((Window)widget).setLayout(new GridBagLayout());
	    // Set on the window so that children without their own font inherit it; skipped in the ja
	    // locale.
	    if (stdfont != null)
		((Window)widget).setFont(stdfont);
	    if (connection.dispdepth > 4)
		widget.setBackground(defaultbg);
            break;
        // Left-aligned flow row with gaps of 3 and 2 pixels by default.
        case XNGCR_HBOX:
            {
                short hgap = 3;
                short vgap = 2;
                // Only the first record's option code, at data[1], is checked here; its two shorts
                // at offsets 2 and 4 replace the gaps when they are not negative. The parse loop
                // below reads that same record again.
                if (data != null && data[1] == XNGUP_DIMENSION)
                {
                    short sval = mat.bytes_to_short(data, 2);
                    if (sval >= 0)
                        hgap = sval;
                    sval = mat.bytes_to_short(data, 4);
                    if (sval >= 0)
                        vgap = sval;
                }
                ((Panel)(widget = new Panel())).setLayout(new FlowLayout(FlowLayout.LEFT, hgap, vgap));
            }
            break;
        // Children of this panel get a default grid placement when they are added below, and may
        // be re-placed later by HVPOS and the relative placement updates.
        case XNGCR_VBOX:
            ((Panel)(widget = new Panel())).setLayout(new GridBagLayout());
            break;
        case XNGCR_LABEL:
            widget = new XNG_Label();
	    break;
        case XNGCR_BUTTON:
            widget = new Button();
	    if (connection.dispdepth > 4)
		widget.setBackground(buttoncolor);
            break;
        case XNGCR_CHECKBOX:
            widget = new Checkbox();
            break;
        case XNGCR_SEPARATOR:
            widget = new XNG_Separator(pwidget);
            break;
        case XNGCR_HRADIOBUT:
            // The boolean picks the horizontal form for HRADIOBUT and the vertical form for
            // VRADIOBUT.
            widget = new XNG_Radio(this, true, pwidget);
            break;
        case XNGCR_VRADIOBUT:
            widget = new XNG_Radio(this, false, pwidget);
            break;
        case XNGCR_TEXTINPUT: case XNGCR_HIDETEXT: {
            // Column count defaults to 24, or is taken from the first short of a leading DIMENSION
            // record; the hidden variant echoes each character as an asterisk.
            short vcols = 24;
            if (data != null && data[1] == XNGUP_DIMENSION)
                vcols = mat.bytes_to_short(data, 2);
            widget = new TextField(vcols);
            if (type == XNGCR_HIDETEXT)
                ((TextField)widget).setEchoCharacter('*');
	    if (connection.dispdepth > 4)
		widget.setBackground(textincolor);
            break;
        }
        case XNGCR_TEXTBOX:
            {
                // The first short of a DIMENSION record gives the columns and the second the rows,
                // the reverse of the order the XNG_TextBox constructor takes them; negative values
                // keep the defaults of 50 columns and 16 rows.
                short rows = 16;
                short cols = 50;
                if (data != null && data[1] == XNGUP_DIMENSION)
                {
                    short sval = mat.bytes_to_short(data, 2);
                    if (sval >= 0)
                        cols = sval;
                    sval = mat.bytes_to_short(data, 4);
                    if (sval >= 0)
                        rows = sval;
                }
                // Text boxes start read-only; XNGUP_ACTIVE later toggles their editability rather
                // than their enabled state.
                widget = new XNG_TextBox(rows, cols);
                ((XNG_TextBox)widget).setEditable(false);
		if (connection.dispdepth > 4)
		    widget.setBackground(textboxcolor);
            }
            break;
        case XNGCR_LIST:
            {
                short vrows = 9;
                // Only the second short, at offset 4, is used as the visible row count; the first
                // short is ignored here, and the default is 9 rows.
                if (data != null && data[1] == XNGUP_DIMENSION)
                    vrows = mat.bytes_to_short(data, 4);
                
                widget = new List(vrows, false);
		if (connection.dispdepth > 4)
		    widget.setBackground(listcolor);
            }
            break;
        case XNGCR_MENU:
            widget = new XNG_Menu(this);
	    if (connection.dispdepth > 4)
		widget.setBackground(buttoncolor);
            break;
        case XNGCR_OPTION:
            widget = new XNG_Choice();
	    if (connection.dispdepth > 4)
		widget.setBackground(buttoncolor);
            break;
        case XNGCR_IMAGE:
            widget = new XNG_Image(this);
            break;
        // An unknown type creates nothing and returns 0, an id that getObj maps to no widget.
        default:
            return 0;
    	}
        /*
         * Parse the rest of the create packet.
         */
        if (data != null)
        {
            // Each record starts with two header bytes, the second being the option code; a
            // handler gets the offset just past the header and returns the offset just past its
            // payload. An option a handler does not know consumes no payload bytes.
            int off = 0;
            while (off < data.length)
            {
                byte sval = data[off+1];
                off += 2;
                switch(sval)
                {
                // The font name string is skipped over only to keep the offset aligned.
                case XNGUP_FONT:
                    off = gatherString(data, off).newoffset;
		    if (courier != null)
			widget.setFont(courier);
                    break;
                // Four bytes give the colour as an int; the offset moves past them even on shallow
                // displays, so the following records still line up.
                case XNGUP_BG:
		    if (connection.dispdepth > 4)
			widget.setBackground(new Color(mat.bytes_to_int(data, off)));
                    off += 4;
                    break;
                default:
                    switch (type)
                    {
                    // A window request may have produced a frame or a dialog, so the handler is
                    // chosen by the object's class, not by the type code.
                    case XNGCR_WINDOW: case XNGCR_MODALWIN:
                        if (widget instanceof XNG_Dialog)
                            off = dialog_options(sval, (XNG_Dialog)widget, data, off);
                        else
                            off = window_options(sval, (XNG_VisibleFrame)widget, data, off);
                        break;
                    case XNGCR_LABEL:
                        off = label_options(sval, (XNG_Label)widget, data, off);
                        break;
                    case XNGCR_BUTTON:
                        off = button_options(sval, (Button)widget, data, off);
                        break;
                    case XNGCR_CHECKBOX:
                        off = checkbox_options(sval, (Checkbox)widget, data, off);
                        break;
                    case XNGCR_HRADIOBUT: case XNGCR_VRADIOBUT:
                        off = radio_options(sval, (XNG_Radio)widget, data, off);
                        break;
                    // Text fields are made editable again for every record dispatched to them
                    // here.
                    case XNGCR_TEXTINPUT: case XNGCR_HIDETEXT:
                        ((TextField)widget).setEditable(true);
                        off = textField_options(sval, (TextField)widget, data, off);
                        break;
                    case XNGCR_TEXTBOX:
                        off = textBox_options(sval, (XNG_TextBox)widget, data, off);
                        break;
                    case XNGCR_LIST:
                        off = list_options(sval, (List)widget, data, off);
                        break;
                    case XNGCR_MENU:
                        off = menu_options(sval, (XNG_Menu)widget, data, off);
                        break;
                    case XNGCR_OPTION:
                        off = option_options(sval, (XNG_Choice)widget, data, off);
                        break;
                    case XNGCR_IMAGE:
                        off = image_options(sval, (XNG_Image)widget, data, off);
                        break;
                    default:
                        // Boxes and separators take no options, so the rest of the packet is
                        // dropped and the loop ends.
                        off = data.length;	// For sake of completeness
                    }
                }
            }
        }
        
        /* After we do all the parameterization, add the object into the parent */
        if (type > XNGCR_MODALWIN)
        {
            pwidget.add(widget);
	    // Only panels with a grid layout get this default placement; widgets added straight to a
	    // window do not. Column 0 with the default relative row puts each child below the one
	    // added before it, anchored left. Checkboxes and labels keep their natural size, text
	    // boxes and lists fill both ways and take the vertical slack, and everything else
	    // stretches sideways.
	    if (pwidget instanceof Panel &&
	        pwidget.getLayout() instanceof GridBagLayout)
	    {
		layout = (GridBagLayout)pwidget.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.weightx = 1;
		c.insets = new Insets(1, 0, 1, 0);
		if (type == XNGCR_CHECKBOX || type == XNGCR_LABEL)
		    c.fill = GridBagConstraints.NONE;
		else if (type == XNGCR_TEXTBOX || type == XNGCR_LIST)
		{
		    c.fill = GridBagConstraints.BOTH;
		    c.weighty = 1;
		}
		else
		    c.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(widget, c);
	    }
            // Repacks a visible window at once, or marks a hidden one for packing on its next
            // show.
            packparent(pwidget);
        }
        
        int index;
        // With the free ring empty a fresh slot is taken from the end, and a full table is doubled
        // first, from 900 to 1800 slots. Otherwise the oldest freed index is reused.
        if (headfree == tailfree)
        {
            if (maxwidget >= widgets.length)
            {
                Object grown[] = new Object[widgets.length * 2];
                System.arraycopy(widgets, 0, grown, 0, widgets.length);
                widgets = grown;
            }
            index = maxwidget++;
        }
        else
        {
            index = freewidgets[tailfree];
            tailfree = (tailfree+1)%MAXFREE;
        }
        widgets[index] = widget;
        // The first widget ever created, in slot 0, gets id 2.
        return index+2;
    }
    
    /**
     * Modify the existing widget definition.
     */
    public void update_obj(int id, byte event, byte[] data)
    {
        // Requests for ids that are unknown or already deleted are ignored.
        Component widget = (Component)getObj(id);
        if (widget == null)
            return;
	// Update data holds a single payload with no record header, so every reader here starts at
	// offset 0. A background change applies to any kind of widget, windows included.
	if (event == XNGUP_BG)
	{
	    if (connection.dispdepth > 4)
		widget.setBackground(new Color(mat.bytes_to_int(data, 0)));
	    return;
	}
        // Windows only take window and dialog options; the placement events below need a parent
        // with a grid layout.
        if (widget instanceof Window)
        {
            if (widget instanceof XNG_Dialog)
                dialog_options(event, (XNG_Dialog)widget, data, 0);
            else
                window_options(event, (XNG_VisibleFrame)widget, data, 0);
            return;
        }
        Container parent = widget.getParent();
        /*
         * Layout, visibility and font changes are handled here; everything
         * else goes to the handler for the widget's type.
         */
        switch (event)
    	{
        case XNGUP_HVPOS:
            position_options(widget, parent, data);
            break;
        // The data holds the other widget's id as an int. RIGHTOF calls the same routine with the
        // two widgets swapped, so the other widget becomes the left one; UNDER does the same for
        // OVER.
        case XNGUP_LEFTOF:
            set_LEFTOF(widget, parent, (Component)getObj(
                mat.bytes_to_int(data, 0)));
            break;
        case XNGUP_RIGHTOF:
            set_LEFTOF((Component)getObj(mat.bytes_to_int(data, 0)), parent, widget);
            break;
        case XNGUP_OVER:
            set_OVER(widget, parent, (Component)getObj(mat.bytes_to_int(data, 0)));
            break;
        case XNGUP_UNDER:
            set_OVER((Component)getObj(mat.bytes_to_int(data, 0)), parent, widget);
            break;
        case XNGUP_SEEN:
            // A non-zero short shows the widget and zero hides it.
            widget.show(mat.bytes_to_short(data, 0) != 0);
            break;
        case XNGUP_ACTIVE:
            // A non-zero short enables the widget and zero disables it, except that a text box
            // switches its editability instead.
            if (mat.bytes_to_short(data, 0) != 0)
                if (widget instanceof XNG_TextBox)
                    ((XNG_TextBox)widget).setEditable(true);
                else
                    widget.enable();
            else
                if (widget instanceof XNG_TextBox)
                    ((XNG_TextBox)widget).setEditable(false);
                else
                    widget.disable();
            break;
        case XNGUP_FONT:
            if (courier != null)
		widget.setFont(courier);
            break;
        default:
            /* The individual manipulation of widget data */
    	    if (widget instanceof XNG_Choice)
                option_options(event, (XNG_Choice)widget, data, 0);
            else if (widget instanceof XNG_Menu)
                menu_options(event, (XNG_Menu)widget, data, 0);
            else if (widget instanceof XNG_Radio)
                radio_options(event, (XNG_Radio)widget, data, 0);
            else if (widget instanceof XNG_Label)
                label_options(event, (XNG_Label)widget, data, 0);
            else if (widget instanceof List)
                list_options(event, (List)widget, data, 0);
	    else if (widget instanceof TextField)
                textField_options(event, (TextField)widget, data, 0);
	    else if (widget instanceof XNG_TextBox)
                textBox_options(event, (XNG_TextBox)widget, data, 0);
            else if (widget instanceof Checkbox)
                checkbox_options(event, (Checkbox)widget, data, 0);
            else if (widget instanceof Button)
                button_options(event, (Button)widget, data, 0);
            else if (widget instanceof XNG_Image)
                image_options(event, (XNG_Image)widget, data, 0);
            break;
    	}
    }
    
    /* This method provides direct access to widget data */
    public byte[] getFromObj(int id, byte op)
    {
        Component widget = (Component)getObj(id);
        switch (op)
        {
        // Text goes out as 16-bit chars, high byte first, followed by a zero char, so "ab" becomes
        // the bytes 00 61 00 62 00 00.
        case XNGUP_TEXT:
            if (widget instanceof TextComponent)
            {
                char chars[] = ((TextComponent)widget).getText().toCharArray();
                byte ret[] = new byte[2*chars.length+2];
                
                int i;
                for (i=0; i<chars.length; i++)
                {
                    ret[2*i] = (byte)(chars[i] >> 8);
                    ret[2*i+1] = (byte)chars[i];
                }
                /* Don't forget the NULL termination */
                ret[2*i] = 0;
                ret[2*i+1] = 0;
                return ret;
            }
            break;
        case XNGUP_DIMENSION:
            {
                // The size starts in pixels, and lists and text components are converted to
                // character cells.
                Dimension d = widget.size();
                // Convert pixel size to grid size
                if (widget instanceof List || widget instanceof TextComponent)
                {
                    FontMetrics fm = widget.getToolkit().getFontMetrics(widget.getFont());
                    // Height becomes rows by dividing by the line height plus 1, so 170 pixels
                    // with a 16-pixel line gives 10 rows; single-line text fields keep their pixel
                    // height.
                    if (!(widget instanceof TextField))
			d.height /= fm.getHeight()+1;
		    // Widths under 40 pixels report 1 column; otherwise 24 pixels are taken off and the
		    // rest is divided by the width of 'W', so 200 pixels with an 11-pixel 'W' gives 16
		    // columns.
		    if (d.width < 40)
			d.width = 1;
		    else
			d.width = (d.width-24)/fm.charWidth('W');
                }
                // Width and then height, each as 16 bits with the high byte first.
                return new byte[]
                {
		    (byte)(d.width >> 8), (byte)d.width,
		    (byte)(d.height >> 8), (byte)d.height
                };
            }
        default:
            break;
        }
        // Other requests, and text requests on widgets that hold no text, get an empty array.
        return new byte[0];
    }
    
    /**
     * Popdown the specified window.  If this is a modal window,
     * it is removed from the modal stack.
     * This window does not actually "go away", rather it has
     * its visibility set to false.
     */
    public boolean popdown(Object dialog)
    {
        // Returns false and does nothing for objects that are not windows. A modal dialog leaves
        // the modal stack before it is hidden, and the host is told the window is now off.
        if (dialog instanceof Window)
        {
            if (dialog instanceof XNG_Dialog && ((XNG_Dialog)dialog).ismodal)
                pop_modal(dialog);
            ((Window)dialog).hide();
            send_event(dialog, XNGEV_NOW_OFF);
            return true;
        }
        return false;
    }
    
    /**
     * Compacts the stack in place and keeps the order, removing every copy of the dialog and
     * lowering modal_ptr once per copy. With [A, B, C] and B removed, the live entries become [A,
     * C] and C is the modal window. When the stack empties, modalup is cleared and modalwin is
     * left as it was.
     */
    private void pop_modal(Object dialog)
    {
        int i, j, top = modal_ptr;
        j = 0;
        for (i=0; i<=top; i++)
            if (modal_stack[i] != dialog)
                modal_stack[j++] = modal_stack[i];
            else 
                modal_ptr--;
        if (modal_ptr < 0)
            connection.modalup = false;
        else
            connection.modalwin = (Window)modal_stack[modal_ptr];
    }
    
    /**
     * Linear scan that returns the slot index, not the id, or -1 when the object is not in the
     * table.
     */
    private int component2obj(Object widget)
    {
        for (int i=0; i<maxwidget; i++)
            if (widgets[i] == widget)
                return i;
        return -1;
    }
    
    /* Hook up and kick off the event processing... */
    public void send_event(Object widget, byte event)
    {
        // Events from objects not in the table are dropped; the slot index is turned back into an
        // id by adding 2.
        int id = component2obj(widget);
        if (id >= 0)
            connection.send_packet(XNGREQ_USEREVENT, event, id+2);
    }
    
    /**
     * This method sends an event with a 16-bit value attached as two bytes,
     * since we can only attach byte[] to the XNG data packet.
     */
    public void send_event(Object widget, byte event, int x)
    {
        // Only the low 16 bits of x are sent, high byte first: 300 goes as {1, 44} and -1 as
        // {0xFF, 0xFF}.
        int id = component2obj(widget);
        if (id >= 0)
        {
            byte bx[] = new byte[2];
            bx[0] = (byte)(x >> 8);
            bx[1] = (byte)x;
            connection.send_packet(XNGREQ_USEREVENT, event, id+2, bx);
        }
    }
    
    /**
     * Widget ids are array indices offset by 2; ids below 2 refer to
     * no widget.
     */
    private Object getObj(int id)
    {
        // Freed slots hold null, so their ids also give null.
        if (id < 2 || id-2 >= widgets.length)
            return null;
        return widgets[id-2];
    }
    
    public void delObj(int id)
    {
        // A modal dialog leaves the modal stack before it is disposed; any other widget is taken
        // out of its parent, and the enclosing window is repacked or marked for packing.
        id -= 2;
        if (id < 0 || id >= widgets.length)
            return;
        Object widget = widgets[id];
        if (widget == null)
            return;
        if (widget instanceof Window)
        {
            if (widget instanceof XNG_Dialog && ((XNG_Dialog)widget).ismodal)
                pop_modal(widget);
            ((Window)widget).dispose();
        }
        else
        {
            Container parent = ((Component)widget).getParent();
            parent.remove((Component)widget);
            packparent(parent);
        }
        // The slot is cleared before it is queued for reuse, so getObj on the old id returns null.
        widgets[id] = null;
        // When MAXFREE-1 indices are already waiting, this one is not recorded and its slot is
        // never handed out again.
        int next = (headfree+1)%MAXFREE;
        if (next == tailfree)
            System.err.println("Lost a widget slot!");
        else
        {
            freewidgets[headfree] = id;
            headfree = next;
        }
    }
    
    /**
     * Set the mouse cursor of the frame that holds the given widget.
     */
    public void set_cursor(int id, byte state)
    {
        Object widget = getObj(id);
        if (widget == null)
            return;
        // getParent on a window returns its owner, so a widget inside a dialog reaches the
        // dialog's owning frame; the widget must have a Frame above it.
        Object top = widget;
        while (!(top instanceof Frame))
            top = ((Component)top).getParent();
        // Any state other than wait or text gives the default cursor.
        int rval = Frame.DEFAULT_CURSOR;
        switch (state)
        {
        case XNGCURS_WAIT:
            rval = Frame.WAIT_CURSOR;
            break;
        case XNGCURS_TEXT:
            rval = Frame.TEXT_CURSOR;
            break;
        }
        ((Frame)top).setCursor(rval);
    }
    
    public void set_focus(int id)
    {
        Object widget = getObj(id);
        if (widget != null)
            ((Component)widget).requestFocus();
    }
    
    /* This method provides a means of cleaning up during shutdown */
    public void shutdown()
    {
        // Disposes every window from the highest slot down; table entries are left in place.
        int i = maxwidget;
        while (--i >= 0)
            if (widgets[i] != null && widgets[i] instanceof Window)
            {
                ((Window)widgets[i]).dispose();
		/* Don't null off these entries,
		   since we're not going to be using
		   them anymore */
            }
    }
    
    /**
     * Each options handler reads its payload at l and returns the offset just past it.
     */
    private int window_options(byte option, XNG_VisibleFrame w, byte[] data, int l)
    {
        switch(option)
        {
        case XNGUP_DIMENSION:
            /* FIXME: put something in here later if necessary */
            l += 4;
            break;
        case XNGUP_SEEN:
            // The first show, or the first after packparent cleared everseen, packs the window so
            // it fits its contents; the host is told of each show or hide.
            if (mat.bytes_to_short(data, l) != 0)
            {
                if (!w.everseen)
                    w.pack();
                w.show();
                w.everseen = true;
                send_event(w, XNGEV_NOW_ON);
            }
            else
            {
                w.hide();
                send_event(w, XNGEV_NOW_OFF);
            }
            l += 2;
            break;
        case XNGUP_TEXT:
            XNGcvtString payload = gatherString(data, l);
            l = payload.newoffset;
            w.setTitle(payload.result);
            break;
        default:
            break;
        }
        return l;
    }
    
    private int dialog_options(byte option, XNG_Dialog w, byte[] data, int l)
    {
        switch(option)
        {
        case XNGUP_SEEN:
            if (mat.bytes_to_short(data, l) != 0)
            {
                if (!w.everseen)
                    w.pack();
                w.show();
                w.everseen = true;
                send_event(w, XNGEV_NOW_ON);
                
                // A shown modal dialog is pushed and becomes the connection's modal window. Once
                // the stack holds 25 entries, further modal dialogs are shown but not tracked, and
                // showing one dialog twice pushes it twice.
                if (w.ismodal && modal_ptr < modal_stack.length-1)
                {
                    modal_stack[++modal_ptr] = w;
                    connection.modalwin = w;
                    connection.modalup = true;
                }
            }
            else
            {
                w.hide();
                send_event(w, XNGEV_NOW_OFF);
                if (w.ismodal)
                    pop_modal(w);
            }
            l += 2;
            break;
        case XNGUP_DIMENSION:
            /* FIXME: put something in here later if necessary */
            l += 4;
            break;
        case XNGUP_TEXT:
            XNGcvtString payload = gatherString(data, l);
            l = payload.newoffset;
            w.setTitle(payload.result);
            break;
        default:
            break;
        }
        return l;
    }
    
    private int textBox_options(byte option, XNG_TextBox w, byte[] data, int l)
    {
        switch(option)
        {
        case XNGUP_TEXT:
            XNGcvtString stringpayload = gatherString(data, l);
            l = stringpayload.newoffset;
            w.setText(stringpayload.result);
	    break;
        case XNGUP_ITEM:
	    // "kilobytes" is the limit of text allowed in this textbox.
	    // XNG_TextBox records the "limit" in bytes.
            short kilobytes = mat.bytes_to_short(data, l);
            l += 2;
            w.limit = (kilobytes * 1024);
	    break;
	case XNGUP_DIMENSION:
            // The size record of a text box is skipped; its rows and columns are fixed when it is
            // created.
            l += 4;
	    break;
	case XNGUP_APPEND:
            XNGcvtString appendpay = gatherString(data, l);
            l = appendpay.newoffset;
            w.appendText(appendpay.result);
	    break;
	default:
	    break;
	}
        return l;
    }
        
    private int textField_options(byte option, TextField w, byte[] data, int l)
    {
	switch(option)
	{
        // A text field's size record is skipped, since its columns are fixed at creation.
        case XNGUP_DIMENSION:
            l += 4;
	    break;
	case XNGUP_TEXT:
            XNGcvtString stringpayload = gatherString(data, l);
                l = stringpayload.newoffset;
		w.setText(stringpayload.result);
	    break;
	default:
	    break;
	}
        return l;
    }
        
    private int label_options(byte option, XNG_Label w, byte[] data, int l)
    {
        switch(option)
        {
        case XNGUP_DIMENSION:
            // Width is read first and then height, each as a short, and passed to set_DIMENSION.
            short x = mat.bytes_to_short(data, l);
            l += 2;
            short y = mat.bytes_to_short(data, l);
            l += 2;
            set_DIMENSION(w, x, y);
            break;
        case XNGUP_TEXT:
            XNGcvtString stringpayload = gatherString(data, l);
            l = stringpayload.newoffset;
            w.setText(stringpayload.result);
            break;
        default:
            break;
        }
        return l;
    }
    
    private int button_options(byte option, Button w, byte[] data, int l)
    {
        switch(option)
        {
        case XNGUP_DIMENSION:
            short x = mat.bytes_to_short(data, l);
            l += 2;
            short y = mat.bytes_to_short(data, l);
            l += 2;
            set_DIMENSION(w, x, y);
            break;
        case XNGUP_TEXT:
            XNGcvtString stringpayload = gatherString(data, l);
            l = stringpayload.newoffset;
            // Newlines in the label text are replaced by spaces.
            w.setLabel(stringpayload.result.replace('\n', ' '));
            break;
        default:
            break;
        }
        return l;
    }
    
    private int checkbox_options(byte option, Checkbox w, byte[] data, int l)
    {
        switch(option)
        {
        case XNGUP_DIMENSION:
            short x = mat.bytes_to_short(data, l);
            l += 2;
            short y = mat.bytes_to_short(data, l);
            l += 2;
            set_DIMENSION(w, x, y);
            break;
        case XNGUP_TEXT:
            {
                XNGcvtString stringpayload = gatherString(data, l);
                l = stringpayload.newoffset;
                w.setLabel(stringpayload.result);
            }
            break;
        case XNGUP_ITEM:
            {
                // A non-zero short checks the box, and the new state is echoed to the host as an
                // on or off event.
                boolean val = mat.bytes_to_short(data, l) != 0;
		l += 2;
                w.setState(val);
		if (val)
		    send_event(w, XNGEV_NOW_ON);
		else
		    send_event(w, XNGEV_NOW_OFF);
            }
            break;
        default:
            break;
        }
        return l;
    }
    
    private int image_options(byte option, XNG_Image w, byte[] data, int l)
    {
        switch(option)
        {
        case XNGUP_DIMENSION:
            short x = mat.bytes_to_short(data, l);
            l += 2;
            short y = mat.bytes_to_short(data, l);
            l += 2;
            set_DIMENSION(w, x, y);
            break;
        case XNGUP_IMAGE:
            {
                // Payload layout: width, height and transparent as shorts, one unsigned byte with
                // the colour count, three palette bytes per colour, then one byte per pixel. A 4x2
                // image with 2 colours takes 6 + 1 + 6 + 8 = 21 bytes.
                short width = mat.bytes_to_short(data, l);
                l += 2;
                short height = mat.bytes_to_short(data, l);
                l += 2;
                short transparent = mat.bytes_to_short(data, l);
                l += 2;
		int ccount = data[l++]&0xFF;
		int clen = ccount * 3;
		// The palette is copied out, while the pixels are passed as the whole packet array
		// together with their starting offset.
		byte clut[] = new byte[clen];
		while (--clen >= 0)
		    clut[clen] = data[l+clen];
		l += ccount * 3;
		w.setImage(width, height, transparent, clut, data, l);
		l += width*height;
            }
            break;
        default:
            break;
        }
        return l;
    }
    
    private int radio_options(byte option, XNG_Radio w, byte[] data, int l)
    {
	short item;
        switch(option)
        {
        case XNGUP_DIMENSION:
            short x = mat.bytes_to_short(data, l);
            l += 2;
            short y = mat.bytes_to_short(data, l);
            l += 2;
            set_DIMENSION(w, x, y);
            break;
        case XNGUP_ITEM:
            // Item numbers are 1-based and read as unsigned, so 3 selects index 2. The event is
            // sent before the selection changes, and -1 sends the event but changes no selection.
            item = mat.bytes_to_short(data, l);
            l += 2;
            send_event(w, XNGEV_SELECTED, item);
	    if (item != -1)
		w.setSelected((item&0xFFFF)-1);
            break;
        case XNGUP_ADDITEM:
            // -1 is kept as it is, and any other position is read as unsigned, so a raw -2 becomes
            // 65534.
            int pos = mat.bytes_to_short(data, l);
	    l += 2;
            if (pos != -1)
                pos &= 0xFFFF;
            XNGcvtString additempayload = gatherString(data, l);
            l = additempayload.newoffset;
            w.addItem(additempayload.result, pos);
            break;
        case XNGUP_LIST:
            {
		int ncnt;
                // The count is unsigned; that many strings follow, replacing all current items.
                ncnt = mat.bytes_to_short(data, l) & 0xFFFF;
                l += 2;
                w.removeAll();
                while (--ncnt >= 0)
                {
                    XNGcvtString radsetpay = gatherString(data, l);
                    l = radsetpay.newoffset;
                    w.addItem(radsetpay.result);
                }
            }
            break;
        case XNGUP_DELITEM:
            item = mat.bytes_to_short(data, l);
            l += 2;
            // The item number is 1-based, so 1 deletes the first item.
            w.delItem((item&0xFFFF)-1);
            break;
        default:
            break;
        }
        return l;
    }
    
    private int list_options(byte option, List w, byte[] data, int l)
    {
	short item;
        switch(option)
        {
        case XNGUP_DIMENSION:
            /* FIXME: put something in here later if necessary */
            l += 4;
            break;
        case XNGUP_ITEM:
            item = mat.bytes_to_short(data, l);
            l += 2;
            // Zero or a negative short, which includes raw values above 32767, clears the current
            // selection. Otherwise the item, 1-based, is selected and scrolled into view, and its
            // number is echoed to the host.
            if (item <= 0)
            {
                int sel;
                if ((sel = w.getSelectedIndex()) >= 0)
                    w.deselect(sel);
            }
            else
            {
                w.select((item&0xFFFF)-1);
                w.makeVisible((item&0xFFFF)-1);
                send_event( w, XNGEV_SELECTED, (item&0xFFFF));
            }
            break;
        case XNGUP_ADDITEM:
            int pos = mat.bytes_to_short(data, l);
            l += 2;
            if (pos != -1)
                pos &= 0xFFFF;
            XNGcvtString listadditempayload = gatherString(data, l);
            l = listadditempayload.newoffset;
            w.addItem(listadditempayload.result, pos);
	    // -1 appends, and the list then scrolls to the new last item.
	    if (pos == -1)
		w.makeVisible(w.countItems()-1);
            break;
        case XNGUP_LIST:
            // Clears all items before the new set is read.
            int count = w.countItems();
            if (count > 0)
                w.delItems(0, count-1);
            int ncnt = mat.bytes_to_short(data, l) & 0xFFFF;
            l += 2;
            while (--ncnt >= 0)
            {
                XNGcvtString setpay = gatherString(data, l);
                l = setpay.newoffset;
                w.addItem(setpay.result);
            }
            break;
        case XNGUP_DELITEM:
            item = mat.bytes_to_short(data, l);
            l += 2;
            w.delItem((item&0xFFFF)-1);
            break;
        default:
            break;
        }
        return l;
    }
    
    private int option_options(byte option, XNG_Choice w, byte[] data, int l)
    {
	short item;
        switch(option)
        {
        case XNGUP_DIMENSION:
            short x = mat.bytes_to_short(data, l);
            l += 2;
            short y = mat.bytes_to_short(data, l);
            l += 2;
            set_DIMENSION(w, x, y);
            break;
        case XNGUP_ITEM:
            item = mat.bytes_to_short(data, l);
            l += 2;
            // Unlike in lists, zero is not special here: it becomes index -1, and the raw item
            // number is echoed to the host after selecting.
            w.setSelected((item&0xFFFF)-1);
            send_event(w, XNGEV_SELECTED, item);
            break;
	case XNGUP_ADDITEM:
            int pos = mat.bytes_to_short(data, l);
	    l += 2;
            if (pos != -1)
                pos &= 0xFFFF;
            XNGcvtString additempayload = gatherString(data, l);
            l = additempayload.newoffset;
            w.addItem(additempayload.result, pos);
            break;
        case XNGUP_LIST:
            {
		int ncnt;
		ncnt = mat.bytes_to_short(data, l) & 0xFFFF;
                l += 2;
                w.removeAll();
                while (--ncnt >= 0)
                {
                    XNGcvtString choicesetpay = gatherString(data, l);
                    l = choicesetpay.newoffset;
                    w.addItem(choicesetpay.result);
                }
            }
            break;
        case XNGUP_DELITEM:
            item = mat.bytes_to_short(data, l);
            l += 2;
            w.delItem((item&0xFFFF)-1);
            break;
        default:
            break;
        }
        return l;
    }
    
    private int menu_options(byte option, XNG_Menu w, byte[] data, int l)
    {
	short item;
        switch(option)
        {
        case XNGUP_TEXT:
            XNGcvtString stringpayload = gatherString(data, l);
            l = stringpayload.newoffset;
            w.setLabel(stringpayload.result);
            break;
        case XNGUP_DIMENSION:
            short x = mat.bytes_to_short(data, l);
            l += 2;
            short y = mat.bytes_to_short(data, l);
            l += 2;
            set_DIMENSION(w, x, y);
            break;
        case XNGUP_ADDITEM:
            // -1 is kept as it is and other positions are read as unsigned, as in the other item
            // handlers.
            int pos = mat.bytes_to_short(data, l);
            l += 2;
            if (pos != -1)
	        pos &= 0xFFFF;
            XNGcvtString menuadditempayload = gatherString(data, l);
            l = menuadditempayload.newoffset;
            w.addItem(menuadditempayload.result, pos);
            break;
        case XNGUP_LIST:
            {
                int ncnt;
		ncnt = mat.bytes_to_short(data, l) & 0xFFFF;
                l += 2;
                w.removeAll();
                while (--ncnt >= 0)
                {
                    XNGcvtString menusetpay = gatherString(data, l);
                    l = menusetpay.newoffset;
                    w.addItem(menusetpay.result);
                }
            }
            break;
        case XNGUP_DELITEM:
            item = mat.bytes_to_short(data, l);
            l += 2;
            w.delItem((item&0xFFFF)-1);
            break;
        default:
            break;
        }
        return l;
    }
    
    // Resize a component; a zero value keeps the current size in that
    // direction and negative values are taken as positive.
    private void set_DIMENSION(Component w, int width, int height)
    {
        // Starting from the current size keeps any side that was passed as zero.
        Dimension dim = w.size();
        if (height < 0)
            height = -height;
        if (height != 0)
            dim.height = height;
        if (width < 0)
            width = -width;
        if (width != 0)
            dim.width = width;
        w.resize(dim);
    }
    
    /* The option de jure for laying out complex sets of text things... */
    private void position_options(Component widget, Container parent, byte data[])
    {
        // The data holds four shorts of host coordinates, in the order left, right, top, bottom,
        // and the parent must use a GridBagLayout.
        short left = mat.bytes_to_short(data, 0);
        short right = mat.bytes_to_short(data, 2);
        short top = mat.bytes_to_short(data, 4);
        short bottom = mat.bytes_to_short(data, 6);
        GridBagLayout layout = (GridBagLayout)parent.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        boolean nogrow;
        boolean center;
        /* Is it a label widget? or radio widget? */
	if (widget instanceof XNG_Radio)
	{
	    nogrow = ((XNG_Radio)widget).getLayout() instanceof FlowLayout;
	    center = !nogrow;
	}
	else
	{
	    // Small fixed-size widgets are centred and do not grow; text fields do not grow either but
	    // are not centred.
	    center = (widget instanceof Button
		      || widget instanceof XNG_Menu
		      || widget instanceof Checkbox
		      || widget instanceof XNG_Label
		      || widget instanceof XNG_Choice
		      || widget instanceof XNG_Image);
	    nogrow = center || widget instanceof TextField;
	}
        
        // Widgets that do not grow stretch only sideways. Others fill both ways, and take weight
        // in both directions only if they are or contain a list or text box.
        if (nogrow)
            c.fill = GridBagConstraints.HORIZONTAL;
        else
        {
            c.fill = GridBagConstraints.BOTH;
            if (shouldGrow(widget))
                c.weightx = c.weighty = 1;
        }
	
        // This is the span used when only one horizontal edge is given: 1 for centred widgets, and
        // 0 otherwise, which GridBagConstraints reads as REMAINDER, the rest of the row.
        int dwidth = (center ? 1 : 0);
        
        // With both edges given, left 1002 and right 5010 give gridx 2 and gridwidth 10 - 2 = 8.
        // With only a right edge, the column comes from it; with neither, the widget goes to
        // column 20, past the last cell.
        if (left == COORD_UNDEF)
        {
            c.gridwidth = dwidth;
            if (right == COORD_UNDEF)
                c.gridx = CELL_UNDEF;
            else
                c.gridx = right / CONVERSION_FACTOR;
        }
        else
        {
            c.gridx = left / CONVERSION_FACTOR;
            if (right == COORD_UNDEF)
                c.gridwidth = dwidth;
            else
            {
                // A right edge of COORD_MAX runs the span to the end of the grid, so left 1503
                // gives gridx 3 and gridwidth 17.
                if (right == COORD_MAX)
                    c.gridwidth = CELL_UNDEF - c.gridx;
                else
                    c.gridwidth = right / CONVERSION_FACTOR - c.gridx;
                // Menus and choices placed between two edges get weightx 0 and a fill of 0, which
                // is NONE, so they keep their natural width; every other widget placed between two
                // edges takes horizontal weight.
                if (widget instanceof XNG_Menu || widget instanceof XNG_Choice)
                    c.weightx = c.fill = 0;
                else
                    c.weightx = 1;
            }
        }
	
        // The same rule applies vertically: widgets that do not grow span 1 row when only one
        // vertical edge is given, and others span the rest, 0.
        int ddepth = (nogrow ? 1 : 0);
        
        if (top == COORD_UNDEF)
        {
            c.gridheight = ddepth;
            if (bottom == COORD_UNDEF)
                c.gridy = CELL_UNDEF;
            else
                c.gridy = bottom / CONVERSION_FACTOR;
        }
        else
        {
            c.gridy = top / CONVERSION_FACTOR;
            if (bottom == COORD_UNDEF)
                c.gridheight = ddepth;
            else
            {
                // A widget placed between a top and a bottom edge always takes vertical weight.
                c.weighty = 1;
                if (bottom == COORD_MAX)
                    c.gridheight = CELL_UNDEF - c.gridy;
                else
                    c.gridheight = bottom / CONVERSION_FACTOR - c.gridy;
            }
        }
        
        // A widget touches an edge when it starts in cell 0, starts in cell 19, or its span ends
        // exactly at 20. Column 0 with width 20 and row 0 with height 1 sets west, east and north,
        // which the choice below turns into NORTH.
        int north = (c.gridy == CELL_NO_DEPTH) ? 1 : 0;
        
        int south = ((c.gridy == MAX_CELL)
		     || (c.gridy != CELL_UNDEF
			 && c.gridy+c.gridheight == CELL_UNDEF)) ? 1 : 0;
        
        int west = (c.gridx == CELL_NO_DEPTH) ? 1 : 0;
        
        int east = ((c.gridx == MAX_CELL)
		    || (c.gridx != CELL_UNDEF
			&& c.gridx + c.gridwidth == CELL_UNDEF)) ? 1 : 0;
	
        // Combinations not matched keep the default CENTER anchor; a widget touching both west and
        // east with neither north nor south is anchored WEST.
        if (west != 0)
            if (north != 0)
                if (south != 0)
                    c.anchor = GridBagConstraints.WEST;
                else if (east != 0)
                    c.anchor = GridBagConstraints.NORTH;
                else
                    c.anchor = GridBagConstraints.NORTHWEST;
            else if (south != 0)
                if (east != 0)
                    c.anchor = GridBagConstraints.SOUTH;
                else
                    c.anchor = GridBagConstraints.SOUTHWEST;
            else
                c.anchor = GridBagConstraints.WEST;
        else if (east != 0)
        {
            if (north != 0)
                if (south != 0)
                    c.anchor = GridBagConstraints.EAST;
                else
                    c.anchor = GridBagConstraints.NORTHEAST;
            else if (south != 0)
                c.anchor = GridBagConstraints.SOUTHEAST;
            else
                c.anchor = GridBagConstraints.EAST;
        }
        else if (south != 0)
            c.anchor = GridBagConstraints.SOUTH;
        else if (north != 0)
            c.anchor = GridBagConstraints.NORTH;
        layout.setConstraints(widget, c);
    }
    
    private void set_OVER(Component n, Container parent, Component other_n)
    {
        // Places n above other_n. getConstraints returns copies, so both constraints must be
        // written back at the end for any change to take effect.
        GridBagLayout layout = (GridBagLayout)parent.getLayout();
        GridBagConstraints nc = layout.getConstraints(n);
        GridBagConstraints onc = layout.getConstraints(other_n);
        
        // The free rows between the two widgets are shared out according
        // to which of them should grow.
        if (onc.gridy < CELL_UNDEF)
            if (nc.gridy < CELL_UNDEF)
            {
                int different = onc.gridy - nc.gridy;
                if (nc.gridheight == 0)
                    nc.gridheight = different;
                else if (onc.gridheight == 0)
                {
                    different -= nc.gridheight;
                    if (different >= 1)
                    {
                        onc.gridheight = different;
                        onc.gridy -= different;
                    }
                }
                else if ((different -= nc.gridheight) > 0)
                {
                    boolean north = shouldGrow(n);
                    boolean south = shouldGrow(other_n);
                    if (north && south || (!north && !south))
                    {
                        nc.gridheight += (different+1)/2;
                        onc.gridy -= different/2;
                        onc.gridheight += different/2;
                    }
                    else if (north)
                        nc.gridheight += different;
                    else
                    {
                        onc.gridy -= different;
                        onc.gridheight += different;
                    }
                }
            }
            else
            {
                // Only the other row is known, so n is put directly above it, at least 1 row high.
                if (nc.gridheight == 0)
                    nc.gridheight = 1;
                nc.gridy = onc.gridy - nc.gridheight;
            }
        else if (nc.gridy < CELL_UNDEF)
        {
            // Only n's row is known, so other_n starts right below it; when neither row is known,
            // nothing changes.
            if (nc.gridheight == 0)
                nc.gridheight = 1;
            onc.gridy = nc.gridy + nc.gridheight;
        }
        layout.setConstraints(n, nc);
        layout.setConstraints(other_n, onc);
    }
    
    private void set_LEFTOF(Component n, Container parent, Component other_n)
    {
        // Same scheme as set_OVER across columns, with n on the left; here text components also
        // count as growing when the free columns are split.
        GridBagLayout layout = (GridBagLayout)parent.getLayout();
        GridBagConstraints nc = layout.getConstraints(n);
        GridBagConstraints onc = layout.getConstraints(other_n);
        
        if (onc.gridx < CELL_UNDEF)
        {
            if (nc.gridx < CELL_UNDEF)
            {
                int different = onc.gridx - nc.gridx;
                if (nc.gridwidth == 0)
                    nc.gridwidth = different;
                else if (onc.gridwidth == 0)
                {
                    different -= nc.gridwidth;
                    if (different >= 1)
                    {
                        onc.gridwidth = different;
                        onc.gridx -= different;
                    }
                }
                else if ((different -= nc.gridwidth) > 0)
                {
                    boolean west = (shouldGrow(n) || n instanceof TextComponent);
                    boolean east = (shouldGrow(other_n) || other_n instanceof TextComponent);
                    if (west && east || (!west && !east))
                    {
                        nc.gridwidth += (different+1)/2;
                        onc.gridx -= different/2;
                        onc.gridwidth += different/2;
                    }
                    else if (west)
                        nc.gridwidth += different;
                    else
                    {
                        onc.gridx -= different;
                        onc.gridwidth += different;
                    }
                }
                else if (different <= 0)
                {
                    // When the two overlap or touch, the wider widget gives up one column: a wider
                    // other_n moves its left edge right by one, otherwise n narrows. n at column 0
                    // with width 5 next to other_n at column 4 with width 3 leaves n 4 wide.
                    if (onc.gridwidth > nc.gridwidth)
                    {
                        onc.gridwidth--;
                        onc.gridx++;
                    }
                    else
                        nc.gridwidth--;
                }
            }
            else
            {
                if (nc.gridwidth == 0)
                    nc.gridwidth = 1;
                nc.gridx = onc.gridx - nc.gridwidth;
            }
        }
        else if (nc.gridx < CELL_UNDEF)
        {
            if (nc.gridwidth == 0)
                nc.gridwidth = 1;
            onc.gridx = nc.gridx + nc.gridwidth;
        }
        
        layout.setConstraints(n, nc);
        layout.setConstraints(other_n, onc);
    }
    
    /**
     * Reads 16-bit chars until a zero char and returns the text together with the offset just past
     * that terminator, so "Hi" uses 6 bytes. The payload must end with a zero char. An array of 2
     * bytes or fewer gives an empty string with the offset moved by 2.
     */
    private XNGcvtString gatherString(byte[] data, int offset)
    {
        int i = offset;
        XNGcvtString result_struct = new XNGcvtString();
        StringBuffer result = new StringBuffer(100);
        
        char convert;
        convert = mat.bytes_to_char(data, i);
        i+=2;
        if (data.length <= 2)
            ;
        else
        {
            while (convert != 0)
            {
                result.append(convert);
                convert = mat.bytes_to_char(data, i);
                i+=2;
            }
        }
        result_struct.result = result.toString();
        result_struct.newoffset = i;
        return result_struct;
    }
    
    /**
     * True for lists and text boxes and for any container holding one at any depth, found by
     * checking children recursively.
     */
    private boolean shouldGrow(Component w)
    {
        if ((w instanceof List) || (w instanceof XNG_TextBox))
            return true;
        if (w instanceof Container)
        {
            Component children[] = ((Container)w).getComponents();
            int i = children.length;
            while (--i >= 0)
                if (shouldGrow(children[i]))
                    return true;
        }
        return false;
    }
}
