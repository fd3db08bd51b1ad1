/*
 * Checks the retramitation of stored requests. This covers the batch run of ProcesoPrincipal over
 * ESTADISTICAS rows, Retramitacion.retramitaSolicitud called with a REG_ERR id or with a
 * ParamsCallWS, and the error codes for a missing id or a failing call. An OK answer marks the row
 * with S, the service result and a date; a KO answer leaves it unmarked. Console and log output
 * are captured with EntornoPruebas.salida to see what was sent.
 */
package com.pelvelia.lan6.retramite;

import static com.pelvelia.lan6.EntornoPruebas.error;
import static com.pelvelia.lan6.EntornoPruebas.reglas;
import static com.pelvelia.lan6.EntornoPruebas.salida;
import static com.pelvelia.lan6.EntornoPruebas.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvelia.lan6.EntornoPruebas;
import com.pelvelia.lan6.client.ws.ParamsCallWS;
import com.pelvelia.lan6.errores.bean.EstadisticaBean;
import com.pelvelia.lan6.registro.error.RegistroErrores;
import com.pelvelia.lan6.registro.estadistica.RegistroEstadistica;
import com.pelvelia.lan6.retramite.solicitud.Retramitacion;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;
import es.pelvelia.lan6.service.test.ProcesoPrincipal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Retramitation of stored requests to the notificarEvento stand-in. */
class RetramitacionTest {

	@BeforeEach
	void arrancar() throws Exception {
		EntornoPruebas.arrancar();
	}

	/**
	 * Builds a KO statistic with three subscription rules. idError links it to a REG_ERR row, or
	 * is null when there is none.
	 */
	private static EstadisticaBean estadistica(String evento, String oid, String idError) {
		EstadisticaBean estadistica = new EstadisticaBean();
		estadistica.setEvento(evento);
		estadistica.setOidSolicitud(oid);
		estadistica.setIdError(idError);
		estadistica.setResultado("KO");
		estadistica.setReglasSuscripcion(reglas("EventWhat", "R02_REQUEST", "EventWho", "R02", "EventTipology", "R02_TRAMITATION"));
		return estadistica;
	}

	@Test
	void laRetramitacionMasivaEnviaLasPresentacionesYLasMarca() throws Exception {
		// This creates two KO rows: a request presentation linked to a stored error, and a
		// LOCATOR_RESULT event with no error. Only the first is expected to be resent.
		String idError = RegistroErrores.registroError(error("ERR_MASIVA", null, null));
		RegistroEstadistica.registroEstadistica(estadistica("PRESENTACION DE SOLICITUD - 1", "OID_PRESENTACION", idError));
		RegistroEstadistica.registroEstadistica(estadistica("LOCATOR_RESULT", "OID_LOCALIZADOR", null));

		String salida = salida(() -> ProcesoPrincipal.main(new String[0]));

		// The section between the two headings lists what was resent; everything after the second
		// heading lists what was not.
		String retramitadas = salida.substring(salida.indexOf("INCIDENCIAS RETRAMITADAS"), salida.indexOf("INCIDENCIAS NO RETRAMITADAS"));
		String noRetramitadas = salida.substring(salida.indexOf("INCIDENCIAS NO RETRAMITADAS"));
		assertTrue(retramitadas.contains("OID_PRESENTACION") && !retramitadas.contains("OID_LOCALIZADOR"), salida);
		assertTrue(noRetramitadas.contains("OID_LOCALIZADOR") && !noRetramitadas.contains("OID_PRESENTACION"), salida);
		assertTrue(salida.contains("reglasSuscripcion: EventWho=R02"), salida);
		String[] fila = sql("SELECT RETRAMIT_SN, RETRAMIT_RESULT_WS, RETRAMIT_FEC FROM ESTADISTICAS WHERE OID_SOLICITUD = 'OID_PRESENTACION'");
		assertEquals("S", fila[0]);
		assertEquals("OK", fila[1]);
		assertNotNull(fila[2]);
		// The linked REG_ERR row is marked as well, found through the statistic's idError.
		assertEquals("S", sql("SELECT REG_ERR_RETRAMIT_SN FROM REG_ERR WHERE REG_ERR_ID = ?", idError)[0]);

		// A second batch run skips the row that is already marked S.
		assertFalse(salida(() -> ProcesoPrincipal.main(new String[0])).contains("OID_PRESENTACION"));
	}

