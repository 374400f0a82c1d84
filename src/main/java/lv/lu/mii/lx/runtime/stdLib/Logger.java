/*
 * Writes a runtime trace to the file L0_trace.txt through one shared instance that inst() creates
 * on first use. Callers build each trace line from pieces: wrtLineNum, wrtPref or wrtLineWithPref
 * start it with indentation, the value writers append to it, and wrtLine or newLine end it. The
 * indentation is three spaces per level, set by incrIndent and decrIndent. Every writer flushes at
 * once and does nothing if the file could not be opened.
 */
package lv.lu.mii.lx.runtime.stdLib;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class Logger {

	/**
	 * Null when opening the file failed; every write method tests this first and returns without
	 * output.
	 */
	private PrintWriter log;
	/**
	 * Nesting depth used by the prefix loops; at zero or below they print no spaces.
	 */
	private long        indent;

    private Logger() {
        try {
            // FileWriter opened this way resolves the name against the working directory and
            // replaces any earlier trace.
            log = new PrintWriter(new FileWriter("L0_trace.txt"));
        }
        catch (IOException e) {
            // Keeping log null turns every later write into a silent no-op instead of an
            // exception.
            log = null;
            JOptionPane.showMessageDialog(null, "Logger failed. Can not open file L0_trace.txt");
            System.out.println("Can not open file L0_trace.txt");
            e.printStackTrace();
        }
        indent = 0;
    }

	public void incrIndent() {
		indent++;
	}

	public void decrIndent() {
		indent--;
	}

    public void wrtLineNum(long lineNum) {
        if( log == null ) return;
        for (long i = 0; i < indent; i++) log.print("   ");
        // Adds one so a zero-based number is shown one-based and padded, e.g. lineNum 6 prints "7
        // : ".
        log.print(formatToWidth(4, lineNum+1) + " : ");
        log.flush();
    }

	public void wrtLine(String line_prm) {
        if( log == null ) return;
		log.println(line_prm);
		log.flush();
	}

    public void wrtLineWithPref(String line_prm) {
        if( log == null ) return;
        for (long i = 0; i < indent; i++) log.print("   ");
        log.print(line_prm);
        log.flush();
    }
    
    public void wrtPref() {
        if( log == null ) return;
        for (long i = 0; i < indent; i++) log.print("   ");
        log.flush();
    }

	public void newLine() {
        if( log == null ) return;
		log.println();
		log.flush();
	}

    public void wrtBool(boolean b) {
        if( log == null ) return;
        log.print(b);
        log.flush();
    }

    public void wrtReal(double d) {
        if( log == null ) return;
        log.print(d);
        log.flush();
    }

    public void wrtInt(long l) {
        if( log == null ) return;
        log.print(l);
        log.flush();
    }

	public void wrtStr(CharSequence line_prm) {
        if( log == null ) return;
        log.print("\"");
		// Wraps the text in double quotes and escapes it, so a string holding a tab or newline
		// still stays on one trace line.
		log.print( replaceEscapeSequences(line_prm.toString()) );
        log.print("\"");
		log.flush();
	}

    public void wrtBool(MutableBoolean b) {
        if( log == null ) return;
        log.print(b.val);
        log.flush();
    }

    public void wrtReal(MutableDouble d) {
        if( log == null ) return;
        log.print(d.val);
        log.flush();
    }

    public void wrtInt(MutableLong l) {
        if( log == null ) return;
        log.print(l.val);
        log.flush();
    }

    /**
     * Unlike the CharSequence overload, this prints the object's text with no quotes or escaping.
     */
    public void wrtStr(Object line_prm) {
        if( log == null ) return;
        log.print(line_prm);
        log.flush();
    }

	public void wrtEnum(CharSequence line_prm) {
		wrt(line_prm.toString());
	}

    public void wrt(String line_prm) {
        if( log == null ) return;
        log.print(line_prm);
        log.flush();
    }
	
	/**
	 * Replaces quotes, backslash, tab, newline, carriage return, form feed and backspace with
	 * their backslash escapes, e.g. a newline becomes the two characters \n; other characters pass
	 * through unchanged.
	 */
	private String replaceEscapeSequences(String in) {
		StringBuilder out = new StringBuilder();
		for (int ind = 0; ind < in.length(); ind++) {
			if (in.charAt(ind) == '\'')
				out.append("\\'");
			else
			if (in.charAt(ind) == '"')
				out.append("\\\"");
			else
			if (in.charAt(ind) == '\\')
				out.append("\\\\");
			else
			if (in.charAt(ind) == '\t')
				out.append("\\t");
			else
			if (in.charAt(ind) == '\n')
				out.append("\\n");
			else
			if (in.charAt(ind) == '\r')
				out.append("\\r");
			else
			if (in.charAt(ind) == '\f')
				out.append("\\f");
			else
			if (in.charAt(ind) == '\b')
				out.append("\\b");
			else
				out.append(in.charAt(ind));
		}
		return out.toString();
	}

    private static String formatToWidth(int width, long number) {
        StringBuilder s = new StringBuilder();
        s.append(number);
        // Pads the digits to the next multiple of width: with width 4, "7" gains three spaces,
        // "12345" gains three to reach eight, and "1234" is left as is.
        int extraChars = s.length() % width;
        if(extraChars == 0)
            return s.toString();
        for(int i = 0; i < width - extraChars; i++)
            s.append(" ");
        return s.toString();
    }

    private static Logger theLogger;

    public static Logger inst() {
        if (theLogger == null) {
            theLogger = new Logger();
        }
        return theLogger;
    }
}
