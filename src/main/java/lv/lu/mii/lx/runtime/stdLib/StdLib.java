/*
 * Runtime functions that test and parse text passed as StringBuilder, turn values held in the
 * mutable holders into strings, and measure or cut strings. The Is checks catch parse errors and
 * return false, while the StrTo conversions let them propagate. One instance method shows a modal
 * message dialog, and an instance keeps the repository given to its constructor.
 */
package lv.lu.mii.lx.runtime.stdLib;

import javax.swing.JOptionPane;

import lv.lu.mii.lx.repository.ILxModelRepository;

public class StdLib {

	/**
	 * True only for what Long.parseLong accepts: an optional sign and decimal digits within long
	 * range, so "12.0" or " 5" give false.
	 */
	public static boolean L0_Func_IsInt(StringBuilder s) {
		try {
			Long.parseLong(s.toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Double.parseDouble trims surrounding whitespace and also accepts forms such as "1e3", "NaN"
	 * and "Infinity".
	 */
	public static boolean L0_Func_IsReal(StringBuilder s) {
		try {
			Double.parseDouble(s.toString());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean L0_Func_IsBool(StringBuilder s) {
		return s.toString().equalsIgnoreCase("true") || s.toString().equalsIgnoreCase("false");
	}

	public static long L0_Func_StrToInt(StringBuilder s) {
		return Long.parseLong(s.toString());
	}

	/**
	 * Unlike IsBool, anything other than "true" in any case yields false without an error.
	 */
	public static boolean L0_Func_StrToBool(StringBuilder s) {
		return Boolean.parseBoolean(s.toString());
	}

	public static double L0_Func_StrToReal(StringBuilder s) {
		return Double.parseDouble(s.toString());
	}

	public static String L0_Func_IntToStr(MutableLong l) {
		return String.valueOf(l.val);
	}

	public static String L0_Func_IntToString(MutableLong l) {
		return String.valueOf(l.val);
	}

	public static String L0_Func_BoolToStr(MutableBoolean b) {
		return String.valueOf(b.val);
	}

	public static String L0_Func_RealToStr(MutableDouble d) {
		return String.valueOf(d.val);
	}

	public static long L0_Func_Size(StringBuilder s) {
		return s.toString().length();
	}

	/**
	 * The index is cast to int; an index outside the string makes charAt throw.
	 */
	public static String L0_Func_Char(StringBuilder s, MutableLong charInd) {
		return String.valueOf(s.charAt((int)charInd.val));
	}

	public static String L0_Func_Substring(StringBuilder str, MutableLong substringStartIndex, MutableLong substringEndIndex) {
		// The end index is inclusive; adding one gives substring's exclusive bound, so "hello"
		// with 1 and 3 yields "ell".
		return str.substring((int)substringStartIndex.val, (int)(substringEndIndex.val + 1));
	}

	public static String L0_Func_SubString(StringBuilder m, MutableLong startPos, MutableLong endPos) {
		return m.toString().substring((int)startPos.val, (int)(endPos.val + 1));
	}

	public static long L0_Func_Length(StringBuilder s) {
		return s.length();
	}

	public void L0_Func_showMsg(StringBuilder s) {
		JOptionPane.showMessageDialog(null, s.toString(), "L0_Runtime", JOptionPane.PLAIN_MESSAGE);
	}

	public static String L0_Func_EnumToStr(StringBuilder s) {
		return s.toString();
	}

	public static String L0_Func_StrToEnum(StringBuilder enumName, StringBuilder enumLiteralName) {
		// Joins the two names with "::", e.g. "Color" and "Red" give "Color::Red".
		return new StringBuilder(enumName.toString()).append("::").append(enumLiteralName.toString()).toString();
	}

	public StdLib(ILxModelRepository r) {
		repo = r;
	}
	private final ILxModelRepository repo;
}
