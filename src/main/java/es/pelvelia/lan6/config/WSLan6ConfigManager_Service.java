/*
 * JAX-WS Service subclass built from a WSDL URL and service QName given by the caller.
 * getWSLan6ConfigManager asks the base class for a proxy of the WSLan6ConfigManagerPort port,
 * typed as WSLan6ConfigManager.
 */
package es.pelvelia.lan6.config;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * Cliente del servicio ConfigManager a partir de su WSDL.
 */
@WebServiceClient(name = "WSLan6ConfigManager", targetNamespace = "http://es.pelvelia.lan6.config")
public class WSLan6ConfigManager_Service extends Service {

	public WSLan6ConfigManager_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	@WebEndpoint(name = "WSLan6ConfigManagerPort")
	public WSLan6ConfigManager getWSLan6ConfigManager() {
		return super.getPort(new QName("http://es.pelvelia.lan6.config", "WSLan6ConfigManagerPort"), WSLan6ConfigManager.class);
	}
}
