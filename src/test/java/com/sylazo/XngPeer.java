package com.sylazo;

import static org.junit.Assert.assertEquals;

import com.sylazo.io.Socket_Grabber;
import com.sylazo.net.XNG_Protocol;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the XNG server on a loopback socket. The client is the program's own Socket_Grabber, run
 * on a thread of its own as SylazoGUI runs it.
 */
public class XngPeer {
	public static class Packet {
		public int type, subtype, id;
		public byte[] data;
	}

	public final Thread client;
	public final Packet connect;
	private final ServerSocket server;
	private final Socket sock;
	private final DataInputStream in;
	private final OutputStream out;

	public XngPeer(String lang) throws Exception {
		server = new ServerSocket(0);
		server.setSoTimeout(10000);
		int port = server.getLocalPort();
		client = new Thread(() -> {
			try {
				new Socket_Grabber(port, "localhost", 0, lang).run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		client.start();
		sock = server.accept();
		sock.setSoTimeout(10000);
		in = new DataInputStream(sock.getInputStream());
		out = sock.getOutputStream();
		connect = read();
	}

	public Packet read() throws IOException {
		byte[] h = new byte[XNG_Protocol.XNG_HEADERSIZE];
		in.readFully(h);
		Packet p = new Packet();
		p.type = h[2];
		p.subtype = h[3];
		p.id = ByteBuffer.wrap(h, 4, 4).getInt();
		p.data = new byte[ByteBuffer.wrap(h, 8, 4).getInt()];
		in.readFully(p.data);
		return p;
	}

	/** The next packet, past the RESIZE events that the window system's own focus and mouse events cause */
	public Packet next() throws IOException {
		Packet p;
		do
			p = read();
		while (p.type == XNG_Protocol.XNGREQ_USEREVENT && p.subtype == XNG_Protocol.XNGEV_RESIZE);
		return p;
	}

	/** Reads the next packet and checks that it is the event on the widget; returns its value, or -1 */
	public int event(int event, int id) throws IOException {
		Packet p = next();
		assertEquals("packet type", XNG_Protocol.XNGREQ_USEREVENT, p.type);
		assertEquals("event", event, p.subtype);
		assertEquals("widget", id, p.id);
		return p.data.length == 2 ? ByteBuffer.wrap(p.data).getShort() : -1;
	}

	public void send(int type, int subtype, int id, byte[]... parts) throws IOException {
		byte[] data = cat(parts);
		out.write(ByteBuffer.allocate(XNG_Protocol.XNG_HEADERSIZE + data.length).put(XNG_Protocol.XNG_MAJVERS).put(XNG_Protocol.XNG_MINVERS).put((byte) type)
			.put((byte) subtype).putInt(id).putInt(data.length).put(data).array());
		out.flush();
	}

	/** CREATEOBJ; returns the id in the RESPONSE */
	public int create(int type, int parent, byte[]... options) throws IOException {
		send(3, type, parent, options);
		Packet p = next();
		assertEquals("response", XNG_Protocol.XNGREQ_RESPONSE, p.type);
		return p.id;
	}

	public void update(int id, int option, byte[]... payload) throws IOException {
		send(4, option, id, payload);
	}

	/** GETOBJ; returns the RESPONSE's data */
	public byte[] get(int id, int option) throws IOException {
		send(5, option, id);
		Packet p = next();
		assertEquals("response", XNG_Protocol.XNGREQ_RESPONSE, p.type);
		assertEquals(id, p.id);
		return p.data;
	}

	/** A YOOHOO round trip: fails if the client sent anything but RESIZE before its answer */
	public void sync() throws IOException {
		send(1, 0, 4321);
		Packet p = next();
		assertEquals("response, not event " + p.subtype + " of " + p.id, XNG_Protocol.XNGREQ_RESPONSE, p.type);
		assertEquals(4321, p.id);
	}

	/** Creates and shows a frame holding a VBOX; returns the frame's id, then the box's */
	public int[] shownWindow(String title) throws IOException {
		int win = create(XNG_Protocol.XNGCR_WINDOW, 0, opt(XNG_Protocol.XNGUP_TEXT, str(title)));
		int box = create(XNG_Protocol.XNGCR_VBOX, win);
		update(win, XNG_Protocol.XNGUP_SEEN, shorts(1));
		event(XNG_Protocol.XNGEV_NOW_ON, win);
		return new int[] { win, box };
	}

	/** DELETEOBJ of id 0: the client disposes its windows and its thread ends */
	public void close() throws Exception {
		try {
			send(6, 0, 0);
			client.join(10000);
		} finally {
			sock.close();
			server.close();
		}
	}

	public static byte[] str(String s) {
		return cat(s.getBytes(StandardCharsets.UTF_16BE), new byte[2]);
	}

	public static byte[] shorts(int... v) {
		ByteBuffer b = ByteBuffer.allocate(2 * v.length);
		for (int x : v)
			b.putShort((short) x);
		return b.array();
	}

	public static byte[] i32(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}

	/** An option in create data: a byte 0, the option code, then its payload */
	public static byte[] opt(int code, byte[]... payload) {
		return cat(new byte[] { 0, (byte) code }, cat(payload));
	}

	public static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.write(p, 0, p.length);
		return b.toByteArray();
	}

	/** Dispatches a user's event to its component on the event thread, and waits */
	public static void fire(AWTEvent e) throws Exception {
		EventQueue.invokeAndWait(() -> ((Component) e.getSource()).dispatchEvent(e));
	}

	/** A button press, or Enter in a text field, or a double click in a list */
	public static ActionEvent press(Object c) {
		return new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "");
	}

	/** A pick of item index in a checkbox, list or choice, whose state the caller has set */
	public static ItemEvent pick(ItemSelectable c, int index) {
		return new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, index, ItemEvent.SELECTED);
	}

	/** The newest frame with this title */
	public static Frame frame(String title) {
		Frame found = null;
		for (Frame f : Frame.getFrames())
			if (title.equals(f.getTitle()))
				found = f;
		return found;
	}

	/** The n-th component of the class under c, depth first, or null */
	public static <T> T find(Container c, Class<T> cls, int n) {
		List<T> all = new ArrayList<>();
		collect(c, cls, all);
		return n < all.size() ? all.get(n) : null;
	}

	private static <T> void collect(Container c, Class<T> cls, List<T> all) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k))
				all.add(cls.cast(k));
			if (k instanceof Container)
				collect((Container) k, cls, all);
		}
	}
}
