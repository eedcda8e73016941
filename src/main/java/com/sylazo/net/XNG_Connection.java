package com.sylazo.net;

import com.sylazo.tools.Sylazo_Math;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.List;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * A connection to the server, as specified by a set of
 * input/output streams.  A connection object is associated with
 * one XNG Display, which it runs.
 */
public class XNG_Connection implements XNG_Protocol {
	public boolean modalup;	//is a modal dialog up?
	public Window modalwin; // ... and which?
	public int dispwidth;
	public int dispheight;
	public int dispdepth;
	public String lang;


	private InputStream input_stream;	//A stream from the server
	private OutputStream output_stream;	//would you believe, a stream
						//to the server?
	private XNG_Packet packet;

    public static class XNG_Packet {
	public byte version_maj;
	public byte version_min;
	public byte req_type;
	public byte req_subtype;
	public int object_id;
	public int size;

	public byte[] rest_of_packet;
	};


	private XNG_Display display;	//The display associated with this connection

	private static Sylazo_Math conv = new Sylazo_Math();

	/*
	 * Constructor --- sets up the display and sends the display
	 * properties to the server.
	 */
    public XNG_Connection(InputStream input, OutputStream output, String lang, int boehm) {
		byte initval [];

	input_stream = input;
	output_stream = output;
	this.lang = lang;
	modalup	= false;

	Toolkit tk = Toolkit.getDefaultToolkit();

	if ( (boehm & 1) == 0) {
	    dispdepth = tk.getColorModel().getPixelSize();
	} else {
	    dispdepth = 4;
	}
	Dimension scrsize = tk.getScreenSize();
	dispwidth = scrsize.width;
	dispheight = scrsize.height;

	packet = new XNG_Packet ();
	display = new XNG_Display (this);


	/*
	 * Okay, time to tell the server some of our startup characteristics
	 */
	String sprop = new String("DISPW=" + dispwidth + '\u0000' +
				  "DISPH=" + dispheight + '\u0000' +
				  "DISPD=" + dispdepth + '\u0000');
	if(lang != null)
	    sprop = sprop.concat(new String("LANG=" + lang + '\u0000'));
	char tobechar[] = sprop.toCharArray();
	initval = new byte[tobechar.length*2];
	for(int i=0; i<tobechar.length; i++) {
	    initval[i*2]= (byte)(tobechar[i]>>8);
	    initval[i*2+1] = (byte)tobechar[i];
	    }
	this.send_packet(XNGREQ_CONNECT, (byte)0, 1, initval);
	}

    public boolean send_packet(byte type, byte subtype, int object_id, byte data[])
	{
	byte[] head;

	try {
	    head = new byte[XNG_HEADERSIZE];
	    head[0] = XNG_MAJVERS;	//major protocol revision
	    head[1] = XNG_MINVERS;	//minor protocol revision
	    head[2] = type;
	    head[3] = subtype;
	    head[4] = (byte)(object_id>>24);
	    head[5] = (byte)(object_id>>16);
	    head[6] = (byte)(object_id>>8);
	    head[7] = (byte)(object_id);
	    head[8] = 0;
	    head[9] = (byte)(data.length>>16);
	    head[10] = (byte)(data.length>>8);
	    head[11] = (byte)(data.length);

	    synchronized(output_stream) {
		output_stream.write(head);
		if(data.length>0) output_stream.write(data);
	    }
	} catch(IOException e) {
	    return false;
	}
	return true;
    }
	public boolean send_packet (byte type, byte subtype, int object_id)
		{
		byte[] head;


		try {
		    head = new byte[XNG_HEADERSIZE];
		    head[0] = XNG_MAJVERS;	//major protocol revision
		    head[1] = XNG_MINVERS;	//minor protocol revision
		    head[2] = type;
		    head[3] = subtype;
		    head[4] = (byte)(object_id>>24);
		    head[5] = (byte)(object_id>>16);
		    head[6] = (byte)(object_id>>8);
		    head[7] = (byte)(object_id);
		    head[8] = 0;
		    head[9] = 0;
		    head[10] = 0;
		    head[11] = 0;

		    synchronized(output_stream) {
			output_stream.write(head);
		    }

		} catch (IOException e) {
		    return false;
		}


		return true;
		}


