/*
 * Retries every incidence that the statistics DAO returns and writes two fixed-width text reports
 * to the log, one for incidences retried with an "OK" result and one for the rest. Only
 * "presentación de solicitud" events are handed to Retramitacion.retramitaSolicitudEstadisticas;
 * any other event goes straight to the failure report. Any exception, including one from a single
 * retry, ends the whole run and is rethrown wrapped as Lan6GestErrorestExcepcion.
 */
package com.pelvelia.lan6.retramite.solicitud;

import com.pelvelia.lan6.dao.EstadisticasDAO;
import com.pelvelia.lan6.errores.bean.EstadisticaBean;
import com.pelvelia.lan6.utilidades.Constantes;
import com.pelvelia.lan6.utilidades.Lan6ErrorBeanGE;
import com.pelvelia.lan6.utilidades.Lan6ErrorGEConstantes;
import com.pelvelia.lan6.utilidades.Lan6ExcepcionGE;
import com.pelvelia.lan6.utilidades.Lan6UtilExcepcionGE;
import com.pelvelia.lan6.utilidades.UtilGE;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * reintenta el envío de las incidencias que estén en estado de retramitación.
 */
public class RetramitacionMasiva {

	protected static final Logger log = Logger.getLogger(RetramitacionMasiva.class);
	
	/**
	 * Command-line entry point. Exceptions are only printed, so a failed run does not end with a
	 * thrown exception from main.
	 */
	public static void main(String[] args) {
		
		try{
			retramitaMasivamente();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Recupera las incidencias en estado de retramitación y las intenta retramitar.
	 * @throws Exception
	 */
	public static void retramitaMasivamente() throws Exception {		
		log.info("Entrando retramitaMasivamente");
		String retorno = Constantes.RESULTADO_KO;
		try{
			// Both reports stay null when the list is empty, and in that case nothing is logged.
			StringBuilder informeIR = null;
			StringBuilder informeINR = null;			
			//Obtenemos una lista de incidencias que estén en estado de retramitación.
			List<EstadisticaBean> listaEstadisticasBean = EstadisticasDAO.getIncidenciasComReg();//Metodo que accede a la BBDD y obtiene las listas de las incidencias	
			// A null list would throw NullPointerException here, which the catch below wraps like
			// any other failure.
			if(!listaEstadisticasBean.isEmpty()){				
				//Cabecera informes
				int ancho = 185;
				// The header is built once and appended to both reports. Its column widths add up
				// to 184 (10+22+20+25+47+20+40), one less than the 185-dash rule.
				StringBuilder encabezado = new StringBuilder();	
				encabezado.append(UtilGE.repetirCaracter("-", ancho));encabezado.append("\r\n");
				encabezado.append(UtilGE.rpad("ID", " ", 10));
				encabezado.append(UtilGE.rpad("FECHA", " ", 22));
				encabezado.append(UtilGE.rpad("PROCEDIMIENTO", " ", 20));
				encabezado.append(UtilGE.rpad("NUM_EXPEDIENTE", " ", 25));
				encabezado.append(UtilGE.rpad("OID_SOLICITUD", " ", 47));
				encabezado.append(UtilGE.rpad("ID_ERROR", " ", 20));
				encabezado.append(UtilGE.rpad("EVENTO", " ", 40));
				encabezado.append("\r\n");
				encabezado.append(UtilGE.repetirCaracter("-", ancho));encabezado.append("\r\n");
				
				informeIR = new StringBuilder();
				informeIR.append("\r\n");informeIR.append("\r\n");informeIR.append("INCIDENCIAS RETRAMITADAS");informeIR.append("\r\n");
				informeIR.append(encabezado);
				
				informeINR = new StringBuilder();
				informeINR.append("\r\n");informeINR.append("\r\n");informeINR.append("INCIDENCIAS NO RETRAMITADAS");informeINR.append("\r\n");
				informeINR.append(encabezado);
				int contIR = 0;
				int contINR = 0;
				
				for(EstadisticaBean e : listaEstadisticasBean){
					// Constant-first equals, so a null event goes to the failure report without a
					// retry call.
					if(Constantes.PRESENTACION_SOLICITUD.equals(e.getEvento())){
						
						retorno = Retramitacion.retramitaSolicitudEstadisticas(e.getOidSolicitud(), e.getId());
					} else{
						retorno = Constantes.RESULTADO_KO;
					}
					// Each data column uses the same padding width as its header column so the
					// rows line up under it.
					StringBuilder reg = new StringBuilder();
					reg.append(UtilGE.rpad(e.getId(), " ", 10));
					reg.append(UtilGE.rpad(e.getFecRegistroError(), " ", 22)); 
					reg.append(UtilGE.rpad(e.getIdProcedimiento(), " ", 20));
					reg.append(UtilGE.rpad(e.getNumExpediente(), " ", 25));
					reg.append(UtilGE.rpad(e.getOidSolicitud(), " ", 47));
					reg.append(UtilGE.rpad(e.getIdError(), " ", 20));
					reg.append(UtilGE.rpad(e.getEvento(), " ", 40));
					reg.append("\r\n");

					// Only the exact "OK" result counts as retried; "KO", null or any other value
					// goes to the second report.
					if(Constantes.RESULTADO_OK.equals(retorno)){
						contIR++;
						informeIR.append(reg);
					} else{
						contINR++;
						informeINR.append(reg);
					}
				}
				
				// Counts are appended after all rows, so they always match the rows in each
				// report.
				informeIR.append("\r\n");informeIR.append(contIR).append(" incidencias retramitadas.");informeIR.append("\r\n");
				informeIR.append(UtilGE.repetirCaracter("-", ancho));informeIR.append("\r\n");informeIR.append("\r\n");
				
				informeINR.append("\r\n");informeINR.append(contINR).append(" incidencias NO retramitadas.");informeINR.append("\r\n");
				informeINR.append(UtilGE.repetirCaracter("-", ancho));informeINR.append("\r\n");informeINR.append("\r\n");

				log.info(informeIR);
				log.info(informeINR);
				
			} 
			
			
		}catch (Exception ex ){
			// The stack trace only reaches the log: the error bean gets an empty trace argument
			// and the functional code RETRAMITACION_05.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Causa: ").append(ex.getCause()).toString() );
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Mensaje: ").append(ex.getMessage()).toString() );
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Traza: ").append(trazaError).toString());
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(
					UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(),  "", 
					Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, Lan6ErrorGEConstantes.RETRAMITACION_05, 
					Lan6ErrorGEConstantes.MEN_RETRAMITACION_05,
					Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex); //lanza la excepcion	
		}
			
		// Reached only when no exception was thrown, including when the list was empty.
		log.info("Saliendo retramitaMasivamente");
			
	}
}
