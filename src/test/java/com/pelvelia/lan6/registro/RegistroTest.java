/*
 * Checks what RegistroErrores, ErroresDAO and ProcesoEstadisticas write to and read from the
 * in-memory database. Rows are read through EntornoPruebas.sql by the id that registroError
 * returns. Expected request text is built with UtilGE.convierteRegSuscripXML, so the test does not
 * depend on that format.
 */
package com.pelvelia.lan6.registro;

import static com.pelvelia.lan6.EntornoPruebas.error;
import static com.pelvelia.lan6.EntornoPruebas.reglas;
import static com.pelvelia.lan6.EntornoPruebas.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvelia.lan6.EntornoPruebas;
import com.pelvelia.lan6.dao.ErroresDAO;
import com.pelvelia.lan6.errores.bean.ErrorBean;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;
import com.pelvelia.lan6.registro.error.RegistroErrores;
import com.pelvelia.lan6.utilidades.Lan6FechaUtils;
import com.pelvelia.lan6.utilidades.UtilGE;

import es.pelvelia.lan6.service.test.ProcesoEstadisticas;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Statistics and errors stored in the database, as the LOCAL (DES) path joins them. */
class RegistroTest {

	@BeforeEach
	void arrancar() throws Exception {
		EntornoPruebas.arrancar();
	}

	@Test
	void procesoEstadisticasGuardaUnaFilaConSusDiezReglas() throws Exception {
		// The database lives for the whole run (DB_CLOSE_DELAY=-1), so earlier rows may remain;
		// the newest row is chosen below by MAX(ID).
		ProcesoEstadisticas.main(new String[0]);

		String[] fila = sql("SELECT REGLAS_SUSCRIPCION, RESULTADO, TO_CHAR(FEC_REGISTRO, 'DD-MM-YYYY'), EVENTO "
				+ "FROM ESTADISTICAS WHERE ID = (SELECT MAX(ID) FROM ESTADISTICAS)");
		// Ten rules are expected in this order, with the empty-valued ones stored too, and no
		// xmlValue is passed.
		assertEquals(UtilGE.convierteRegSuscripXML(reglas("EventWhat", "R02_REQUEST", "EventWho", "R02", "EventTipology",
				"R02_TRAMITATION", "EventCorrelationId", "", "EventTimeStamp", "", "ProcedureID", "LAN66_CUOTA", "PlateaType",
				"SOLTELEMATICA", "PlateaSubType", "1", "Mailbox", "", "Status", ""), null), fila[0]);
		assertEquals("OK", fila[1]);
		// FEC_REGISTRO is compared as DD-MM-YYYY against today's date.
		assertEquals(Lan6FechaUtils.obtenerFechaStringCalendar(Calendar.getInstance(), Lan6FechaUtils.FORMATO_FECHA_dd_MM_yyyy), fila[2]);
		assertEquals("EVENTO_PRUEBA", fila[3]);
	}

	@Test
	void registroErrorGuardaElErrorConSuXmlYGetRegErrorLoDevuelve() throws Exception {
		// ERR_PRUEBA must exist in IDEN_ERR; otherwise the row would be stored as
		// COD_ERROR_NO_REGISTRADO, as the next test shows.
		sql("MERGE INTO IDEN_ERR (IDEN_ERR_ID, IDEN_ERR_CRIT) KEY (IDEN_ERR_ID) VALUES ('ERR_PRUEBA', '3')");
		List<ReglaSuscripcion> reglas = reglas("EventWho", "R02", "ProcedureID", "LAN66_CUOTA");
		String id = RegistroErrores.registroError(error("ERR_PRUEBA", reglas, "<a>1</a>"));

		String[] fila = sql("SELECT REG_ERR_IDEN_ERR_ID, REG_ERR_MEN, REG_ERR_SOLICITUD, REG_ERR_NOT FROM REG_ERR WHERE REG_ERR_ID = ?", id);
		assertEquals("ERR_PRUEBA", fila[0]);
		assertEquals("Error de prueba", fila[1]);
		assertEquals(UtilGE.convierteRegSuscripXML(reglas, "<a>1</a>"), fila[2]);
		assertEquals("N", fila[3]);

		// getRegError returns the id, then the rules parsed back from REG_ERR_SOLICITUD in stored
		// order, then the xmlValue wrapped in a CDATA section.
		Object[] registro = ErroresDAO.getRegError(id);
		assertEquals(id, registro[0]);
		@SuppressWarnings("unchecked")
		List<ReglaSuscripcion> leidas = (List<ReglaSuscripcion>) registro[1];
		assertEquals(2, leidas.size());
		assertEquals("ProcedureID", leidas.get(1).getNombre());
		assertEquals("LAN66_CUOTA", leidas.get(1).getValor());
		assertEquals("<![CDATA[<a>1</a>]]>", registro[2]);
	}

	@Test
	void unCodigoQueNoEstaEnIdenErrSeGuardaComoNoRegistrado() throws Exception {
		// NO_EXISTE is never seeded, so the IDEN_ERR lookup finds nothing.
		String id = RegistroErrores.registroError(error("NO_EXISTE", null, null));

		String[] fila = sql("SELECT REG_ERR_IDEN_ERR_ID, REG_ERR_OBS FROM REG_ERR WHERE REG_ERR_ID = ?", id);
		assertEquals("COD_ERROR_NO_REGISTRADO", fila[0]);
		assertTrue(fila[1].contains("El código de error no registrado es: \"NO_EXISTE\""), fila[1]);
	}

	@Test
	void losCamposQueFaltanSeRellenanYLosLargosSeCortan() throws Exception {
		// Only the key and the trace are set. Every other field starts null, which exercises the
		// defaults for message, code and procedure.
		ErrorBean error = new ErrorBean();
		error.setIdClave("1234567890123456789012345678901234567890");
		error.setTraza("a'b#c|d" + "t".repeat(5000));
		String id = RegistroErrores.registroError(error);

		String[] fila = sql("SELECT REG_ERR_MEN, REG_ERR_IDEN_ERR_ID, REG_ERR_ID_PROC, REG_ERR_OBS, REG_ERR_ID_CLAVE, REG_ERR_TRAZA, "
				+ "REG_ERR_CAUSA FROM REG_ERR WHERE REG_ERR_ID = ?", id);
		assertEquals("Error de BBDD. El campo \"REG_ERR_MEN\" es nulo", fila[0]);
		assertEquals("COD_ERROR_BBDD_NULO", fila[1]);
		assertEquals("PROC_DESCONOCIDO", fila[2]);
		assertTrue(fila[3].contains("Falta el Identificador del Error") && fila[3].contains("Falta el Identificador del Procedimiento"), fila[3]);
		// 40 characters are cut to the first 31.
		assertEquals("1234567890123456789012345678901", fila[4]);
		// 7 + 5000 = 5007 characters, minus the three removed ', # and |, leaves 5004, which is
		// cut to 3999.
		assertEquals(3999, fila[5].length());
		assertTrue(fila[5].startsWith("abcdttt"), fila[5]);
		// causa was never set, so it stays null instead of getting a default.
		assertNull(fila[6]);
	}
}
