package com.pelvelia.lan6.stubs;

import com.google.gson.Gson;

import es.pelvelia.lan6.config.WSLan6ConfigManager;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.jws.WebService;
import javax.xml.ws.WebServiceException;

/**
 * Stand-in for the ConfigManager SOAP service: reads the named properties file from stubs/config/
 * and returns its keys as JSON. The filter "*" gives every key, "mail.*" the keys that start with
 * "mail.". A file that isn't there is a SOAP fault. The environment is not used.
 */
@WebService(serviceName = "WSLan6ConfigManager", portName = "WSLan6ConfigManagerPort",
		targetNamespace = "http://es.pelvelia.lan6.config", endpointInterface = "es.pelvelia.lan6.config.WSLan6ConfigManager")
public class ConfigManagerStub implements WSLan6ConfigManager {

	@Override
	public String getProperties(String fichero, String filtro) {
		Properties propiedades = new Properties();
		try (Reader lector = Files.newBufferedReader(Paths.get("stubs", "config", fichero))) {
			propiedades.load(lector);
		} catch (IOException e) {
			throw new WebServiceException("No se puede leer el fichero de propiedades " + fichero + ": " + e, e);
		}
		String prefijo = filtro.replace("*", "");
		propiedades.keySet().removeIf(clave -> !((String) clave).startsWith(prefijo));
		return new Gson().toJson(propiedades);
	}

	@Override
	public String getPropertiesEntorno(String fichero, String filtro, String entorno) {
		return getProperties(fichero, filtro);
	}
}
