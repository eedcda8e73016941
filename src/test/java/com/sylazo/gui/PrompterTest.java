package com.sylazo.gui;

import static com.sylazo.XngPeer.find;
import static com.sylazo.XngPeer.fire;
import static com.sylazo.XngPeer.press;
import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.awt.TextField;

import org.junit.After;
import org.junit.Test;

/** The connection prompt, driven as a user drives it; Cancel ends the JVM and gets no test */
public class PrompterTest {
	private Prompter p;

	@After
	public void close() {
		if (p != null)
			p.dispose();
	}

	/**
	 * Fills the host field and picks the language, then calls getResult on this thread, which the
	 * prompt suspends; another thread presses the button until the prompt resumes it.
	 */
	private String submit(String host, int lang, Component button, String status) throws Exception {
		find(p, TextField.class, 0).setText(host);
		find(p, Choice.class, 0).select(lang);
		boolean[] done = { false };
		Thread presser = new Thread(() -> {
			try {
				while (!done[0]) {
					fire(press(button));
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		presser.start();
		String host_part = p.getResult(status);
		done[0] = true;
		presser.join();
		return host_part;
	}

	@Test
	public void okGivesTheHostPortAndLanguage() throws Exception {
		p = new Prompter(Thread.currentThread());
		assertEquals("Enter a server name", p.getTitle());
		Button ok = find(p, Button.class, 1);
		assertEquals("Ok", ok.getLabel().trim());
		assertEquals("localhost", submit("localhost:6001", 2, ok, null));
		assertEquals(6001, p.port);
		assertEquals("ja", p.lang);
	}

	@Test
	public void enterSplitsHostAndPortAtTheColon() throws Exception {
		p = new Prompter(Thread.currentThread());
		TextField field = find(p, TextField.class, 0);
		assertEquals("example", submit("example", 1, field, "Couldn't connect to ``x''"));
		assertEquals(0, p.port);
		assertEquals("fr", p.lang);
		Label msg = find(p, Label.class, 0);
		assertEquals("Couldn't connect to ``x''", msg.getText());
		assertEquals(new Color(0xc00000), msg.getForeground());
		assertEquals("example", submit("example:nine", 0, field, null));
		assertEquals(0, p.port);
		assertEquals(":99", submit(":99", 0, field, null));
		assertEquals(0, p.port);
	}
}
