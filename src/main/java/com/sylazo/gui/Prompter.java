/*
 * Shows a small window that asks for a server host, optionally followed by a colon and a port,
 * plus a display language, and hands the answer back to a waiting thread. The constructor builds
 * and shows the window. getResult then suspends the thread given to the constructor until action
 * or handleEvent resumes it. OK or Enter stores the chosen language code in lang, while Cancel or
 * closing the window clears nevermind, which getResult reads as a request to exit. After a failed
 * attempt, getResult can be called again with a red status message.
 */
package com.sylazo.gui;

import com.sylazo.net.XNG_Label;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowEvent;

public class Prompter extends Frame {
	public int port;
	public String lang;
    private Label msg;
	private TextField textbox;
	private Choice langch;
	private Button ok, nevermind;
	private Thread waiting;
	private GridBagLayout lay;

	public Prompter(Thread t) {
		super ("Enter a server name");
		waiting = t;
		port = 0;
		lang = null;

		Color lightyellow = new Color(0xe8e0e0);

		setBackground(new Color(0xc8c0d0));
		lay = new GridBagLayout ();
		setLayout (lay);
		
		msg = new Label("Enter server's IP Host name or address:");
		topadd (msg);
		textbox = new TextField(30);
		textbox.setBackground(lightyellow);
		topadd (textbox);

		Panel r2p = new Panel();
		topadd (r2p);
		r2p.add(new Label("Display Language:"));
		langch= new Choice();
		langch.setBackground(lightyellow);
		r2p.add(langch);
		langch.addItem("English (C)");
		langch.addItem("Francais (fr)");
		langch.addItem("\u65e5\u672c\u8a9e (ja)");
		// The language list is preselected from the platform language; this local only picks the
		// entry, and the lang field stays null until action sets it.
		String lang = System.getProperty("user.language");
		if (lang != null) {
		    if (lang.equalsIgnoreCase("fr"))
			langch.select(1);
		    else if (lang.equalsIgnoreCase("ja"))
			langch.select(2);
		}



		float ver;
		// Only Macintosh runtimes set this property. Versions starting with 1. or 0. count as 1.0,
		// others are parsed, and text that fails to parse counts as 2.2, so it shows no warning;
		// 2.0 shows the warning.
		String javaver = System.getProperty("mrj.version");
		if (javaver != null) {
		    if (javaver.startsWith("1.") || javaver.startsWith("0."))
			ver = 1.0F;
		    else {
			ver = 2.2F;
			try {
			    ver = Float.valueOf(javaver).floatValue();
			} catch (Exception e) {
			}
		    }
		    if (ver < 2.09) {
			XNG_Label mrjwarn = new XNG_Label();
			mrjwarn.setForeground(new Color(0xa00000));
			mrjwarn.setText("WARNING:  running under Macintosh JAVA\nruntime environment older than version 2.1.\nYou need to get the latest MRJ from Apple.");
			topadd(mrjwarn);
		    }
		}



		r2p = new Panel();
		topadd (r2p);
		nevermind= new Button("Cancel");
		nevermind.setBackground(lightyellow);
		r2p.add(nevermind);
		ok = new Button("   Ok   ");
		ok.setBackground(lightyellow);
		r2p.add(ok);

		pack();

		Dimension d = getToolkit().getScreenSize();
		setLocation(d.width/3, d.height/3);

		show();
		}

    /**
     * Each component goes in column 0, so components stack top to bottom in the order added, each
     * stretched to the window width.
     */
    private void topadd (Component p) {
		GridBagConstraints g = new GridBagConstraints();
		add(p);
		g.anchor = GridBagConstraints.WEST;
		g.gridx = 0;
		g.weightx = 1.;
		g.fill = GridBagConstraints.HORIZONTAL;
		lay.setConstraints (p, g);
	}

	public String getResult(String status) {
		String s;
		int i;

		if (status != null) {
		    msg.setForeground(new Color(0xc00000));
		    msg.setText(status);
			}

		// The caller blocks here until action or handleEvent resumes it, so it must be the thread
		// passed to the constructor.
		waiting.suspend();
		if (nevermind == null)		/* the prompter was cancelled or closed */
		    System.exit(0);

		s = textbox.getText();
		i = s.indexOf(':');
		// A colon after the first character splits off the port: host:8080 gives host and port
		// 8080, host:abc gives port 0, and a leading colon keeps the whole text as the name.
		if (i > 0) {
		    try {
			port = new Integer(s.substring(i+1)).intValue();
			} catch (Exception e) {
			port = 0;
			}
		    s = s.substring(0, i);
		    }
		else {
		    port = 0;
		    }
		return s;

		}

    public boolean handleEvent (Event ev) {
		if (ev.id == Event.WINDOW_DESTROY) {
		    nevermind = null;
		    waiting.resume();
		    return true;
		    }
		return super.handleEvent(ev);
		}

	/* Called once a WindowListener is added, as a text field's input method adds one: AWT then
	   posts no old Event for the window, so hand it on to handleEvent here */
	protected void processWindowEvent (WindowEvent ev) {
		postEvent(new Event(this, ev.getID(), null));
		super.processWindowEvent(ev);
		}

	public boolean action (Event ev, Object arg) {
		if (ev.target == textbox || ev.target == ok) {
		    int i = langch.getSelectedIndex();
		    lang = null;
		    if (i == 1) {
			lang = "fr";
			}
		    if (i == 2) {
			lang = "ja";
			}

		    waiting.resume();
		    return true;
		    }
		if (ev.target == nevermind || ev.id == Event.WINDOW_DESTROY) {
		    nevermind = null;
		    waiting.resume();
		    return true;
		    }
		return false;
		}

    }
