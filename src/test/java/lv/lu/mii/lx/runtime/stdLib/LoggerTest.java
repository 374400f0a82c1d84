/*
 * Writes lines through the shared Logger, then causes an error by naming an unknown class. It then
 * checks L0_trace.txt for the expected numbering, indentation, escaping and error line.
 */
package lv.lu.mii.lx.runtime.stdLib;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import lv.lu.mii.lx.repository.memory.MemoryLxModelRepository;
import lv.lu.mii.lx.runtime.L0_Var_2;

class LoggerTest {

	@Test
	void traceHoldsIndentedNumberedLinesEscapedStringsAndErrors() throws Exception {
		Logger log = Logger.inst();
		// Ends any earlier trace line, so each expected fragment starts right after a newline.
		log.newLine();
		log.incrIndent();
		// Line numbers are written one higher and padded to four characters: 6 shows as 7, and
		// 1233 shows as 1234.
		log.wrtLineNum(6);
		log.wrtStr(new StringBuilder("say \"hi\"\t'x'\\\n"));
		log.wrt(" ");
		log.wrtInt(new MutableLong(3));
		log.wrt(" ");
		log.wrtBool(true);
		log.wrt(" ");
		log.wrtReal(new MutableDouble(0.5));
		log.newLine();
		log.decrIndent();
		log.wrtLineNum(1233);
		log.wrtEnum(new StringBuilder("Color::Red"));
		log.newLine();

		new L0_Var_2("Nope", new MemoryLxModelRepository());

		String trace = Files.readString(Path.of("L0_trace.txt"));
		assertTrue(trace.contains("\n   7    : \"say \\\"hi\\\"\\t\\'x\\'\\\\\\n\" 3 true 0.5\n"), trace);
		assertTrue(trace.contains("\n1234 : Color::Red\n"), trace);
		assertTrue(trace.contains("\n\" !!!  Class Nope does not exist.\"\n"), trace);
	}
}
