/*
 * Checks single rules of the client. Some are checked on widget classes built directly, with no
 * connection. Others go through an XngPeer that plays the server, reading packets back to know the
 * client has handled each request before a check. shutDown closes whichever peer a test opened.
 */
package com.sylazo.net;

import static com.sylazo.XngPeer.*;
import static org.junit.Assert.*;

import com.sylazo.XngPeer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.junit.After;
import org.junit.Test;

/** The rules that the jobs rest on */
public class WidgetRulesTest implements XNG_Protocol {
	private XngPeer peer;

	@After
	public void shutDown() throws Exception {
		if (peer != null)
			peer.close();
	}

	private static String repeat(char c, int n) {
		// A string of n copies of c: the new char array holds n NULs, each replaced.
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void labelSplitsItsTextAtNewlines() {
		XNG_Label label = new XNG_Label();
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		FontMetrics fm = label.getFontMetrics(label.getFont());
		label.setText("ab\n\nwide line\n");
		// Preferred width is the widest line plus 6.
		assertEquals(fm.stringWidth("wide line") + 6, label.getPreferredSize().width);
		// Height counts each line, the empty ones too: "ab\n\nwide line\n" has four, namely ab, an
		// empty one, wide line, and the empty one after the last newline.
		assertEquals(4 * fm.getHeight() + 6, label.getPreferredSize().height);
		label.setText("one");
		assertEquals(fm.getHeight() + 6, label.getPreferredSize().height);
	}

	@Test
	public void textBoxDropsItsOldestTextPastItsLimit() {
		XNG_TextBox box = new XNG_TextBox(4, 20);
		box.limit = 1000;
		box.setText(repeat('a', 900));
		box.appendText(repeat('b', 600));
		// 900 + 600 = 1500 stays whole over the limit of 1000.
		assertEquals(1500, box.getText().length());
		box.setText(repeat('a', 900));
		box.appendText(repeat('b', 700));
		// 900 + 700 = 1600 drops the oldest text, keeping "... ", 296 a's and all 700 b's, 1000 in
		// all.
		assertEquals("... " + repeat('a', 296) + repeat('b', 700), box.getText());
		box.appendText(repeat('c', 2000));
		// An append longer than the limit is kept whole behind the marker.
		assertEquals("... " + repeat('c', 2000), box.getText());
	}

	@Test
	public void deletedIdIsReusedByTheNextCreate() throws Exception {
		peer = new XngPeer(null);
		int box = peer.shownWindow("Ids")[1];
		// Window 2 and box 3 come first, so the buttons are 4 and 5.
		assertEquals(4, peer.create(XNGCR_BUTTON, box));
		assertEquals(5, peer.create(XNGCR_BUTTON, box));
		peer.send(XNGREQ_DELETEOBJ, 0, 4);
		assertEquals(4, peer.create(XNGCR_CHECKBOX, box, opt(XNGUP_TEXT, str("again"))));
		// The freed 4 goes to the checkbox, and the next create gets 6, not 5 again.
		assertEquals(6, peer.create(XNGCR_BUTTON, box));
		peer.update(4, XNGUP_ITEM, shorts(1));
		// ITEM 1 on id 4 now reports NOW_ON from the checkbox.
		peer.event(XNGEV_NOW_ON, 4);
	}

	/** Two servers at once: each window, dialog and radio set reports to its own */
	@Test
	public void eachWindowReportsToItsOwnConnection() throws Exception {
		peer = new XngPeer(null);
		int[] w = peer.shownWindow("First server");
		// Both connections number from 2, so ids overlap; each event read on peer must carry
		// peer's own id.
		int button = peer.create(XNGCR_BUTTON, peer.create(XNGCR_WINDOW, w[1]));
		int radio = peer.create(XNGCR_VRADIOBUT, w[1], opt(XNGUP_LIST, shorts(1), str("r")));
		Frame f = frame("First server");
		// A second client thread starts while the first still runs, and its handshake is read in
		// its constructor.
		XngPeer other = new XngPeer(null);
		try {
			int otherBox = other.shownWindow("Second server")[1];
			other.create(XNGCR_WINDOW, otherBox);
			other.create(XNGCR_VRADIOBUT, otherBox);
			fire(press(find(f.getOwnedWindows()[0], Button.class, 0)));
			peer.event(XNGEV_SELECTED, button);
			Checkbox r = find(f, Checkbox.class, 0);
			r.setState(true);
			fire(pick(r, 0));
			assertEquals(1, peer.event(XNGEV_SELECTED, radio));
			fire(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			peer.event(XNGEV_NOW_OFF, w[0]);
		} finally {
			// Closed in finally so its client thread ends even when an assertion fails.
			other.close();
		}
	}

	@Test
	public void modalDialogsStack() throws Exception {
		peer = new XngPeer(null);
		int[] w = peer.shownWindow("Modal stack");
		Frame f = frame("Modal stack");
		int button = peer.create(XNGCR_BUTTON, w[1]);
		int first = peer.create(XNGCR_MODALWIN, w[1]);
		int firstButton = peer.create(XNGCR_BUTTON, first);
		int second = peer.create(XNGCR_MODALWIN, w[1]);
		peer.update(first, XNGUP_SEEN, shorts(1));
		peer.event(XNGEV_NOW_ON, first);
		peer.update(second, XNGUP_SEEN, shorts(1));
		peer.event(XNGEV_NOW_ON, second);
		peer.sync();
		// Ids: window 2, box 3, button 4, first 5, its button 6, second 7; dialogs[0] is first.
		Window[] dialogs = f.getOwnedWindows();

		// With second shown over it, a press in first sends nothing, as the sync shows.
		fire(press(find(dialogs[0], Button.class, 0)));
		peer.sync();
		peer.send(XNGREQ_DELETEOBJ, 0, second);
		peer.sync();
		// Once second is deleted, first takes input, but the frame's button stays silent until
		// first is closed.
		fire(press(find(dialogs[0], Button.class, 0)));
		peer.event(XNGEV_SELECTED, firstButton);
		fire(press(find(f, Button.class, 0)));
		peer.sync();
		fire(new WindowEvent(dialogs[0], WindowEvent.WINDOW_CLOSING));
		peer.event(XNGEV_NOW_OFF, first);
		fire(press(find(f, Button.class, 0)));
		peer.event(XNGEV_SELECTED, button);
	}

	/** A text field's input method adds a WindowListener to its window, as this test does */
	@Test
	public void windowEventsReachTheServerOnceAWindowListenerIsAdded() throws Exception {
		peer = new XngPeer(null);
		int[] w = peer.shownWindow("Listened");
		Frame f = frame("Listened");
		int modal = peer.create(XNGCR_MODALWIN, w[1]);
		peer.update(modal, XNGUP_SEEN, shorts(1));
		peer.event(XNGEV_NOW_ON, modal);
		Window d = f.getOwnedWindows()[0];
		// Adding another WindowListener must still let NOW_OFF and NOW_ICON through.
		f.addWindowListener(new WindowAdapter() {});
		d.addWindowListener(new WindowAdapter() {});
		fire(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		peer.event(XNGEV_NOW_OFF, modal);
		assertFalse(d.isVisible());
		fire(new WindowEvent(f, WindowEvent.WINDOW_ICONIFIED));
		peer.event(XNGEV_NOW_ICON, w[0]);
		fire(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		peer.event(XNGEV_NOW_OFF, w[0]);
	}

	@Test
	public void menuItemsAreDeletedAndInsertedBehindTheLabel() throws Exception {
		peer = new XngPeer(null);
		int box = peer.shownWindow("Menu items")[1];
		int menu = peer.create(XNGCR_MENU, box, opt(XNGUP_TEXT, str("Menu")),
			opt(XNGUP_LIST, shorts(3), str("m1"), str("m2"), str("m3")));
		// Menu m1 m2 m3. DELITEM 2 removes m2. ADDITEM 3 after m1 m3 adds end last, and ADDITEM 0
		// puts first straight behind the title.
		peer.update(menu, XNGUP_DELITEM, shorts(2));
		peer.update(menu, XNGUP_ADDITEM, shorts(3), str("end"));
		peer.update(menu, XNGUP_ADDITEM, shorts(0), str("first"));
		peer.sync();
		Choice c = find(frame("Menu items"), Choice.class, 0);
		assertArrayEquals(new String[] { "Menu", "first", "m1", "m3", "end" },
			new String[] { c.getItem(0), c.getItem(1), c.getItem(2), c.getItem(3), c.getItem(4) });
		assertEquals(5, c.getItemCount());
	}

	@Test
	public void optionMenuSelectionFollowsItsItem() {
		XNG_Choice c = new XNG_Choice();
		c.addItem("c1");
		c.addItem("c2");
		c.addItem("c3");
		// The selection follows its entry: index 2 becomes 1 when the first item is deleted, and 2
		// again when one is inserted at the front; removeAll leaves none, -1.
		c.setSelected(2);
		c.delItem(0);
		assertEquals(1, c.getSelectedIndex());
		c.addItem("c0", 0);
		assertEquals(2, c.getSelectedIndex());
		c.removeAll();
		assertEquals(-1, c.getSelectedIndex());
	}

	@Test
	public void radioItemInsertedAtAPositionIsThatItem() throws Exception {
		peer = new XngPeer(null);
		int box = peer.shownWindow("Radio insert")[1];
		int radio = peer.create(XNGCR_VRADIOBUT, box, opt(XNGUP_LIST, shorts(2), str("r1"), str("r2")));
		// ADDITEM 0 puts r0 at the front, so its button is component 0 and picking it reports 1.
		peer.update(radio, XNGUP_ADDITEM, shorts(0), str("r0"));
		peer.sync();
		Checkbox first = (Checkbox) find(frame("Radio insert"), XNG_Radio.class, 0).getComponent(0);
		assertEquals("r0", first.getLabel());
		first.setState(true);
		fire(pick(first, 0));
		assertEquals(1, peer.event(XNGEV_SELECTED, radio));

		// ITEM 0 clears the selection, also once the selected item is gone
		peer.update(radio, XNGUP_ITEM, shorts(3));
		peer.update(radio, XNGUP_LIST, shorts(1), str("x"));
		peer.update(radio, XNGUP_ITEM, shorts(0));
		peer.update(radio, XNGUP_ITEM, shorts(1));
		peer.update(radio, XNGUP_ITEM, shorts(0));
		// YOOHOO 9 marks where the radio set's events end.
		peer.send(XNGREQ_YOOHOO, 0, 9);
		while (peer.next().type == XNGREQ_USEREVENT)
			; // past the events that the radio set sends as it takes each selection
		assertFalse(((Checkbox) find(frame("Radio insert"), XNG_Radio.class, 0).getComponent(0)).getState());
	}
}
