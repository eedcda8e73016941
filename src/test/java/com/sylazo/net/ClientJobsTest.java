/*
 * Drives the client end to end. Each test opens an XngPeer, which runs a Socket_Grabber on a
 * thread of its own and accepts its loopback connection. The test then sends XNG requests and
 * checks two things: the packets that come back, and the AWT components the client built, looked
 * up with frame and find. Updates get no reply, so a test reads a packet (sync, event or get)
 * before it reads component state, because only a packet read back shows that the client has
 * handled the requests before it. The peer field holds the one connection that shutDown closes
 * after each test.
 */
package com.sylazo.net;

import static com.sylazo.XngPeer.*;
import static org.junit.Assert.*;

import com.sylazo.XngPeer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/** One test for each of the client's jobs; the test plays the server */
public class ClientJobsTest implements XNG_Protocol {
	/**
	 * Stays null if the XngPeer constructor throws, which is why shutDown checks it.
	 */
	private XngPeer peer;

	@After
	public void shutDown() throws Exception {
		// Closing sends DELETEOBJ 0 and waits up to ten seconds for the client thread, so a test's
		// windows are disposed before the next test looks up frames by title.
		if (peer != null)
			peer.close();
	}

	@Test
	public void handshakeSendsDisplayPropertiesAndAnswersYoohoo() throws Exception {
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The expected CONNECT data is NUL-ended NAME=value pairs in UTF-16BE, built here from the
		// default toolkit: a 1920 by 1080 screen at 24 bits gives
		// "DISPW=1920\0DISPH=1080\0DISPD=24\0".
		String props = "DISPW=" + tk.getScreenSize().width + "\0DISPH=" + tk.getScreenSize().height
			+ "\0DISPD=" + tk.getColorModel().getPixelSize() + "\0";
		peer = new XngPeer(null);
		assertEquals(XNGREQ_CONNECT, peer.connect.type);
		// The connection itself is id 1, so objects the tests create are numbered from 2.
		assertEquals(1, peer.connect.id);
		assertEquals(props, new String(peer.connect.data, StandardCharsets.UTF_16BE));
		// Closed and reopened so that the same test can see a second handshake: with a language,
		// LANG=fr is added as one more pair after DISPD.
		peer.close();
		peer = new XngPeer("fr");
		assertEquals(props + "LANG=fr\0", new String(peer.connect.data, StandardCharsets.UTF_16BE));
		// YOOHOO is answered with a RESPONSE that carries the id it was sent, here 77; next skips
		// any RESIZE events that come before it.
		peer.send(XNGREQ_YOOHOO, 0, 77);
		XngPeer.Packet p = peer.next();
		assertEquals(XNGREQ_RESPONSE, p.type);
		assertEquals(77, p.id);
	}

	@Test
	public void windowsAndDialogs() throws Exception {
		peer = new XngPeer(null);
		int win = peer.create(XNGCR_WINDOW, 0, opt(XNGUP_TEXT, str("Windows")), opt(XNGUP_BG, i32(0x336699)));
		// The first created object after the connection's 1 gets id 2, and the TEXT and BG create
		// options are already applied when frame looks it up by that title.
		assertEquals(2, win);
		Frame f = frame("Windows");
		assertTrue(f instanceof XNG_VisibleFrame);
		assertEquals(new Color(0x336699), f.getBackground());

		peer.update(win, XNGUP_TEXT, str("Windows shown"));
		peer.update(win, XNGUP_SEEN, shorts(1));
		// SEEN is confirmed by a NOW_ON or NOW_OFF event for the window, which also marks the
		// point where title and visibility can be checked.
		peer.event(XNGEV_NOW_ON, win);
		assertEquals("Windows shown", f.getTitle());
		assertTrue(f.isVisible());
		peer.update(win, XNGUP_SEEN, shorts(0));
		peer.event(XNGEV_NOW_OFF, win);
		assertFalse(f.isVisible());
		peer.update(win, XNGUP_BG, i32(0x996633));
		// BG has no reply, so sync is needed before the colour is read.
		peer.sync();
		assertEquals(new Color(0x996633), f.getBackground());

		int box = peer.create(XNGCR_VBOX, win);
		// The VBOX took id 3, so the modal window is 4.
		assertEquals(4, peer.create(XNGCR_MODALWIN, box, opt(XNGUP_TEXT, str("Windows modal"))));
		peer.create(XNGCR_WINDOW, box, opt(XNGUP_TEXT, str("Windows dialog")));
		Window[] owned = f.getOwnedWindows();
		// Windows created under a box in this frame become Dialogs owned by it; the test expects
		// them in creation order, with ismodal set only for MODALWIN.
		assertEquals(2, owned.length);
		assertEquals("Windows modal", ((Dialog) owned[0]).getTitle());
		assertTrue(((XNG_Dialog) owned[0]).ismodal);
		assertEquals("Windows dialog", ((Dialog) owned[1]).getTitle());
		assertFalse(((XNG_Dialog) owned[1]).ismodal);
	}

