/*
 * End-to-end mail tests that run against local GreenMail: SMTP on port 3025 and POP3 on 3110.
 * Every check reads mail back through buzon, which copies a mailbox's messages and then empties
 * it. The @Before step drains all three mailboxes, so each test counts only what it sent itself.
 * The tests cover the report-then-send programs, their error messages when the logo is missing,
 * Correo's headers and attachment order, and the refusal to send with a password that is not AES.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrelia.common.bean.Fragata_Reporte_Consumo_Mensual;
import com.belrelia.common.bean.Intranet;
import com.belrelia.common.util.Correo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.apache.poi.util.IOUtils;
import org.junit.Before;
import org.junit.Test;

public class EnvioCorreoTest {

	/**
	 * Three mailboxes: CORREOINT receives To, COPIA receives Cc and OCULTA receives Bcc. Each
	 * opens with its own POP3 password.
	 */
	private static final String CORREOINT = "compras@belrelia.test";
	private static final String COPIA = "copia@belrelia.test";
	private static final String OCULTA = "oculta@belrelia.test";
	/**
	 * The report file that Fragata_Reporte_Consumo_Mensual writes and EnvioCorreo attaches; the
	 * tests compare the two byte for byte.
	 */
	private static final Path REPORTE = Paths.get("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\ConsumoMensual.xlsx");
	private static final Path LOGO = Paths.get("\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\logo_empresa_small.png");

	private static List<MimeMessage> buzon() throws Exception {
		return buzon(CORREOINT, "clave-compras");
	}

	/** Copia y vacia un buzon, por POP3 en el GreenMail de stubs/start.sh. */
	private static List<MimeMessage> buzon(String usuario, String clave) throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("pop3");
		store.connect("127.0.0.1", 3110, usuario, clave);
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_WRITE);
		List<MimeMessage> copias = new ArrayList<>();
		for (Message m : inbox.getMessages()) {
			// The copy is taken before the folder closes, so the test can still read headers and
			// parts after the store disconnects.
			copias.add(new MimeMessage((MimeMessage) m));
			m.setFlag(Flags.Flag.DELETED, true);
		}
		// Closing with expunge true removes the messages flagged as deleted, so a second call
		// returns only mail that arrived in between.
		inbox.close(true);
		store.close();
		return copias;
	}

	private static BodyPart parte(MimeMessage m, int i) throws Exception {
		// Assumes the message is multipart; a plain-text message would throw ClassCastException.
		return ((Multipart) m.getContent()).getBodyPart(i);
	}

	private static String texto(BodyPart adjunto) throws Exception {
		// Joins the file name and the UTF-8 body into one string, so a single assertion checks
		// both.
		return adjunto.getFileName() + ":" + new String(IOUtils.toByteArray(adjunto.getInputStream()), StandardCharsets.UTF_8);
	}

	/**
	 * The SMTP password is a parameter so one test can pass a value that is not AES. Everything
	 * else matches the mailbox settings used by the other tests.
	 */
	private static Correo correo(String smtppass) {
		Correo co = new Correo();
		co.setNombrecorreo("Sistema Fragata");
		co.setAsunto("Prueba");
		co.setMensaje(co.redactarMensaje("Fragata", "Compras"));
		co.setLst_correopara(Arrays.asList(CORREOINT));
		co.seteardatossession("127.0.0.1", "3025", "fragata@belrelia.test", smtppass, true);
		return co;
	}

	@Before
	public void vaciarBuzones() throws Exception {
		buzon();
		buzon(COPIA, "clave-copia");
		buzon(OCULTA, "clave-oculta");
	}

	@Test
	public void envioCorreoMandaElReporteACorreoint() throws Exception {
		// The report must be generated first, or EnvioCorreo has no file to attach.
		Fragata_Reporte_Consumo_Mensual.main(new String[0]);
		EnvioCorreo.main(new String[0]);
		List<MimeMessage> leidos = buzon();
		assertEquals(1, leidos.size());
		assertEquals("Reporte de Consumo Mensual al 30/04/2019", leidos.get(0).getSubject());
		// Part 0 is the message body, so the report is part 1.
		BodyPart adjunto = parte(leidos.get(0), 1);
		assertEquals("Reporte de Consumo Mensual.xlsx", adjunto.getFileName());
		assertArrayEquals(Files.readAllBytes(REPORTE), IOUtils.toByteArray(adjunto.getInputStream()));
	}

	/** Sin el logo no se escribe el reporte, y sin el reporte no se envia: ambos programas lo dicen. */
	@Test
	public void sinLogoNiReporteLosProgramasAvisan() throws Exception {
		// The logo bytes are read before the file is deleted so the finally block can restore it.
		// stderr is put back in the same block, so later tests print normally even when an
		// assertion fails.
		byte[] imagen = Files.readAllBytes(LOGO);
		PrintStream consola = System.err;
		ByteArrayOutputStream errores = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errores, true, "UTF-8"));
		try {
			Files.delete(LOGO);
			// The stale report is removed as well; otherwise EnvioCorreo could send a leftover
			// file and never print its error.
			Files.deleteIfExists(REPORTE);
			Fragata_Reporte_Consumo_Mensual.main(new String[0]);
			EnvioCorreo.main(new String[0]);
		} finally {
			System.setErr(consola);
			Files.write(LOGO, imagen);
		}
		String texto = errores.toString("UTF-8");
		assertTrue(texto, texto.contains("No se pudo generar el reporte") && texto.contains("No se pudo enviar el reporte"));
	}

	@Test
	public void correoEnviaHtmlYAdjuntosEnOrden() throws Exception {
		Path dir = Files.createTempDirectory("adjuntos");
		String[] rutas = new String[3];
		for (int i = 0; i < 3; i++) {
			rutas[i] = Files.write(dir.resolve("f" + i), ("contenido " + i).getBytes(StandardCharsets.UTF_8)).toString();
		}
		Correo co = correo(Intranet.getInstance().getSmtppass());
		co.setLst_correocopia(Arrays.asList(COPIA));
		co.setLst_correooculto(Arrays.asList(OCULTA));
		// Each path is paired with the name in the same position. The assertions below show Correo
		// adding the extensions .xml, .pdf and .xlsx and keeping the argument order.
		assertTrue(co.enviarcorreo(rutas[0], rutas[1], rutas[2], "factura", "ride", "reporte"));
		List<MimeMessage> leidos = buzon();
		assertEquals(1, leidos.size());
		MimeMessage m = leidos.get(0);
		assertEquals("Sistema Fragata <fragata@belrelia.test>", m.getFrom()[0].toString());
		assertEquals(CORREOINT, m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals(COPIA, m.getRecipients(Message.RecipientType.CC)[0].toString());
		// La copia y la copia oculta llegan a sus buzones, y la oculta no figura en ninguna cabecera.
		List<MimeMessage> copia = buzon(COPIA, "clave-copia");
		List<MimeMessage> oculta = buzon(OCULTA, "clave-oculta");
		assertEquals(1, copia.size());
		assertEquals(1, oculta.size());
		// The Bcc address must not appear in any header line of any of the three delivered copies.
		for (MimeMessage recibido : Arrays.asList(m, copia.get(0), oculta.get(0))) {
			for (Enumeration<String> h = recibido.getAllHeaderLines(); h.hasMoreElements();) {
				assertFalse(h.nextElement().contains(OCULTA));
			}
		}
		assertEquals(co.getMensaje(), parte(m, 0).getContent());
		assertEquals("factura.xml:contenido 0", texto(parte(m, 1)));
		assertEquals("ride.pdf:contenido 1", texto(parte(m, 2)));
		assertEquals("reporte.xlsx:contenido 2", texto(parte(m, 3)));
	}

	@Test
	public void claveQueNoEsAesNoEnvia() throws Exception {
		// A password that is not AES must make enviarcorreo return false before anything reaches
		// the mailbox, even with every attachment argument null.
		assertFalse(correo("no es AES").enviarcorreo(null, null, null, null, null, null));
		assertEquals(0, buzon().size());
	}

}
