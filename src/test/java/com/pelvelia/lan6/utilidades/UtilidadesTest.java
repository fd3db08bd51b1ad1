/*
 * Checks how UtilGE turns subscription rules into XML and back, and into the notificarEvento
 * web-service parameters. It also checks how error constants split into a code and a message, how
 * Lan6FechaUtils parses dates, and how EnvioMails picks mail recipients. Tests that read the
 * service URL or the default recipients call EntornoPruebas.arrancar first.
 */
package com.pelvelia.lan6.utilidades;

import static com.pelvelia.lan6.EntornoPruebas.reglas;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelvelia.lan6.EntornoPruebas;
import com.pelvelia.lan6.client.ws.ParamsCallWS;
import com.pelvelia.lan6.errores.bean.DatosMail;
import com.pelvelia.lan6.errores.bean.IdenErrBean;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class UtilidadesTest {

	@Test
	void lasReglasYElXmlValueSeLeenDelXmlQueSeGuarda() throws Exception {
		// reglas takes alternating names and values. The empty Status value still gives an empty
		// valor element, and the xmlValue is wrapped in CDATA after the rules.
		String xml = UtilGE.convierteRegSuscripXML(reglas("EventWho", "R02", "Status", ""), "<a>1</a>");
		assertEquals("<reglasSuscripcion><nombre>EventWho</nombre><valor>R02</valor></reglasSuscripcion>"
				+ "<reglasSuscripcion><nombre>Status</nombre><valor></valor></reglasSuscripcion>"
				+ "<xmlValue><![CDATA[<a>1</a>]]></xmlValue>", xml);

		// The reader gets the self-closing <valor/> form and must still return an empty string for
		// it.
		List<ReglaSuscripcion> leidas = UtilGE.xmlToListReglasSuscrip(xml.replace("<valor></valor>", "<valor/>"));
		assertEquals(2, leidas.size());
		assertEquals("EventWho", leidas.get(0).getNombre());
		assertEquals("R02", leidas.get(0).getValor());
		assertEquals("Status", leidas.get(1).getNombre());
		assertEquals("", leidas.get(1).getValor());
		// The content comes back with its CDATA markers kept, not unwrapped.
		assertEquals("<![CDATA[<a>1</a>]]>", UtilGE.xmlToXmlValue(xml));
	}

	@Test
	void elCodigoDeErrorSeParteEnCodigoYMensaje() {
		Lan6GestErrorestExcepcion e = new Lan6GestErrorestExcepcion(new Lan6ErrorBeanGE("", "", "", "SYS_GESTION_ERRORES",
				Lan6ErrorGEConstantes.RETRAMITACION_02, Lan6ErrorGEConstantes.MEN_RETRAMITACION_02, 2), null);
		assertEquals("RETRAMITACION_02", e.getCodes().get(0));
		// The short text and the detail are joined with no separator between them.
		assertEquals("Parámetro no válidoEl parámetro idError es nulo o no es válido. ", e.getMessages().get(0));

		// The code is not always the constant's name: CONFIG_MANAGER_SERVICIO yields
		// CONFIG_MANAGER_001.
		e = new Lan6GestErrorestExcepcion(new Lan6ErrorBeanGE("", "", "", "SYS_GESTION_ERRORES",
				Lan6ErrorGEConstantes.CONFIG_MANAGER_SERVICIO, "detalle", 2), null);
		assertEquals("CONFIG_MANAGER_001", e.getCodes().get(0));
		assertEquals(" Error al recuperar las configuraciones: detalle", e.getMessages().get(0));
	}

	@Test
	void getIdProcReglasDevuelveLaReglaProcedureID() {
		assertEquals("LAN66_CUOTA", UtilGE.getIdProcReglas(reglas("EventWho", "R02", "ProcedureID", "LAN66_CUOTA")));
	}

	@Test
	void llenaParametrosWSReservaLosEventosYDejaElXmlValueAlFinal() throws Exception {
		EntornoPruebas.arrancar();
		// eventWho, eventWhat and eventTipology always come first in that order, whatever the rule
		// order. Then comes one reglasSuscripcion per rule in input order, and xmlValue comes
		// last.
		ParamsCallWS params = UtilGE.llenaParametrosWS(reglas("EventTipology", "T", "EventWho", "W", "EventWhat", "X",
				"ProcedureID", "<P>"), "<a/>");

		assertEquals("http://localhost:18082/notificarEvento", params.getRutaWS());
		assertEquals("notificarEvento", params.getNombreMetodo());
		assertArrayEquals(new String[] {"eventWho", "eventWhat", "eventTipology", "reglasSuscripcion", "reglasSuscripcion",
				"reglasSuscripcion", "reglasSuscripcion", "xmlValue"}, params.getParamNames());
		// The value <P> holds markup, so it is wrapped in CDATA inside valor; plain values are
		// not.
		assertArrayEquals(new String[] {"W", "X", "T", "<nombre>EventTipology</nombre><valor>T</valor>",
				"<nombre>EventWho</nombre><valor>W</valor>", "<nombre>EventWhat</nombre><valor>X</valor>",
				"<nombre>ProcedureID</nombre><valor><![CDATA[<P>]]></valor>", "<a/>"}, params.getParamValues());

		// A null xmlValue adds no xmlValue parameter, so there are seven values instead of eight.
		params = UtilGE.llenaParametrosWS(reglas("EventWho", "W", "ProcedureID", "P", "EventWhat", "X", "EventTipology", "T"), null);
		assertArrayEquals(new String[] {"W", "X", "T", "<nombre>EventWho</nombre><valor>W</valor>",
				"<nombre>ProcedureID</nombre><valor>P</valor>", "<nombre>EventWhat</nombre><valor>X</valor>",
				"<nombre>EventTipology</nombre><valor>T</valor>"}, params.getParamValues());
	}

	@Test
	void obtenerCalendarLeeFechasConYSinHoraYDaNullSiNoEsFecha() {
		// Slash and dash separators are both read. A date without a time gets 00:00:00, and the
		// output uses dashes.
		assertEquals("25-03-2024 14:05:09", Lan6FechaUtils.obtenerFechaStringCalendar(Lan6FechaUtils.obtenerCalendar("25/03/2024 14:05:09")));
		assertEquals("25-03-2024 00:00:00", Lan6FechaUtils.obtenerFechaStringCalendar(Lan6FechaUtils.obtenerCalendar("25-03-2024")));
		// Text that is not a date gives null rather than an exception.
		assertNull(Lan6FechaUtils.obtenerCalendar("no es fecha"));
	}

	@Test
	void losReceptoresSonLosDeIdenErrOLosPorDefecto() throws Exception {
		EntornoPruebas.arrancar();
		IdenErrBean idenErr = new IdenErrBean();
		// The addresses are separated by semicolons and come back in that order.
		idenErr.setMailsAviso("uno@localhost;dos@localhost");
		idenErr.setMensajeAviso("Aviso del error");
		DatosMail datosMail = EnvioMails.getReceptores(idenErr);
		assertEquals(Arrays.asList("uno@localhost", "dos@localhost"), datosMail.getReceptores());
		assertEquals("Aviso del error", datosMail.getMensajeAviso());

		// With no mails set, the default recipients are used, and the missing notice message
		// becomes an empty string.
		datosMail = EnvioMails.getReceptores(new IdenErrBean());
		assertEquals(Arrays.asList("soporte@localhost", "sistemas@localhost"), datosMail.getReceptores());
		assertEquals("", datosMail.getMensajeAviso());
	}
}