	public boolean get_packet (byte[] head)
		{
		int rsize;


		try {
			rsize=XNG_HEADERSIZE;
			while(rsize>0) {
				int r;

				r = input_stream.read(head, XNG_HEADERSIZE-rsize, rsize);
				if(r <= 0) return false;
				rsize -= r;
				}
			packet.version_maj = head[0];
			packet.version_min = head[1];
			packet.req_type = head[2];
			packet.req_subtype = head[3];
			packet.object_id = conv.bytes_to_int (head, 4);
			packet.size = conv.bytes_to_int (head, 8);

			if (packet.size > 0) {
			    byte[] chunk = new byte[ Math.min(packet.size, 8192) ];
			    ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
			    rsize=packet.size;
			    while(rsize>0) {
				int r;
				r = input_stream.read(chunk, 0, Math.min(rsize, chunk.length));
				if(r <= 0) return false;
				body.write(chunk, 0, r);
				rsize-=r;
				}
			    packet.rest_of_packet = body.toByteArray();
			    } else {
				packet.rest_of_packet = null;
				}

		} catch (IOException e) {
			return false;
			}
		return true;
		}

	public boolean deal_with_packet()
		{
		switch (packet.req_type)
			{
			case XNGREQ_YOOHOO:
				send_packet(XNGREQ_RESPONSE, XNGERR_NONE, packet.object_id);
				break;

			case XNGREQ_CREATEOBJ:
				send_packet(XNGREQ_RESPONSE, XNGERR_NONE,
				    display.create_obj(packet.req_subtype,
						       packet.object_id,
						       packet.rest_of_packet));
				break;

			case XNGREQ_UPDATEOBJ:
				display.update_obj(	    packet.object_id,
						    packet.req_subtype,
						    packet.rest_of_packet);
				break;

			case XNGREQ_GETOBJ:
				send_packet(XNGREQ_RESPONSE, XNGERR_NONE,
					packet.object_id,
					display.getFromObj(
					    packet.object_id, packet.req_subtype));
				break;

			case XNGREQ_DELETEOBJ:
				if(packet.object_id<2) {
				    display.shutdown();
				    return false;
				    }
				else
				    display.delObj(packet.object_id);
				break;

			case XNGREQ_SETCURSOR:
				display.set_cursor(packet.object_id, packet.req_subtype);
				break;
			case XNGREQ_FOCUS:
				display.set_focus(packet.object_id);
				break;
			case XNGREQ_SOUND: {
				try {
				    (new Canvas()).getToolkit().beep();
				    } catch (NoSuchMethodError err) {}
				}
			default:
				break;
			}
		return true;
		}

	public boolean handleEvent (int ev, Object target) {

		switch (ev) {
			case Event.MOUSE_ENTER:
			case Event.GOT_FOCUS:
				display.send_event (target, XNGEV_RESIZE);
				break;

			case Event.WINDOW_ICONIFY:
				display.send_event (target, XNGEV_NOW_ICON);
				break;

			case Event.WINDOW_DEICONIFY:
				display.send_event (target, XNGEV_NOW_ON);
				break;

			case Event.WINDOW_DESTROY:
				return display.popdown (target);

			case Event.LIST_SELECT:
				display.send_event (target, XNGEV_SELECTED,
							((List)target).getSelectedIndex()+1);
				break;

			default:
				return false;
			}
		return true;
		}

	
	public boolean action (Event ev) {
		if ( (ev.target instanceof Button) || (ev.target instanceof TextField)) {
			display.send_event (ev.target, XNGEV_SELECTED);
			return true;
			}

		if (ev.target instanceof Checkbox) {
			if (((Checkbox) ev.target).getState() == true)
				display.send_event (ev.target, XNGEV_NOW_ON);
			else
				display.send_event (ev.target, XNGEV_NOW_OFF);
			return true;
			}
		if (ev.target instanceof Choice) {
			/* the Choice sits inside an XNG_Choice panel, which is what the server knows */
			display.send_event (((Component)ev.target).getParent(),
							   XNGEV_SELECTED,
							   ((Choice)ev.target).getSelectedIndex()+1);
			return true;
			}
		if (ev.target instanceof List) {
			display.send_event (ev.target, XNGEV_DOUBLE,
								((List) ev.target).getSelectedIndex()+1);
			return true;
			}

		return false;
		}



	}
