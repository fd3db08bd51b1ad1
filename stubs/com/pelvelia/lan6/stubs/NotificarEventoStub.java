package com.pelvelia.lan6.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the notificarEvento SOAP service: reads the request that WebService builds (any
 * prefix and namespace), prints the event and answers notificarEventoResult OK, or KO when
 * eventWho, eventWhat or eventTipology is missing or empty. A body that is not a SOAP envelope
 * gets a SOAP fault.
 */
public class NotificarEventoStub implements HttpHandler {

	@Override
	public void handle(HttpExchange intercambio) throws IOException {
		int estado = 200;
		SOAPMessage respuesta;
		try {
			MimeHeaders cabeceras = new MimeHeaders();
			cabeceras.addHeader("Content-Type", "text/xml; charset=UTF-8");
			SOAPMessage peticion = MessageFactory.newInstance().createMessage(cabeceras, intercambio.getRequestBody());
			Element metodo = primerElemento(peticion.getSOAPBody());
			String eventWho = "", eventWhat = "", eventTipology = "";
			StringBuilder evento = new StringBuilder("Evento recibido {").append(metodo.getNamespaceURI()).append("}")
					.append(metodo.getLocalName()).append(":");
			for (Node n = metodo.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) {
					continue;
				}
				Element param = (Element) n;
				String valor = param.getTextContent();
				if ("reglasSuscripcion".equals(param.getLocalName())) {
					valor = texto(param, "nombre") + "=" + texto(param, "valor");
				} else if ("eventWho".equals(param.getLocalName())) {
					eventWho = valor;
				} else if ("eventWhat".equals(param.getLocalName())) {
					eventWhat = valor;
				} else if ("eventTipology".equals(param.getLocalName())) {
					eventTipology = valor;
				}
				evento.append("\n\t").append(param.getLocalName()).append(": ").append(valor);
			}
			System.out.println(evento);
			String resultado = eventWho.isEmpty() || eventWhat.isEmpty() || eventTipology.isEmpty() ? "KO" : "OK";
			respuesta = MessageFactory.newInstance().createMessage();
			respuesta.getSOAPBody().addBodyElement(new QName(metodo.getNamespaceURI(), metodo.getLocalName() + "Response", "ns"))
					.addChildElement("notificarEventoResult").addTextNode(resultado);
		} catch (Exception e) {
			estado = 500;
			try {
				respuesta = MessageFactory.newInstance().createMessage();
				respuesta.getSOAPBody().addFault(new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Client"), "Petición SOAP no válida: " + e);
			} catch (Exception e2) {
				throw new IOException(e2);
			}
		}
		intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		intercambio.sendResponseHeaders(estado, 0);
		try (OutputStream salida = intercambio.getResponseBody()) {
			respuesta.writeTo(salida);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Element primerElemento(Node padre) {
		Node n = padre.getFirstChild();
		while (!(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String texto(Element padre, String nombre) {
		Node n = padre.getElementsByTagName(nombre).item(0);
		return n == null ? "" : n.getTextContent();
	}
}