	@Test
	public void boxesAndWidgetsAreBuiltFromTheirCreateOptions() throws Exception {
		peer = new XngPeer(null);
		int box = peer.shownWindow("Widgets")[1];
		Frame f = frame("Widgets");
		// DIMENSION on an HBOX sets its FlowLayout gaps, 7 across and 5 down, checked below on the
		// second Panel.
		int hbox = peer.create(XNGCR_HBOX, box, opt(XNGUP_DIMENSION, shorts(7, 5)));
		peer.create(XNGCR_LABEL, hbox, opt(XNGUP_TEXT, str("one\ntwo")));
		peer.create(XNGCR_BUTTON, hbox, opt(XNGUP_TEXT, str("Push")));
		peer.create(XNGCR_CHECKBOX, box, opt(XNGUP_TEXT, str("Tick")));
		peer.create(XNGCR_SEPARATOR, box);
		// LIST payload is a count as a short, then that many NUL-ended UTF-16BE strings.
		peer.create(XNGCR_HRADIOBUT, box, opt(XNGUP_LIST, shorts(2), str("h1"), str("h2")));
		peer.create(XNGCR_VRADIOBUT, box, opt(XNGUP_LIST, shorts(1), str("v1")));
		peer.create(XNGCR_TEXTINPUT, box, opt(XNGUP_DIMENSION, shorts(12, 1)), opt(XNGUP_TEXT, str("in")));
		peer.create(XNGCR_HIDETEXT, box);
		peer.create(XNGCR_TEXTBOX, box, opt(XNGUP_DIMENSION, shorts(30, 4)), opt(XNGUP_TEXT, str("box")));
		peer.create(XNGCR_LIST, box, opt(XNGUP_DIMENSION, shorts(10, 3)), opt(XNGUP_LIST, shorts(2), str("a"), str("b")));
		// ADDITEM takes a position short and then the text; with -1 here, m1 lands after the
		// menu's title, which stays item 0.
		peer.create(XNGCR_MENU, box, opt(XNGUP_TEXT, str("Menu")), opt(XNGUP_ADDITEM, shorts(-1), str("m1")));
		peer.create(XNGCR_OPTION, box, opt(XNGUP_LIST, shorts(2), str("o1"), str("o2")));
		// Width 3 and height 2, and the last part has six bytes, one for each of the 3 by 2
		// pixels, as the update test later sends 600 for 30 by 20.
		int image = peer.create(XNGCR_IMAGE, box,
			opt(XNGUP_IMAGE, shorts(3, 2, -1), new byte[] { 2, 0, 0, 0, -1, -1, -1 }, new byte[] { 0, 1, 0, 1, 0, 1 }));
		// Counting on from window 2 and box 3, the HBOX is 4 and the thirteen widgets after it
		// take 5 to 17, so the image is 17.
		assertEquals(17, image);
		// CONNECTION answers with id 0 rather than a fresh id.
		assertEquals(0, peer.create(XNGCR_CONNECTION, box));

		// Depth first, Panel 0 is the VBOX, so the HBOX is Panel 1.
		FlowLayout gaps = (FlowLayout) find(f, Panel.class, 1).getLayout();
		assertEquals(7, gaps.getHgap());
		assertEquals(5, gaps.getVgap());
		XNG_Label label = find(f, XNG_Label.class, 0);
		// Two lines of font height for "one\ntwo" plus 6 of padding, the same rule
		// labelSplitsItsTextAtNewlines checks.
		assertEquals(2 * label.getFontMetrics(label.getFont()).getHeight() + 6, label.getPreferredSize().height);
		assertEquals("Push", find(f, Button.class, 0).getLabel());
		assertEquals("Tick", find(f, Checkbox.class, 0).getLabel());
		assertNotNull(find(f, XNG_Separator.class, 0));
		assertTrue(find(f, XNG_Radio.class, 0).getLayout() instanceof FlowLayout);
		assertEquals("h2", ((Checkbox) find(f, XNG_Radio.class, 0).getComponent(1)).getLabel());
		assertTrue(find(f, XNG_Radio.class, 1).getLayout() instanceof GridLayout);
		TextField in = find(f, TextField.class, 0);
		assertEquals(12, in.getColumns());
		assertEquals("in", in.getText());
		// HIDETEXT is the second TextField, echoing '*'.
		assertEquals('*', find(f, TextField.class, 1).getEchoChar());
		XNG_TextBox text = find(f, XNG_TextBox.class, 0);
		assertEquals(4, text.getRows());
		assertEquals(30, text.getColumns());
		assertFalse(text.isEditable());
		assertEquals(3, find(f, List.class, 0).getRows());
		assertEquals("b", find(f, List.class, 0).getItem(1));
		Choice menu = find(f, Choice.class, 0);
		assertEquals("Menu", menu.getItem(0));
		assertEquals("m1", menu.getItem(1));
		assertEquals("o2", find(f, Choice.class, 1).getItem(1));
		// The check is at least rather than equal, since the layout may give the image more than
		// its own width.
		assertTrue(find(f, XNG_Image.class, 0).getWidth() >= 3);
	}