	@Test
	void retramitaSolicitudEnviaElErrorGuardadoYLoMarca() throws Exception {
		String id = RegistroErrores.registroError(error("ERR_RETRAMITE", reglas("EventWhat", "R02_REQUEST", "EventWho", "R02",
				"EventTipology", "R02_TRAMITATION"), "<a>1</a>"));

		// The assertion runs inside salida so that the printed request, including xmlValue, is
		// captured.
		String salida = salida(() -> assertEquals("OK", Retramitacion.retramitaSolicitud(id)));

		assertTrue(salida.contains("xmlValue: <a>1</a>"), salida);
		String[] fila = sql("SELECT REG_ERR_RETRAMIT_SN, REG_ERR_RESULT_WS, REG_ERR_FEC_RETRAMIT FROM REG_ERR WHERE REG_ERR_ID = ?", id);
		assertEquals("S", fila[0]);
		assertEquals("OK", fila[1]);
		assertNotNull(fila[2]);
	}

	@Test
	void retramitaSolicitudConParametrosSinRutaTomaLaConfigurada() throws Exception {
		ParamsCallWS params = new ParamsCallWS();
		// With an empty path, retramitaSolicitud uses the configured notificarEvento URL and
		// writes it back into params, as checked below.
		params.setRutaWS("");
		params.setNombreMetodo("notificarEvento");
		params.setParamNames(new String[] {"eventWho", "eventWhat", "eventTipology"});
		params.setParamValues(new String[] {"R02", "R02_REQUEST", "R02_TRAMITATION"});

		String salida = salida(() -> assertEquals("OK", Retramitacion.retramitaSolicitud(params)));

		assertEquals("http://localhost:18082/notificarEvento", params.getRutaWS());
		assertTrue(salida.contains("Evento recibido {http://es.pelvelia.lan6.notificarEvento}notificarEvento"), salida);

		// An empty eventWho makes the service answer KO, which is returned rather than thrown.
		params.setParamValues(new String[] {"", "R02_REQUEST", "R02_TRAMITATION"});
		assertEquals("KO", Retramitacion.retramitaSolicitud(params));
	}

	@Test
	void unIdQueNoExisteDaRetramitacion04() {
		// No REG_ERR row has this id, which yields RETRAMITACION_04 instead of a result.
		Lan6GestErrorestExcepcion e = assertThrows(Lan6GestErrorestExcepcion.class, () -> Retramitacion.retramitaSolicitud("999999"));
		assertEquals("RETRAMITACION_04", e.getCodes().get(0));
	}

	@Test
	void unServicioQueRespondeConUnFaultDaRetramitacion06() {
		// The ConfigManager stand-in answers a SOAP fault to an operation it does not have.
		ParamsCallWS params = new ParamsCallWS();
		// Port 18081 serves the ConfigManager, which has no notificarEvento operation. Its fault
		// surfaces as RETRAMITACION_06, the same code a connect timeout gives in WebServiceTest.
		params.setRutaWS("http://localhost:18081/WSLan6ConfigManager");
		params.setNombreMetodo("notificarEvento");
		params.setParamNames(new String[] {"eventWho"});
		params.setParamValues(new String[] {"R02"});

		Lan6GestErrorestExcepcion e = assertThrows(Lan6GestErrorestExcepcion.class, () -> Retramitacion.retramitaSolicitud(params));
		assertEquals("RETRAMITACION_06", e.getCodes().get(0));
	}

	@Test
	void unaRespuestaKODejaElErrorSinMarcar() throws Exception {
		// An empty EventWho rule makes the service answer KO.
		String id = RegistroErrores.registroError(error("ERR_RETRAMITE", reglas("EventWhat", "R02_REQUEST", "EventWho", "",
				"EventTipology", "R02_TRAMITATION"), null));

		assertEquals("KO", Retramitacion.retramitaSolicitud(id));
		// On a KO answer, REG_ERR_RETRAMIT_SN stays null rather than being set.
		assertNull(sql("SELECT REG_ERR_RETRAMIT_SN FROM REG_ERR WHERE REG_ERR_ID = ?", id)[0]);
	}
}
