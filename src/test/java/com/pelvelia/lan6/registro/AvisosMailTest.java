/*
 * Calls RegistroErrores.registroError against the database and SMTP server started by
 * EntornoPruebas and checks which warning mails are sent. Each test seeds two IDEN_ERR codes, then
 * changes settings on the shared Properties before registering. arrancar puts those settings back
 * and empties the mailboxes before the next test.
 */
package com.pelvelia.lan6.registro;

import static com.pelvelia.lan6.EntornoPruebas.error;
import static com.pelvelia.lan6.EntornoPruebas.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.pelvelia.lan6.EntornoPruebas;
import com.pelvelia.lan6.registro.error.RegistroErrores;
import com.pelvelia.lan6.stubs.ServidoresStub;

import java.util.Arrays;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Warning mails received by the SMTP stand-in, and the SERVIDOR path through JNDI. */
class AvisosMailTest {

	private Properties prop;

	@BeforeEach
	void arrancar() throws Exception {
		// The returned Properties is the live configuration, so each setProperty below takes
		// effect on the next registroError call.
		prop = EntornoPruebas.arrancar();
		// MERGE with KEY keeps the seeding repeatable across tests. DOKUSI_PRUEBA gets its own
		// recipient. ERR_GRAVE has criticality 2 and no recipients, so the tests below see its
		// mails go to the two default addresses.
		sql("MERGE INTO IDEN_ERR (IDEN_ERR_ID, IDEN_ERR_CRIT, IDEN_ERR_MAILS) KEY (IDEN_ERR_ID) "
				+ "VALUES ('DOKUSI_PRUEBA', '3', 'dokusi@localhost'), ('ERR_GRAVE', '2', NULL)");
	}

	@Test
	void alLlegarAlUmbralDeErroresDokusiSeAvisaPorMail() throws Exception {
		// With the threshold set to 2, the first two registrations send nothing and the third one
		// triggers the mail.
		prop.setProperty("codigo.errores.aviso.caida.dokusi", "DOKUSI_PRUEBA");
		prop.setProperty("numero.errores.aviso.caida.dokusi", "2");
		RegistroErrores.registroError(error("DOKUSI_PRUEBA", null, null));
		RegistroErrores.registroError(error("DOKUSI_PRUEBA", null, null));
		assertEquals(0, ServidoresStub.correo.getReceivedMessages().length);

		String id = RegistroErrores.registroError(error("DOKUSI_PRUEBA", null, null));

		MimeMessage[] mails = ServidoresStub.correo.getReceivedMessages();
		assertEquals(1, mails.length);
		// The subject holds the environment (DES unless mail.smtp.entorno.ejecucion is changed)
		// and the id of the row that triggered the mail.
		assertEquals("Aviso de Gestión de Errores - DES - ID " + id, mails[0].getSubject());
		assertEquals("dokusi@localhost", mails[0].getAllRecipients()[0].toString());
		String cuerpo = GreenMailUtil.getBody(mails[0]);
		assertTrue(cuerpo.contains("ATENCI") && cuerpo.contains("COD Error: DOKUSI_PRUEBA"), cuerpo);
		assertEquals("DOKUSI_PRUEBA", sql("SELECT REG_ERR_IDEN_ERR_ID FROM REG_ERR WHERE REG_ERR_ID = ?", id)[0]);
	}

	@Test
	void enServidorSeGuardaPorJndiYSeAvisaDeLaCriticidadConfigurada() throws Exception {
		// PRE selects the SERVIDOR path. ERR_GRAVE's criticality then produces a mail to the
		// default recipients.
		prop.setProperty("mail.smtp.entorno.ejecucion", "PRE");
		String id = RegistroErrores.registroError(error("ERR_GRAVE", null, null));

		// GreenMail keeps one copy for each of the two default recipients.
		MimeMessage[] mails = ServidoresStub.correo.getReceivedMessages();
		assertEquals(2, mails.length);
		assertEquals("Aviso de Gestión de Errores - PRE - ID " + id, mails[0].getSubject());
		assertEquals("[soporte@localhost, sistemas@localhost]", Arrays.toString(mails[0].getAllRecipients()));
		// REG_ERR_NOT becomes S once the mail has gone out.
		assertEquals("S", sql("SELECT REG_ERR_NOT FROM REG_ERR WHERE REG_ERR_ID = ?", id)[0]);

		// With mail turned off the error is still stored, and the message count stays at the 2
		// from before.
		prop.setProperty("mail.smtp.activado", "false");
		id = RegistroErrores.registroError(error("ERR_GRAVE", null, null));
		assertEquals(2, ServidoresStub.correo.getReceivedMessages().length);
		assertEquals("ERR_GRAVE", sql("SELECT REG_ERR_IDEN_ERR_ID FROM REG_ERR WHERE REG_ERR_ID = ?", id)[0]);
	}

	@Test
	void unEnvioFallidoGuardaUnaSegundaFilaConElErrorDelMail() throws Exception {
		prop.setProperty("mail.smtp.entorno.ejecucion", "PRE");
		// Port 1 makes the SMTP send fail. The original row keeps REG_ERR_NOT as N, a second row
		// with code COD_ENVIO_MAIL_001 is added, and registroError returns both ids joined by a
		// comma.
		prop.setProperty("mail.smtp.port", "1");
		String[] ids = RegistroErrores.registroError(error("ERR_GRAVE", null, null)).split(",");

		assertEquals(2, ids.length);
		assertEquals("N", sql("SELECT REG_ERR_NOT FROM REG_ERR WHERE REG_ERR_ID = ?", ids[0])[0]);
		String[] segunda = sql("SELECT REG_ERR_IDEN_ERR_ID, REG_ERR_MEN FROM REG_ERR WHERE REG_ERR_ID = ?", ids[1]);
		assertEquals("COD_ENVIO_MAIL_001", segunda[0]);
		assertTrue(segunda[1].endsWith("para el Id. Registro de Error: " + ids[0]), segunda[1]);
	}

	@Test
	void unaBaseDeDatosInalcanzableSeAvisaPorMail() throws Exception {
		// No driver accepts this JDBC URL, so storing fails. registroError then returns "0", and
		// the connection error is mailed instead, one copy per default recipient.
		prop.setProperty("lan6.gestion.errores.url.conexion.bbdd", "jdbc:nohay:lan6");
		assertEquals("0", RegistroErrores.registroError(error("ERR_GRAVE", null, null)));

		MimeMessage[] mails = ServidoresStub.correo.getReceivedMessages();
		assertEquals(2, mails.length);
		assertTrue(GreenMailUtil.getBody(mails[0]).contains("error de conexi"));
	}
}