	@Test
	public void updatesChangeTheWidgets() throws Exception {
		peer = new XngPeer(null);
		int box = peer.shownWindow("Updates")[1];
		Frame f = frame("Updates");
		int a = peer.create(XNGCR_BUTTON, box, opt(XNGUP_TEXT, str("a")));
		int b = peer.create(XNGCR_BUTTON, box, opt(XNGUP_TEXT, str("b")));
		int c = peer.create(XNGCR_BUTTON, box, opt(XNGUP_TEXT, str("c")));
		int check = peer.create(XNGCR_CHECKBOX, box, opt(XNGUP_TEXT, str("check")));
		int list = peer.create(XNGCR_LIST, box);
		int option = peer.create(XNGCR_OPTION, box, opt(XNGUP_LIST, shorts(2), str("o1"), str("o2")));
		int text = peer.create(XNGCR_TEXTBOX, box);
		int image = peer.create(XNGCR_IMAGE, box);
		int radio = peer.create(XNGCR_VRADIOBUT, box, opt(XNGUP_LIST, shorts(2), str("r1"), str("r2")));
		// Ids here run window 2, box 3, buttons 4 to 6, check 7, list 8, option 9, text 10, image
		// 11, radio 12.
		Button button = find(f, Button.class, 0);

		peer.update(a, XNGUP_TEXT, str("renamed"));
		peer.update(a, XNGUP_FONT, str("Courier"));
		peer.update(a, XNGUP_BG, i32(0x102030));
		peer.update(b, XNGUP_ACTIVE, shorts(0));
		peer.update(c, XNGUP_SEEN, shorts(0));
		// The asserted grid shows the result: a at column 2 row 2. Then b and c, given all -1, are
		// placed against a: UNDER and RIGHTOF put b at 3,3, and OVER and LEFTOF put c at 1,1.
		peer.update(a, XNGUP_HVPOS, shorts(1002, -1, 1002, -1));
		peer.update(b, XNGUP_HVPOS, shorts(-1, -1, -1, -1));
		peer.update(c, XNGUP_HVPOS, shorts(-1, -1, -1, -1));
		peer.update(b, XNGUP_UNDER, i32(a));
		peer.update(b, XNGUP_RIGHTOF, i32(a));
		peer.update(c, XNGUP_OVER, i32(a));
		peer.update(c, XNGUP_LEFTOF, i32(a));
		// l1 l2 l3, then ADDITEM 0 gives l0 l1 l2 l3, then DELITEM 3 removes l2. So DELITEM
		// positions count from 1, while ADDITEM 0 is the front.
		peer.update(list, XNGUP_LIST, shorts(3), str("l1"), str("l2"), str("l3"));
		peer.update(list, XNGUP_ADDITEM, shorts(0), str("l0"));
		peer.update(list, XNGUP_DELITEM, shorts(3));
		peer.update(text, XNGUP_TEXT, str("first "));
		peer.update(text, XNGUP_APPEND, str("second"));
		// ITEM on a text box sets its limit: 2 reads back as 2048, checked below.
		peer.update(text, XNGUP_ITEM, shorts(2));
		peer.update(image, XNGUP_IMAGE, shorts(30, 20, 0), new byte[] { 1, 0, 0, 0 }, new byte[600]);
		// Selecting by ITEM makes the client send the matching event, so each is read in turn.
		// ITEM is 1-based: ITEM 2 comes back as 2 and shows as selected index 1.
		peer.update(check, XNGUP_ITEM, shorts(1));
		peer.event(XNGEV_NOW_ON, check);
		peer.update(list, XNGUP_ITEM, shorts(2));
		assertEquals(2, peer.event(XNGEV_SELECTED, list));
		peer.update(option, XNGUP_ITEM, shorts(2));
		assertEquals(2, peer.event(XNGEV_SELECTED, option));
		peer.update(a, XNGUP_DIMENSION, shorts(90, 40));
		// Read last, the sync's RESPONSE shows that every update above has been handled before the
		// component checks.
		peer.sync();

		assertEquals("renamed", button.getLabel());
		assertEquals("Courier", button.getFont().getName());
		assertEquals(new Color(0x102030), button.getBackground());
		assertEquals(new java.awt.Dimension(90, 40), button.getSize());
		assertFalse(find(f, Button.class, 1).isEnabled());
		assertFalse(find(f, Button.class, 2).isVisible());
		GridBagLayout grid = (GridBagLayout) find(f, Panel.class, 0).getLayout();
		GridBagConstraints ga = grid.getConstraints(button);
		GridBagConstraints gb = grid.getConstraints(find(f, Button.class, 1));
		GridBagConstraints gc = grid.getConstraints(find(f, Button.class, 2));
		assertEquals(2, ga.gridx);
		assertEquals(2, ga.gridy);
		assertEquals(3, gb.gridy);
		assertEquals(3, gb.gridx);
		assertEquals(1, gc.gridy);
		assertEquals(1, gc.gridx);
		assertTrue(find(f, Checkbox.class, 0).getState());
		List l = find(f, List.class, 0);
		assertArrayEquals(new String[] { "l0", "l1", "l3" }, l.getItems());
		assertEquals(1, l.getSelectedIndex());
		assertEquals(1, find(f, Choice.class, 0).getSelectedIndex());
		XNG_TextBox t = find(f, XNG_TextBox.class, 0);
		assertEquals("first second", t.getText());
		assertEquals(2048, t.limit);
		assertTrue(find(f, XNG_Image.class, 0).getWidth() >= 30);

		peer.update(radio, XNGUP_ITEM, shorts(2));
		// YOOHOO 9 is sent first so that the loop below has an end: the SELECTED event, any
		// repeats of it, and then the answer to 9.
		peer.send(XNGREQ_YOOHOO, 0, 9);
		assertEquals(2, peer.event(XNGEV_SELECTED, radio));
		XngPeer.Packet p;
		while ((p = peer.next()).type == XNGREQ_USEREVENT)
			; // the radio set may report the selection again as it takes it
		assertEquals(9, p.id);
		assertTrue(((Checkbox) find(f, XNG_Radio.class, 0).getComponent(1)).getState());
	}

