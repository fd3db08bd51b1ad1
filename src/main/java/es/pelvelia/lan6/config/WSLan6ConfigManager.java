/*
 * JAX-WS endpoint interface with two operations. Both take a file name and a filter, the second
 * also an environment, and each answers with a single String. WSLan6ConfigManager_Service hands
 * out proxies of this type.
 */
package es.pelvelia.lan6.config;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Puerto del servicio ConfigManager: devuelve en JSON las propiedades de un fichero.
 */
@WebService(name = "WSLan6ConfigManager", targetNamespace = "http://es.pelvelia.lan6.config")
public interface WSLan6ConfigManager {

	@WebMethod
	@WebResult(name = "return")
	public String getProperties(@WebParam(name = "fichero") String fichero, @WebParam(name = "filtro") String filtro);

	@WebMethod
	@WebResult(name = "return")
	public String getPropertiesEntorno(@WebParam(name = "fichero") String fichero, @WebParam(name = "filtro") String filtro,
			@WebParam(name = "entorno") String entorno);
}
