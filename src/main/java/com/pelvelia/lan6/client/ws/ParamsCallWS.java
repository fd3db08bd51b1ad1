/*
 * Holds, as plain mutable fields, what one web-service call needs: the endpoint path, the
 * operation name, a prefix and target namespace, and two pairs of parallel arrays for body and
 * header parameters. Retramitacion.retramitaSolicitud(ParamsCallWS) reads it. RetramitacionTest
 * shows that the call can also write into it: an empty path comes back holding the configured URL.
 */
package com.pelvelia.lan6.client.ws;

/**
 * Parámetros de una llamada a un servicio web: ruta, método, prefijo, namespace y los nombres y
 * valores del cuerpo y de la cabecera SOAP.
 */
public class ParamsCallWS {

	private String rutaWS;
	private String nombreMetodo;
	private String prefix;
	private String targetNamespace;
	/**
	 * The tests pair the name at each index with the value at the same index in paramValues. The
	 * setters and getters keep and return the same array object, so a caller who changes that
	 * array later changes what is sent.
	 */
	private String[] paramNames;
	private String[] paramValues;
	private String[] paramHeaderNames;
	private String[] paramHeaderValues;

	public String getRutaWS() {
		return rutaWS;
	}

	public void setRutaWS(String rutaWS) {
		this.rutaWS = rutaWS;
	}

	public String getNombreMetodo() {
		return nombreMetodo;
	}

	public void setNombreMetodo(String nombreMetodo) {
		this.nombreMetodo = nombreMetodo;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public String[] getParamNames() {
		return paramNames;
	}

	public void setParamNames(String[] paramNames) {
		this.paramNames = paramNames;
	}

	public String[] getParamValues() {
		return paramValues;
	}

	public void setParamValues(String[] paramValues) {
		this.paramValues = paramValues;
	}

	public String[] getParamHeaderNames() {
		return paramHeaderNames;
	}

	public void setParamHeaderNames(String[] paramHeaderNames) {
		this.paramHeaderNames = paramHeaderNames;
	}

	public String[] getParamHeaderValues() {
		return paramHeaderValues;
	}

	public void setParamHeaderValues(String[] paramHeaderValues) {
		this.paramHeaderValues = paramHeaderValues;
	}

}