	@Test
	public void queriesAnswerTextAndSize() throws Exception {
		peer = new XngPeer(null);
		int box = peer.shownWindow("Queries")[1];
		Frame f = frame("Queries");
		int in = peer.create(XNGCR_TEXTINPUT, box, opt(XNGUP_TEXT, str("typed")));
		int text = peer.create(XNGCR_TEXTBOX, box, opt(XNGUP_TEXT, str("shown\ntext")));
		int button = peer.create(XNGCR_BUTTON, box, opt(XNGUP_TEXT, str("b")));
		int list = peer.create(XNGCR_LIST, box, opt(XNGUP_LIST, shorts(1), str("item")));

		// GETOBJ TEXT answers in the same NUL-ended UTF-16BE form that str builds.
		assertArrayEquals(str("typed"), peer.get(in, XNGUP_TEXT));
		assertArrayEquals(str("shown\ntext"), peer.get(text, XNGUP_TEXT));
		Button b = find(f, Button.class, 0);
		// DIMENSION on a button answers its pixel size.
		assertArrayEquals(shorts(b.getWidth(), b.getHeight()), peer.get(button, XNGUP_DIMENSION));
		List l = find(f, List.class, 0);
		FontMetrics fm = l.getToolkit().getFontMetrics(l.getFont());
		// On a list it answers in characters and rows: width less 24 over the width of W, and
		// height over line height plus 1. A 124-pixel-wide list with a 10-pixel W gives 10
		// columns.
		assertArrayEquals(shorts((l.getWidth() - 24) / fm.charWidth('W'), l.getHeight() / (fm.getHeight() + 1)),
			peer.get(list, XNGUP_DIMENSION));
	}

