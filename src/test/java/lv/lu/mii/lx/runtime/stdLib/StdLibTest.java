/*
 * Tests the standard-library conversions and string functions on plain values, and then the
 * message dialog. showMsg does not return until its dialog closes, so it runs on its own thread.
 * The test finds the dialog among the open windows, checks its text and title, disposes it and
 * expects that thread to end.
 */
package lv.lu.mii.lx.runtime.stdLib;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lv.lu.mii.lx.repository.memory.MemoryLxModelRepository;

class StdLibTest {

	private static StringBuilder sb(String s) {
		return new StringBuilder(s);
	}

	@Test
	void conversionsAndStringFunctions() {
		assertTrue(StdLib.L0_Func_IsInt(sb("-12")));
		assertFalse(StdLib.L0_Func_IsInt(sb("1.5")));
		assertTrue(StdLib.L0_Func_IsReal(sb("1.5")));
		assertFalse(StdLib.L0_Func_IsReal(sb("x")));
		// Boolean parsing ignores case: both TRUE and false are accepted.
		assertTrue(StdLib.L0_Func_IsBool(sb("TRUE")));
		assertTrue(StdLib.L0_Func_IsBool(sb("false")));
		assertFalse(StdLib.L0_Func_IsBool(sb("abc")));

		assertEquals(-12, StdLib.L0_Func_StrToInt(sb("-12")));
		assertTrue(StdLib.L0_Func_StrToBool(sb("True")));
		assertEquals(1.5, StdLib.L0_Func_StrToReal(sb("1.5")));
		assertEquals("42", StdLib.L0_Func_IntToStr(new MutableLong(42)));
		assertEquals("false", StdLib.L0_Func_BoolToStr(new MutableBoolean(false)));
		assertEquals("0.5", StdLib.L0_Func_RealToStr(new MutableDouble(0.5)));
		assertEquals("Color::Red", StdLib.L0_Func_StrToEnum(sb("Color"), sb("Red")));
		assertEquals("Color::Red", StdLib.L0_Func_EnumToStr(sb("Color::Red")));

		StringBuilder s = sb("hello");
		assertEquals(5, StdLib.L0_Func_Length(s));
		assertEquals(5, StdLib.L0_Func_Size(s));
		// Character positions are zero-based, so index 1 of hello is e.
		assertEquals("e", StdLib.L0_Func_Char(s, new MutableLong(1)));
		// Starting at index 1 with a second argument of 3, the result is ell. Both spellings of
		// the function give the same result.
		assertEquals("ell", StdLib.L0_Func_Substring(s, new MutableLong(1), new MutableLong(3)));
		assertEquals("ell", StdLib.L0_Func_SubString(s, new MutableLong(1), new MutableLong(3)));
	}

	@Test
	void showMsgOpensADialogWithTheText() throws Exception {
		StdLib stdLib = new StdLib(new MemoryLxModelRepository());
		Thread shower = new Thread(() -> stdLib.L0_Func_showMsg(sb("Hello from L0")));
		shower.start();

		JDialog dialog = null;
		// Polls every 100 ms for up to about ten seconds until a showing dialog appears.
		for (int tries = 0; dialog == null && tries < 100; tries++) {
			Thread.sleep(100);
			dialog = (JDialog) Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
		}
		assertNotNull(dialog, "no dialog opened");
		// The option pane is the dialog's first content component and carries the message.
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		assertEquals("Hello from L0", pane.getMessage());
		assertEquals("L0_Runtime", dialog.getTitle());

		JDialog shown = dialog;
		// The dialog is disposed on the event thread. Closing it lets showMsg return, so the
		// joined thread can finish within five seconds.
		SwingUtilities.invokeAndWait(shown::dispose);
		shower.join(5000);
		assertFalse(shower.isAlive());
	}
}
