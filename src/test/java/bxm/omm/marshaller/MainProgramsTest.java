/*
 * Runs small main programs with System.out redirected and compares what they print, and reaches a
 * private stream-reading method by reflection to check how it splits input at a two-byte
 * delimiter.
 */
package bxm.omm.marshaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.Test;

public class MainProgramsTest {

	private interface Program {
		void run() throws Exception;
	}

	/**
	 * Restores the original System.out in finally, so a failing program cannot leave later tests
	 * writing into this buffer.
	 */
	private static String output(Program program) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			program.run();
		} finally {
			System.setOut(original);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void smallProgramsPrintTheirOutput() throws Exception {
		String[] none = new String[0];
		String lineSeparator = System.getProperty("line.separator");
		assertEquals("\n,,,,\n\n\n\n\nabc\n".replace("\n", lineSeparator),
				output(() -> bxm.omm.marshaller.delemeter.rw.Main.main(none)));
		Method read = bxm.omm.marshaller.delemeter.rw.Main.class.getDeclaredMethod("read", InputStream.class, byte[].class);
		read.setAccessible(true);
		// For "a,,;b," with delimiter ",;", the first ',' is not followed by ';', so the first
		// read returns "a," and consumes ",;"; the second read starts at "b," and returns it at
		// end of input.
		InputStream in = new ByteArrayInputStream("a,,;b,".getBytes("UTF-8"));
		assertEquals("a,", read.invoke(null, in, ",;".getBytes("UTF-8")));
		assertEquals("b,", read.invoke(null, in, ",;".getBytes("UTF-8")));
		assertTrue(output(() -> bxm.omm.marshaller.csv.rw.CsvFieldWriter.main(none)).contains(">>c:\"\ud638\ubd80\ud638\ud615\uc744, \ud5c8\ub77d\ud558\ub178\ub77c"));
		assertEquals(">> value : -10" + lineSeparator, output(() -> bxm.omm.marshaller.fld.rw.FldFieldWriter2.main(none)));
	}
}