	@Test
	public void deleteRemovesWidgetsAndWindowsAndShutsDown() throws Exception {
		peer = new XngPeer(null);
		int[] w = peer.shownWindow("Delete");
		Frame f = frame("Delete");
		int button = peer.create(XNGCR_BUTTON, w[1], opt(XNGUP_TEXT, str("gone")));
		// SEEN in the create options shows the dialog at once.
		int dialog = peer.create(XNGCR_WINDOW, w[1], opt(XNGUP_SEEN, shorts(1)));
		Window d = f.getOwnedWindows()[0];
		assertTrue(d.isDisplayable());

		peer.send(XNGREQ_DELETEOBJ, 0, button);
		peer.send(XNGREQ_DELETEOBJ, 0, dialog);
		// DELETEOBJ has no reply; sync puts the checks after both deletions.
		peer.sync();
		assertNull(find(f, Button.class, 0));
		assertFalse(d.isDisplayable());
		assertTrue(f.isDisplayable());

		// Deleting id 1, the connection, ends the client thread and disposes its frame.
		peer.send(XNGREQ_DELETEOBJ, 0, 1);
		peer.client.join(10000);
		assertFalse(peer.client.isAlive());
		assertFalse(f.isDisplayable());
	}

	@Test
	public void cursorFocusAndSound() throws Exception {
		peer = new XngPeer(null);
		int box = peer.shownWindow("Cursor")[1];
		Frame f = frame("Cursor");
		int in = peer.create(XNGCR_TEXTINPUT, box);
		// The SETCURSOR subtype picks the shape; although the request names the text input, the
		// change is checked on the frame.
		peer.send(XNGREQ_SETCURSOR, XNGCURS_WAIT, in);
		peer.sync();
		assertEquals(Cursor.WAIT_CURSOR, f.getCursor().getType());
		peer.send(XNGREQ_SETCURSOR, XNGCURS_TEXT, in);
		peer.sync();
		assertEquals(Cursor.TEXT_CURSOR, f.getCursor().getType());
		peer.send(XNGREQ_SETCURSOR, XNGCURS_ARROW, in);
		peer.sync();
		assertEquals(Cursor.DEFAULT_CURSOR, f.getCursor().getType());

		peer.send(XNGREQ_FOCUS, 0, in);
		// SOUND gets no answer; the sync after it fails if any packet other than RESIZE comes
		// before the RESPONSE.
		peer.send(XNGREQ_SOUND, 0, 0);
		peer.sync();
		TextField field = find(f, TextField.class, 0);
		// Focus arrives later through the window system, so this polls for up to five seconds, 50
		// times 100 ms.
		for (int i = 0; i < 50 && !field.hasFocus(); i++)
			Thread.sleep(100);
		assertTrue(field.hasFocus());
	}

