/*
 * Re-sends a stored request to a web service and reports OK or KO. Two entry points read the
 * request XML as a CLOB, one from the errors table and one from the statistics table, on a direct
 * or JNDI connection. They parse it into subscription rules and an XML value, let UtilGE build the
 * call parameters, and invoke WebService. The third entry point takes ready-made parameters, fills
 * a blank endpoint, namespace or prefix from configuration through validaParamsWS, and invokes
 * without touching the database. The database entry points record the result in their finally
 * blocks only after an OK, before closing the connection. Lan6GestErrorestExcepcion passes through
 * unchanged, and other exceptions are logged and wrapped with a retramitation error code.
 */
package com.pelvelia.lan6.retramite.solicitud;

import com.pelvelia.lan6.client.ws.ParamsCallWS;
import com.pelvelia.lan6.client.ws.WebService;
import com.pelvelia.lan6.dao.ErroresDAO;
import com.pelvelia.lan6.dao.EstadisticasDAO;
import com.pelvelia.lan6.dao.GestionErroresDAO;
import com.pelvelia.lan6.errores.bean.EstadisticaBean;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;
import com.pelvelia.lan6.utilidades.Constantes;
import com.pelvelia.lan6.utilidades.Lan6ConfiguracionGE;
import com.pelvelia.lan6.utilidades.Lan6ErrorBeanGE;
import com.pelvelia.lan6.utilidades.Lan6ErrorGEConstantes;
import com.pelvelia.lan6.utilidades.Lan6ExcepcionGE;
import com.pelvelia.lan6.utilidades.Lan6UtilExcepcionGE;
import com.pelvelia.lan6.utilidades.UtilGE;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.sql.Clob;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Se recorre la tabla de errores y se retramita la solicitudes erroneas.
 */
public class Retramitacion {

    /**
     * Logger de la clase
     */
	protected static final Logger log = Logger.getLogger(Retramitacion.class);

