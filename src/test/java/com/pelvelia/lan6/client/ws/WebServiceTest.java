/*
 * Checks the SOAP client classes on their own. WebService.getResultado must pick the result out of
 * a response and throw on a fault or an HTML page. XmlMngr.cleanNamespaces must remove prefixes
 * and xmlns declarations. HttpCtrl.post must report the server's error text. A connect timeout
 * must surface as a Lan6GestErrorestExcepcion.
 */
package com.pelvelia.lan6.client.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.xml.XmlException;
import com.pelvelia.lan6.EntornoPruebas;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import javax.xml.soap.SOAPException;

import org.junit.jupiter.api.Test;

class WebServiceTest {

	/**
	 * Port 18082 is where EntornoPruebas.arrancar starts the notificarEvento service; the first
	 * test only parses strings with this instance and sends nothing.
	 */
	private final WebService ws = new WebService("http://localhost:18082/notificarEvento", "notificarEvento", new String[0], new String[0]);

	@Test
	void getResultadoLeeLaEtiquetaDeResultadoYRechazaFaultsYHtml() throws Exception {
		assertEquals("OK", ws.getResultado("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ "<ns:notificarEventoResponse xmlns:ns=\"urn:n\"><ns:notificarEventoResult>OK</ns:notificarEventoResult>"
				+ "</ns:notificarEventoResponse></S:Body></S:Envelope>", "notificarEvento"));
		// A response with no notificarEventoResult element still yields the text it carries.
		assertEquals("texto", ws.getResultado("<a><b>texto</b></a>", "notificarEvento"));
		// Only an element named exactly notificarEventoResult matches. otronotificarEventoResult
		// merely ends with that name and is skipped, so the result is OK rather than X.
		assertEquals("OK", ws.getResultado("<r><otronotificarEventoResult>X</otronotificarEventoResult>"
				+ "<notificarEventoResult>OK</notificarEventoResult></r>", "notificarEvento"));

		SOAPException fault = assertThrows(SOAPException.class, () -> ws.getResultado("<S:Envelope><S:Body><S:Fault>"
				+ "<faultcode>S:Client</faultcode><faultstring>Petición no válida</faultstring></S:Fault></S:Body></S:Envelope>",
				"notificarEvento"));
		// The fault's faultstring is appended to the fixed text "SOAP FAULT --> rdo = ".
		assertEquals("SOAP FAULT --> rdo = Petición no válida", fault.getMessage());
		// An HTML error page sent instead of SOAP is rejected as well.
		assertThrows(SOAPException.class, () -> ws.getResultado("<HTML><BODY>Error 404</BODY></HTML>", "notificarEvento"));
	}

	@Test
	void cleanNamespacesQuitaPrefijosYDeclaraciones() throws Exception {
		assertEquals("<Envelope><Body a=\"1 &amp; 2\">x &lt; y</Body></Envelope>",
				XmlMngr.cleanNamespaces("<S:Envelope xmlns:S=\"urn:s\"><S:Body a=\"1 &amp; 2\">x &lt; y</S:Body></S:Envelope>"));
		// Prefixes are removed from element and attribute names but not from text or attribute
		// values, and every xmlns declaration is dropped.
		assertEquals("<a><b type=\"ns:x\">ns:texto</b></a>",
				XmlMngr.cleanNamespaces("<ns:a xmlns:ns=\"urn:n\" xmlns:s=\"urn:s\"><s:b s:type=\"ns:x\">ns:texto</s:b></ns:a>"));
		// Input that is not XML makes the parser throw instead of returning the text unchanged.
		assertThrows(XmlException.class, () -> XmlMngr.cleanNamespaces("no es XML"));
	}

	@Test
	void laRespuestaSeLeeConElJuegoDeCaracteresQueDeclara() throws Exception {
		// Starts the local servers so that port 18082 answers. A body that is not SOAP draws an
		// error reply, and its accented text only matches if the reply is decoded with the charset
		// it declares.
		EntornoPruebas.arrancar();
		Exception e = assertThrows(Exception.class, () -> HttpCtrl.post("http://localhost:18082/notificarEvento", null, "no es SOAP", 0, 0));
		assertTrue(e.getMessage().contains("Petición SOAP no válida"), e.getMessage());
	}

	@Test
	void unHostQueNoAceptaLaConexionFallaAlAgotarSuTiempoConLaCausaReal() throws Exception {
		// A full accept queue leaves further connects unanswered.
		try (ServerSocket servidor = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
				Socket uno = new Socket("localhost", servidor.getLocalPort());
				Socket dos = new Socket("localhost", servidor.getLocalPort())) {
			// The accept backlog of one is already taken by the two sockets above, so connecting
			// to this URL gets no answer.
			WebService lento = new WebService("http://localhost:" + servidor.getLocalPort() + "/notificarEvento", "notificarEvento",
					new String[0], new String[0]);
			// With 500 and 10000 set, invoke must still fail inside the 5-second limit below,
			// which only the shorter limit can bring about.
			lento.setConnectionParameters(500, 10000);

			Lan6GestErrorestExcepcion e = assertTimeoutPreemptively(Duration.ofSeconds(5),
					() -> assertThrows(Lan6GestErrorestExcepcion.class, lento::invoke));
			// RETRAMITACION_06 covers the failed call, and the cause text must name
			// ConnectTimeoutException itself.
			assertEquals("RETRAMITACION_06", e.getCodes().get(0));
			assertTrue(e.getCausaExcepcion().contains("ConnectTimeoutException"), e.getCausaExcepcion());
		}
	}
}
