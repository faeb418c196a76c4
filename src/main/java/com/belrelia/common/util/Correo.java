/*
 * Sends an HTML email with up to three optional file attachments over authenticated SMTP through
 * JavaMail. seteardatossession must run first: it decrypts the password, records the sender
 * address and builds the Session that enviarcorreo needs, leaving session null if anything fails.
 * Subject, body, sender display name and the TO, CC and BCC lists are set through setters before
 * sending, and redactarMensaje can produce a standard notification body. enviarcorreo reports
 * every failure as false rather than throwing.
 */
package com.belrelia.common.util;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Correo {

	private Properties props;
	/**
	 * Null until seteardatossession succeeds; enviarcorreo refuses to send while it is null.
	 */
	Session session;
	private String CORREOSPRUEBA = "pruebas@correo.example";
	private String asunto;
	private String mensaje;
	private List<String> lst_correopara;
	private List<String> lst_correocopia;
	private List<String> lst_correooculto;
	private String correoenvio;
	private String nombrecorreo;

	/**
	 * Starts with no recipient lists and an empty sender; lst_correopara must be set before
	 * enviarcorreo, which otherwise fails and returns false.
	 */
	public Correo() {
		props = new Properties();
		lst_correocopia = null;
		lst_correopara = null;
		correoenvio = "";
	}

	public void seteardatossession(String smtphost, String puerto, final String correo, final String pass,
			boolean tls) {
		String passdescript;
		try {
			// The password arrives encrypted and is decrypted here; a failure in this or any later
			// step is caught below and leaves session null.
			passdescript = Aes.decrypt("AES_KEY_PLACEHLD", "AES_IV_PLACEHOLD", pass);
			correoenvio = correo;

			// Clearing first means a second call with tls false does not keep the STARTTLS setting
			// from an earlier call.
			props.clear();
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.host", smtphost); // Direccion del Servidor de	Correo
			props.put("mail.smtp.auth", "true"); // Usar autenticación mediante usuario y clave
			if (tls) {				
				props.put("mail.smtp.starttls.enable", "true");
			}
			props.put("mail.smtp.port", puerto);
			// The Authenticator captures the sender and the decrypted password, and JavaMail asks
			// it for them when the server requires login.
			session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(correo, passdescript);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			session = null;
		}
	}

	/**
	 * Builds a multipart message whose part 0 is the HTML body, followed by the attachments in
	 * xml, pdf, excel order, skipping any whose path is null; the given names get .xml, .pdf and
	 * .xlsx appended. Returns true only when Transport.send completes.
	 */
	public boolean enviarcorreo(String rutaarchivoxml, String rutaarchivopdf, String rutaarchivoexcel, 
			String nombrearchivoxml, String nombrearchivopdf, String nombrearchivoexcel) {
		boolean r = true;
		if (session == null) {
			return false;
		}

		try {
			MimeMessage message = new MimeMessage(session);
			// Create the multi-part
			Multipart multipart = new MimeMultipart();
			// Create the message part
			MimeBodyPart textPart = new MimeBodyPart();
			textPart.setContent(mensaje, "text/html; charset=utf-8");
			multipart.addBodyPart(textPart, 0);
			// Example: with no xml path but pdf and excel paths, the pdf goes to index 1 and the
			// excel to index 2, so indexes stay contiguous.
			int cont_archivo = 1;
			if (rutaarchivoxml != null) {
				// Create another message part
				MimeBodyPart xmlarch = new MimeBodyPart();
				DataSource fds = new FileDataSource(rutaarchivoxml);
				xmlarch.setDataHandler(new DataHandler(fds));
				xmlarch.setFileName(nombrearchivoxml + ".xml");
				multipart.addBodyPart(xmlarch, cont_archivo);
				cont_archivo++;
			}
			if (rutaarchivopdf != null) {
				MimeBodyPart pdfarch = new MimeBodyPart();
				DataSource fds = new FileDataSource(rutaarchivopdf);
				pdfarch.setDataHandler(new DataHandler(fds));
				pdfarch.setFileName(nombrearchivopdf + ".pdf");
				multipart.addBodyPart(pdfarch, cont_archivo);
				cont_archivo++;
			}			
			if (rutaarchivoexcel != null) {
				MimeBodyPart excelarch = new MimeBodyPart();
				DataSource fds = new FileDataSource(rutaarchivoexcel);
				excelarch.setDataHandler(new DataHandler(fds));
				excelarch.setFileName(nombrearchivoexcel + ".xlsx");
				multipart.addBodyPart(excelarch, cont_archivo);
				cont_archivo++;
			}
			message.setContent(multipart);
			// The From header takes nombrecorreo as the display name of the address set by
			// seteardatossession.
			message.setFrom(new InternetAddress(getCorreoenvio(), nombrecorreo));
			// TO is mandatory: a null lst_correopara throws here and the catch below turns that
			// into false.
			InternetAddress[] address = new InternetAddress[lst_correopara.size()];
			int i = 0;
			for (String bean : lst_correopara) {
				address[i] = new InternetAddress(bean);
				i++;
			}
			message.setRecipients(Message.RecipientType.TO, address);
			// CC and BCC are optional and are set only when their lists are non-null.
			if (lst_correocopia != null) {
				InternetAddress[] address_copia = new InternetAddress[lst_correocopia.size()];
				int j = 0;
				for (String bean : lst_correocopia) {
					address_copia[j] = new InternetAddress(bean);
					j++;
				}
				message.setRecipients(Message.RecipientType.CC, address_copia);
			}
			if (lst_correooculto != null) {
				InternetAddress[] address_copia_oculta = new InternetAddress[lst_correooculto.size()];
				int k = 0;
				for (String bean : lst_correooculto) {
					address_copia_oculta[k] = new InternetAddress(bean);
					k++;
				}
				message.setRecipients(Message.RecipientType.BCC, address_copia_oculta);
			}
			message.setSubject(asunto);
			message.setSentDate(new Date());
			Transport.send(message);
		} catch (MessagingException mex) {
			mex.printStackTrace();
			r = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			r = false;
		}
		return r;
	}

	/**
	 * Returns an HTML notification body with sistema and modulo inserted verbatim in the text and
	 * signature; it suits setMensaje, since enviarcorreo sends mensaje as text/html.
	 */
	public String redactarMensaje(String sistema, String modulo) {

		StringBuilder msg = new StringBuilder();
		msg.append("<head>");
		msg.append(
				"<style>.tbl {width: 100%;}.tbl,.tbl th,.tbl td{border: 1px solid #fff !important;}.tbl th,.tbl td{ padding: 6px; text-align: left;}.tbl th{background-color: #fff; color: #000;}.tbl td{background-color: #fff; color: #000;}</style>");
		msg.append("</head>");
		msg.append("<body>");
		msg.append("<p>Estimado(a)<br/>");
		msg.append("<p align=\"justify\">Esta es una notificaci\u00f3n autom\u00e1tica del sistema " + sistema
				+ ", por favor no contestar. </p>");
		msg.append("<p>Atte.<br/>");
		msg.append("<font size='2'><b>" + sistema + "</b></font><br/>");
		msg.append("<font size='2'><b>" + modulo + "</b></font></p>");
		msg.append("</body>");
		return msg.toString();
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getNombrecorreo() {
		return nombrecorreo;
	}

	public void setNombrecorreo(String nombrecorreo) {
		this.nombrecorreo = nombrecorreo;
	}

	public String getCorreoenvio() {
		return correoenvio;
	}

	public void setCorreoenvio(String correoenvio) {
		this.correoenvio = correoenvio;
	}

	public List<String> getLst_correocopia() {
		return lst_correocopia;
	}

	public void setLst_correocopia(List<String> lst_correocopia) {
		this.lst_correocopia = lst_correocopia;
	}

	public List<String> getLst_correooculto() {
		return lst_correooculto;
	}

	public void setLst_correooculto(List<String> lst_correooculto) {
		this.lst_correooculto = lst_correooculto;
	}

	public List<String> getLst_correopara() {
		return lst_correopara;
	}

	public void setLst_correopara(List<String> lst_correopara) {
		this.lst_correopara = lst_correopara;
	}
}