	@Test
	public void userActionsAreSentAsEvents() throws Exception {
		peer = new XngPeer(null);
		int[] w = peer.shownWindow("Events");
		Frame f = frame("Events");
		int box = w[1];
		int button = peer.create(XNGCR_BUTTON, box, opt(XNGUP_TEXT, str("b")));
		int in = peer.create(XNGCR_TEXTINPUT, box);
		int check = peer.create(XNGCR_CHECKBOX, box, opt(XNGUP_TEXT, str("c")));
		int list = peer.create(XNGCR_LIST, box, opt(XNGUP_LIST, shorts(2), str("l1"), str("l2")));
		int option = peer.create(XNGCR_OPTION, box, opt(XNGUP_LIST, shorts(2), str("o1"), str("o2")));
		int menu = peer.create(XNGCR_MENU, box, opt(XNGUP_TEXT, str("Menu")), opt(XNGUP_LIST, shorts(2), str("m1"), str("m2")));
		int radio = peer.create(XNGCR_HRADIOBUT, box, opt(XNGUP_LIST, shorts(2), str("r1"), str("r2")));
		int image = peer.create(XNGCR_IMAGE, box);
		// Ids run window 2, box 3, button 4, input 5, check 6, list 7, option 8, menu 9, radio 10,
		// image 11, dialog 12.
		int dialog = peer.create(XNGCR_WINDOW, box, opt(XNGUP_SEEN, shorts(1)));

		fire(press(find(f, Button.class, 0)));
		// fire waits on the event thread, so the event is already in the stream. A button's
		// SELECTED has no two-byte value, so event gives -1.
		assertEquals(-1, peer.event(XNGEV_SELECTED, button));
		fire(press(find(f, TextField.class, 0)));
		peer.event(XNGEV_SELECTED, in);
		Checkbox c = find(f, Checkbox.class, 0);
		// The state is set first because pick only delivers the ItemEvent; the checkbox reports
		// NOW_ON or NOW_OFF from the state it has.
		c.setState(true);
		fire(pick(c, 0));
		peer.event(XNGEV_NOW_ON, check);
		c.setState(false);
		fire(pick(c, 0));
		peer.event(XNGEV_NOW_OFF, check);
		List l = find(f, List.class, 0);
		l.select(1);
		fire(pick(l, 1));
		// Values are 1-based, so index 1 comes back as 2.
		assertEquals(2, peer.event(XNGEV_SELECTED, list));
		fire(press(l));
		// A press on a list counts as a double click and is sent as DOUBLE.
		assertEquals(2, peer.event(XNGEV_DOUBLE, list));
		Choice o = find(f, Choice.class, 0);
		o.select(1);
		fire(pick(o, 1));
		assertEquals(2, peer.event(XNGEV_SELECTED, option));
		Choice m = find(f, Choice.class, 1);
		m.select(2);
		fire(pick(m, 2));
		// Item 2 behind the title is m2. Picking it sends DOUBLE with 2, and the menu goes back to
		// showing its title.
		assertEquals(2, peer.event(XNGEV_DOUBLE, menu));
		assertEquals("Menu", find(f, Choice.class, 1).getSelectedItem());
		Checkbox r2 = (Checkbox) find(f, XNG_Radio.class, 0).getComponent(1);
		r2.setState(true);
		fire(pick(r2, 0));
		// The radio reports the button's place in its set, 2, not the index given in the
		// ItemEvent.
		assertEquals(2, peer.event(XNGEV_SELECTED, radio));
		XNG_Image i = find(f, XNG_Image.class, 0);
		fire(new MouseEvent(i, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		peer.event(XNGEV_SELECTED, image);

		// Iconify sends NOW_ICON, deiconify NOW_ON, and closing sends NOW_OFF and hides the
		// window.
		fire(new WindowEvent(f, WindowEvent.WINDOW_ICONIFIED));
		peer.event(XNGEV_NOW_ICON, w[0]);
		fire(new WindowEvent(f, WindowEvent.WINDOW_DEICONIFIED));
		peer.event(XNGEV_NOW_ON, w[0]);
		Window d = f.getOwnedWindows()[0];
		fire(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		peer.event(XNGEV_NOW_OFF, dialog);
		assertFalse(d.isVisible());
		fire(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		peer.event(XNGEV_NOW_OFF, w[0]);
		assertFalse(f.isVisible());

		f.setSize(f.getWidth() + 17, f.getHeight() + 9);
		fire(new MouseEvent(f, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		XngPeer.Packet p;
		// read rather than next, since next skips RESIZE. Other packets are passed over until the
		// frame's RESIZE comes.
		do
			p = peer.read();
		while (p.type != XNGREQ_USEREVENT || p.subtype != XNGEV_RESIZE || p.id != w[0]);
	}

	@Test
	public void modalDialogHoldsBackTheOtherWindows() throws Exception {
		peer = new XngPeer(null);
		int[] w = peer.shownWindow("Modal");
		Frame f = frame("Modal");
		int button = peer.create(XNGCR_BUTTON, w[1], opt(XNGUP_TEXT, str("behind")));
		int modal = peer.create(XNGCR_MODALWIN, w[1]);
		int modalButton = peer.create(XNGCR_BUTTON, modal, opt(XNGUP_TEXT, str("front")));
		peer.update(modal, XNGUP_SEEN, shorts(1));
		peer.event(XNGEV_NOW_ON, modal);
		peer.sync();

		// While the modal dialog is up, this press must send nothing; sync would fail on any event
		// before its RESPONSE.
		fire(press(find(f, Button.class, 0)));
		peer.sync();
		Window d = f.getOwnedWindows()[0];
		fire(press(find(d, Button.class, 0)));
		peer.event(XNGEV_SELECTED, modalButton);

		peer.update(modal, XNGUP_SEEN, shorts(0));
		peer.event(XNGEV_NOW_OFF, modal);
		peer.sync();
		// Once the dialog is hidden, the frame's button reaches the server again.
		fire(press(find(f, Button.class, 0)));
		peer.event(XNGEV_SELECTED, button);
	}
}
