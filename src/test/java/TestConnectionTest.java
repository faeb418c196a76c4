/*
 * Runs TestConnection.main with System.out captured and expects its exact output: the correoint
 * address with no newline, followed by two "ejemplo1: true" lines. The original stream is restored
 * in a finally block, so a failure does not swallow later output.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestConnectionTest {

	@Test
	public void imprimeCorreointYLasDosExpresiones() throws Exception {
		PrintStream consola = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true, "UTF-8"));
		try {
			TestConnection.main(new String[0]);
		} finally {
			System.setOut(consola);
		}
		// Uses the platform separator so the expected text matches println on any OS.
		String fin = System.lineSeparator();
		assertEquals("compras@belrelia.testejemplo1: true" + fin + "ejemplo1: true" + fin, salida.toString("UTF-8"));
	}

}
