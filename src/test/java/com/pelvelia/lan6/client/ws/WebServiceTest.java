package com.pelvelia.lan6.client.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bea.xml.XmlException;

import javax.xml.soap.SOAPException;

import org.junit.jupiter.api.Test;

class WebServiceTest {

	private final WebService ws = new WebService("http://localhost:18082/notificarEvento", "notificarEvento", new String[0], new String[0]);

	@Test
	void getResultadoLeeLaEtiquetaDeResultadoYRechazaFaultsYHtml() throws Exception {
		assertEquals("OK", ws.getResultado("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ "<ns:notificarEventoResponse xmlns:ns=\"urn:n\"><ns:notificarEventoResult>OK</ns:notificarEventoResult>"
				+ "</ns:notificarEventoResponse></S:Body></S:Envelope>", "notificarEvento"));
		assertEquals("texto", ws.getResultado("<a><b>texto</b></a>", "notificarEvento"));

		SOAPException fault = assertThrows(SOAPException.class, () -> ws.getResultado("<S:Envelope><S:Body><S:Fault>"
				+ "<faultcode>S:Client</faultcode><faultstring>Petición no válida</faultstring></S:Fault></S:Body></S:Envelope>",
				"notificarEvento"));
		assertEquals("SOAP FAULT --> rdo = Petición no válida", fault.getMessage());
		assertThrows(SOAPException.class, () -> ws.getResultado("<HTML><BODY>Error 404</BODY></HTML>", "notificarEvento"));
	}

	@Test
	void cleanNamespacesQuitaPrefijosYDeclaraciones() throws Exception {
		assertEquals("<Envelope><Body a=\"1 &amp; 2\">x &lt; y</Body></Envelope>",
				XmlMngr.cleanNamespaces("<S:Envelope xmlns:S=\"urn:s\"><S:Body a=\"1 &amp; 2\">x &lt; y</S:Body></S:Envelope>"));
		assertThrows(XmlException.class, () -> XmlMngr.cleanNamespaces("no es XML"));
	}
}
