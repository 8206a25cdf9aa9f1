package sio29.ulib.udlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Test helper: runs code on the event thread and drives modal dialogs as a user would. */
public class SwingDriver {
	public static void Edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
	public static <T> T Edt(Callable<T> c) throws Exception {
		final Object[] ret = new Object[1];
		final Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try{ ret[0] = c.call(); }catch(Exception ex){ err[0] = ex; }
		});
		if(err[0] != null)throw err[0];
		@SuppressWarnings("unchecked") T t = (T)ret[0];
		return t;
	}
	/** Runs an action that opens a modal dialog, and returns the dialog once it shows. */
	public static JDialog OpenDialog(Runnable action) throws Exception {
		final List<Window> before = Arrays.asList(Window.getWindows());
		SwingUtilities.invokeLater(action);
		for(int i = 0; i < 500; i++){
			for(Window w : Window.getWindows()){
				if(w instanceof JDialog && w.isShowing() && !before.contains(w))return (JDialog)w;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog");
	}
	/** Presses the dialog's button (OK or Cancel by their UI texts), and waits for the action to end. */
	public static void Press(JDialog d, String text) throws Exception {
		Click(d, text);
		WaitClosed(d);
	}
	/** Chooses a file in a file chooser dialog, and waits for the action to end. */
	public static void Choose(JDialog d, File f) throws Exception {
		final JFileChooser fc = Find(d, JFileChooser.class).get(0);
		Edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		WaitClosed(d);
	}
	/** Waits until the dialog has closed and the action that opened it has ended. */
	static void WaitClosed(JDialog d) throws Exception {
		while(d.isShowing())Thread.sleep(10);
		Edt(() -> {});
		Edt(() -> {});
	}
	/** Clicks the button with the text inside a container. */
	public static void Click(Container c, String text) throws Exception {
		Edt(() -> {
			for(AbstractButton b : Find(c, AbstractButton.class))if(text.equals(b.getText())){
				b.doClick();
				return;
			}
			throw new AssertionError("no button " + text);
		});
	}
	public static void Ok(JDialog d) throws Exception {
		Press(d, UIManager.getString("OptionPane.okButtonText"));
	}
	public static void Cancel(JDialog d) throws Exception {
		Press(d, UIManager.getString("OptionPane.cancelButtonText"));
	}
	/** The components of a class inside a container, in order. */
	public static <T> List<T> Find(Container c, Class<T> cls){
		final List<T> list = new ArrayList<T>();
		for(Component k : c.getComponents()){
			if(cls.isInstance(k))list.add(cls.cast(k));
			if(k instanceof Container)list.addAll(Find((Container)k, cls));
		}
		return list;
	}}
