/*
 * Sends one email with a spreadsheet attachment. The sender address and the SMTP session come from
 * the intranet parameter row, and the single recipient is its correoint address. A false result or
 * an exception is reported on the console.
 */
import com.belrelia.common.bean.Intranet;
import com.belrelia.common.util.Correo;

import java.util.Arrays;

public class EnvioCorreo {

	public static void main(String[] args) {

		Intranet intranet = Intranet.getInstance();

		Correo co = new Correo();
		co.setAsunto("Reporte de Consumo Mensual al 30/04/2019");
		co.setMensaje(co.redactarMensaje("Fragata", "Modulo de Compras"));
		co.setNombrecorreo("Sistema Fragata");
		co.setCorreoenvio(intranet.getSmtpuser());
		co.setLst_correopara(Arrays.asList(intranet.getCorreoint()));
		try {
			String rutaarchivoexcel = "\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\ConsumoMensual.xlsx";
			
			// The SMTP session is set up before enviarcorreo is called, using the same user that
			// was set as the sender address.
			co.seteardatossession(intranet.getSmtp(), String.valueOf(intranet.getSmtpPort()), intranet.getSmtpuser(),
					intranet.getSmtppass(), true);

			if (!co.enviarcorreo(null, null, rutaarchivoexcel, null, null, "Reporte de Consumo Mensual")) {
				System.err.println("No se pudo enviar el reporte " + rutaarchivoexcel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