	/**
	 * Vamos llenando el formulario de rellenado con los valores leidos en BBDD.
	 * @param idError
	 * @return cadena resultado de la retramitación
	 * @throws Lan6GestErrorestExcepcion excepción propia de la aplicación.
	 */
	public static String retramitaSolicitud(String idError) throws Lan6GestErrorestExcepcion {
		Connection conn = null;
		// Overwritten on every path: set to OK or KO after the call, and to KO in both catch
		// blocks.
		String retorno = Constantes.RESULTADO_OK;
		Clob clSolicitud = null;
		String textoSolicitud = "";
		List<ReglaSuscripcion> reglaSuscripcions = null;
		String xmlValue = "";
		// If execution never reaches ws.invoke, this KO default is the result.
		String resultadoWS = Constantes.RESULTADO_KO;
		try {
	    	//Recuperamos el local donde se está ejecutando
			Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();	    	
			String entornoEjecucion = (String)prop.get(Constantes.MAIL_SMTP_ENTORNO);
			// The configured environment, compared to the local constant ignoring case, picks a
			// direct connection; any other value uses JNDI. Unlike in RegistroEstadistica, a
			// failure here is not swallowed but wrapped below.
			String entornoLocalServidor = Lan6ConfiguracionGE.recuperarLocalServidor(entornoEjecucion);
			
			if(entornoLocalServidor.equalsIgnoreCase(Constantes.MAIL_SMTP_ENTORNO_LOCAL)){
				conn = GestionErroresDAO.abrirConexionBBDD();
			}else{
				conn = GestionErroresDAO.abrirConexionBBDDPorJNDI();
			}
			
			// The stored request for idError is read on the open connection and turned into text.
			// Both the subscription rules and xmlValue are parsed from that text, and UtilGE
			// derives the endpoint, method, parameters, headers, prefix and namespace from them.
			clSolicitud = ErroresDAO.getXMLSolicitud(idError, conn);
			textoSolicitud = UtilGE.cLOBToString(clSolicitud);
			reglaSuscripcions = UtilGE.xmlToListReglasSuscrip(textoSolicitud);
			xmlValue = UtilGE.xmlToXmlValue(textoSolicitud);
			ParamsCallWS paramsCallWS = UtilGE.llenaParametrosWS(reglaSuscripcions, xmlValue);
			WebService ws = new WebService(paramsCallWS.getRutaWS(), paramsCallWS.getNombreMetodo(), paramsCallWS.getParamNames(), 
					paramsCallWS.getParamValues(), paramsCallWS.getParamHeaderNames(), paramsCallWS.getParamHeaderValues(),
					paramsCallWS.getPrefix(), paramsCallWS.getTargetNamespace());
			resultadoWS = ws.invoke();
			// Any response other than OK, including null, gives KO.
			if(Constantes.RESULTADO_OK.equals(resultadoWS)){
				retorno = Constantes.RESULTADO_OK;
			}else{
				retorno = Constantes.RESULTADO_KO;
			}
		}catch (Lan6GestErrorestExcepcion e) {
			// Application exceptions are logged and rethrown unchanged, so they keep their own
			// error code.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			retorno = Constantes.RESULTADO_KO;
			throw e;
		}catch (Exception ex) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			
			
			// Any other exception becomes a Lan6GestErrorestExcepcion with code RETRAMITACION_05
			// at FUNCTIONAL_ALERT level; the cause goes through UtilGE.getComillasSiNull, and the
			// original exception is chained.
			Lan6ErrorBeanGE lan6ErrorBean =  new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), 
					ex.getMessage(), "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
					Lan6ErrorGEConstantes.RETRAMITACION_05, Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			Lan6GestErrorestExcepcion lan6GestionErr =  new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);
			retorno = Constantes.RESULTADO_KO;
			throw lan6GestionErr;
		} finally {
			// retorno is always OK or KO by this point, so the error row is updated only after a
			// successful call, and resultadoWS then holds "OK".
			if(!"".equals(retorno) && !Constantes.RESULTADO_KO.equals(retorno)){
				// Because this call sits inside finally, an exception it throws reaches the caller
				// in place of the OK result.
				ErroresDAO.updateCamposRetram(idError, resultadoWS, conn);
			}
            // Runs on every path, including after a rethrow; conn is null if the failure came
            // before the connection was opened.
            GestionErroresDAO.cerrarConexionBBDD(conn);
    	}
		return retorno;
	}
	
	/**
	 * Vamos llenando el formulario de rellenado con los valores leidos en BBDD.
	 * @param oid
	 * @param id
	 * @return cadena resultado de la retramitación
	 * @throws Lan6GestErrorestExcepcion excepción propia de la aplicación.
	 */
	public static String retramitaSolicitudEstadisticas(String oid, String id) throws Lan6GestErrorestExcepcion {
		Connection conn = null;
		String retorno = Constantes.RESULTADO_OK;
		String textoSolicitud = "";
		List<ReglaSuscripcion> reglaSuscripcions = null;
		String xmlValue = "";
		String resultadoWS = Constantes.RESULTADO_KO;
		// Stays null until the statistics lookup, and the finally block reads its idError, so the
		// null check there is needed when an exception comes earlier.
		EstadisticaBean estadisticaBean = null;
		try {
	    	//Recuperamos el local donde se está ejecutando
			Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();	    	
			String entornoEjecucion = (String)prop.get(Constantes.MAIL_SMTP_ENTORNO);
			String entornoLocalServidor = Lan6ConfiguracionGE.recuperarLocalServidor(entornoEjecucion);
			
			if(entornoLocalServidor.equalsIgnoreCase(Constantes.MAIL_SMTP_ENTORNO_LOCAL)){
				conn = GestionErroresDAO.abrirConexionBBDD();
			}else{
				conn = GestionErroresDAO.abrirConexionBBDDPorJNDI();
			}
			
			// Looks the statistics record up by oid and id; a null bean, or one without an XML
			// CLOB, skips the web-service call entirely.
			estadisticaBean = EstadisticasDAO.getXMLSolicitudEstadisticas(oid, id, conn);
			//Recuperamos el xmlclob y lo pasamos a estring
			if(estadisticaBean != null && estadisticaBean.getXmlClob() != null){
				textoSolicitud = UtilGE.cLOBToString(estadisticaBean.getXmlClob());
				reglaSuscripcions = UtilGE.xmlToListReglasSuscrip(textoSolicitud);
				xmlValue = UtilGE.xmlToXmlValue(textoSolicitud);
				
				ParamsCallWS paramsCallWS = UtilGE.llenaParametrosWS(reglaSuscripcions, xmlValue);
				WebService ws = new WebService(paramsCallWS.getRutaWS(), paramsCallWS.getNombreMetodo(), paramsCallWS.getParamNames(), 
						paramsCallWS.getParamValues(), paramsCallWS.getParamHeaderNames(), paramsCallWS.getParamHeaderValues(),
						paramsCallWS.getPrefix(), paramsCallWS.getTargetNamespace());
				resultadoWS = ws.invoke();
			}


			
			// With no XML, resultadoWS keeps its KO default, so the method returns KO without
			// throwing and nothing is updated. For example, a record found with a null
			// getXmlClob() ends here as KO.
			if(Constantes.RESULTADO_OK.equals(resultadoWS)){
				retorno = Constantes.RESULTADO_OK;
			}else{
				retorno = Constantes.RESULTADO_KO;
			}
		}catch (Lan6GestErrorestExcepcion e) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			retorno = Constantes.RESULTADO_KO;
			throw e;
		}catch (Exception ex) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			
			
			Lan6ErrorBeanGE lan6ErrorBean =  new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), 
					ex.getMessage(), "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
					Lan6ErrorGEConstantes.RETRAMITACION_05, Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			Lan6GestErrorestExcepcion lan6GestionErr =  new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);
			retorno = Constantes.RESULTADO_KO;
			throw lan6GestionErr;
		} finally {
			if(!"".equals(retorno) && !Constantes.RESULTADO_KO.equals(retorno)){
				// After an OK, the statistics record is marked with the result. If it carries an
				// idError, that error row is marked too, both on the same connection before it is
				// closed.
				EstadisticasDAO.updateCamposRetramEstadisticas(oid, id, resultadoWS, conn);
				if(estadisticaBean != null && estadisticaBean.getIdError() != null){
					ErroresDAO.updateCamposRetram(estadisticaBean.getIdError(), resultadoWS, conn);
				}
			}
            GestionErroresDAO.cerrarConexionBBDD(conn);
    	}
		return retorno;
	}


	/**
	 * Vamos llenando el formulario de rellenado
	 * @param pCallWS ParamsCallWS, valores del WS
	 * @return cadena resultado de la retramitación
	 * @throws Lan6GestErrorestExcepcion excepción propia de la aplicación.
	 */
	public static String retramitaSolicitud(ParamsCallWS pCallWS) throws Lan6GestErrorestExcepcion {
		// No database access here; the result depends only on the call's response.
		String retorno = Constantes.RESULTADO_OK;
		
		ParamsCallWS paramsCallWS = pCallWS;
		try {
			// validaParamsWS changes and returns the same object, so the caller's parameters gain
			// the configured defaults.
			paramsCallWS = validaParamsWS(paramsCallWS);
			WebService ws = new WebService(paramsCallWS.getRutaWS(), paramsCallWS.getNombreMetodo(), paramsCallWS.getParamNames(), 
					paramsCallWS.getParamValues(), paramsCallWS.getParamHeaderNames(), paramsCallWS.getParamHeaderValues(),
					paramsCallWS.getPrefix(), paramsCallWS.getTargetNamespace());
			// Only the exact response "OK" counts as success.
			if(!Constantes.RESULTADO_OK.equals(ws.invoke())){
				retorno = Constantes.RESULTADO_KO;
			}
		}catch (Lan6GestErrorestExcepcion e) {
			// Exceptions from validaParamsWS arrive already wrapped with RETRAMITACION_01 and are
			// rethrown unchanged.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			throw e;
		}catch (Exception ex) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			Lan6ErrorBeanGE lan6ErrorBean =  new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), 
					ex.getMessage(), "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
					Lan6ErrorGEConstantes.RETRAMITACION_05, Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			// Failures while building or invoking the call are wrapped with RETRAMITACION_05
			// instead.
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);
		}
		return retorno;
	}
	

	/**
	 * Validacion datos del WS
	 * @param pcws parametros del WS
	 * @return parametros validados del WS
	 * @throws Lan6GestErrorestExcepcion excepción propia de la aplicación
	 */
	private static ParamsCallWS validaParamsWS(ParamsCallWS pcws) throws Lan6GestErrorestExcepcion {
		try {
			// These reads sit inside the try, so a null argument surfaces as a
			// NullPointerException wrapped with code RETRAMITACION_01.
			String rutaWS = pcws.getRutaWS();
			String prefix = pcws.getPrefix();
			String targetNamespace = pcws.getTargetNamespace();
			
			Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
			// Each of the three fields is replaced from configuration only when it is null or
			// empty. For example, a blank rutaWS with prefix "ns1" takes the URL_CONEXION_WS
			// property and keeps "ns1". A missing property makes prop.get return null, and that
			// null is stored.
			if(pcws.getRutaWS() == null || "".equals(pcws.getRutaWS())){
				rutaWS = (String)prop.get(Constantes.URL_CONEXION_WS);
			}
			if(pcws.getTargetNamespace() == null || "".equals(pcws.getTargetNamespace())){
				targetNamespace = (String)prop.get(Constantes.TARGET_NAMESPACE_CONEXION_WS);
			}
			if(pcws.getPrefix() == null || "".equals(pcws.getPrefix())){
				prefix = (String)prop.get(Constantes.PREFIX_CONEXION_WS);
			}
			
			// The setters write back onto the object passed in, which is also the return value;
			// fields that were already set are rewritten with their own values.
			pcws.setRutaWS(rutaWS);
			pcws.setTargetNamespace(targetNamespace);
			pcws.setPrefix(prefix);
			
		}catch (Exception ex) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			Lan6ErrorBeanGE lan6ErrorBean =  new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), 
					ex.getMessage(), "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
					Lan6ErrorGEConstantes.RETRAMITACION_01, Lan6ErrorGEConstantes.MEN_RETRAMITACION_01, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);
		}
		
		return pcws;
	}

}
