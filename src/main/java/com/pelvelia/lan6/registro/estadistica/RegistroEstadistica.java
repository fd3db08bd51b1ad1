/*
 * Writes one statistics record per call. It picks a direct database connection or a JNDI lookup
 * from the configured execution environment, then takes the next id from the sequence. It merges
 * the bean's subscription rules with its XML value into a CLOB, fills in a missing registration
 * timestamp, and lets informaObservaciones derive the observation text from the event. The row is
 * inserted first, and the CLOB is then written under the same id. Failures are logged with log4j
 * rather than thrown to the caller, and the connection is closed at the end.
 */
package com.pelvelia.lan6.registro.estadistica;

import com.pelvelia.lan6.dao.EstadisticasDAO;
import com.pelvelia.lan6.dao.GestionErroresDAO;
import com.pelvelia.lan6.errores.bean.EstadisticaBean;
import com.pelvelia.lan6.utilidades.Constantes;
import com.pelvelia.lan6.utilidades.Lan6ConfiguracionGE;
import com.pelvelia.lan6.utilidades.Lan6FechaUtils;
import com.pelvelia.lan6.utilidades.Lan6UtilExcepcionGE;
import com.pelvelia.lan6.utilidades.UtilGE;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Registro de los eventos estadisticos en el holding Lan6.
 */
public class RegistroEstadistica {

    /**
     * Logger de la clase
     */
	protected static final Logger log = Logger.getLogger(RegistroEstadistica.class);

	/**
	 * Funcion que se usa para reutilizar el registro enviandolo como parametro.
	 * @param estadisticaBeanParametro parametro bean
	 */
	public static void registroEstadistica(EstadisticaBean estadisticaBeanParametro) {

		// Stays at this initial value if the configuration lookup below fails, so the connection
		// choice still runs instead of the registration stopping.
		String entornoLocalServidor = "";
		
    	//Recuperamos el local donde se está ejecutando
		try{
			// Reads the configured execution-environment property and maps it through
			// Lan6ConfiguracionGE.recuperarLocalServidor; the result decides between a direct
			// connection and a JNDI lookup.
			Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();	    	
			String entornoEjecucion = (String)prop.get(Constantes.MAIL_SMTP_ENTORNO);
			entornoLocalServidor = Lan6ConfiguracionGE.recuperarLocalServidor(entornoEjecucion);	
			
		} catch (Exception e1) {
			// Any failure in the lookup is only logged, and execution continues with the default
			// above.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e1);
			log.error("--ERROR; lanzarExcepcion Causa: " + e1.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e1.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		}
		
		Connection conn = null;
		// Set only by a SQLException in the preparation block; when true the insert block is
		// skipped, but its finally still closes the connection.
		boolean errorBBDD = false;
		// Taken from the sequence before anything is written; the same value keys both the row
		// insert and the later CLOB update, so both writes land on one record.
		int id = 0;
		// Stays null when the bean has no subscription rules, and the XML column is then never
		// updated.
		Clob clSolicitud = null;

		try {
			// The comparison ignores case, so a configured value that differs from the local
			// constant only in letter case still selects the direct connection.
			if(entornoLocalServidor.equalsIgnoreCase(Constantes.MAIL_SMTP_ENTORNO_LOCAL)){
				conn = GestionErroresDAO.abrirConexionBBDD();
			}else{
				conn = GestionErroresDAO.abrirConexionBBDDPorJNDI();
			}
			
			
			//Siguiente id de la secuencia EST_SEQ
			id = EstadisticasDAO.getSiguienteIdEstats(conn);

			//Convierte las RegSuscripcion a tipo String en XML y luego en CLOB
			if(estadisticaBeanParametro.getReglasSuscripcion() != null){
				// The rules and the bean's XML value become one XML string, which is then turned
				// into a CLOB with the open connection passed in, ready for the update after the
				// insert.
				String xmlSolicitud = UtilGE.convierteRegSuscripXML(estadisticaBeanParametro.getReglasSuscripcion(), 
					estadisticaBeanParametro.getXmlValue());
				clSolicitud = UtilGE.convierteXMLACLOB(xmlSolicitud, conn);
			}
			
			// Only a null or empty timestamp is replaced, using the current time in the
			// FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss_SS format; a value the caller already set is kept.
			if (estadisticaBeanParametro.getFecRegistroError() == null || "".equals(estadisticaBeanParametro.getFecRegistroError())){
				String fechaHora = Lan6FechaUtils.obtenerFechaStringCalendar(Calendar.getInstance(), Lan6FechaUtils.FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss_SS);
				estadisticaBeanParametro.setFecRegistroError(fechaHora);
			}
			
			// The helper returns the same bean object, now with observaciones filled in when the
			// event is a known one.
			estadisticaBeanParametro = informaObservaciones(estadisticaBeanParametro);

		} catch (SQLException se) {
			// Only SQLException is handled here; it sets errorBBDD so the insert does not run with
			// id still 0 or a CLOB that failed to build.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(se);
			log.error("--ERROR; lanzarExcepcion Causa: " + se.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + se.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			errorBBDD = true;
		}
		
		try {
			if(!errorBBDD){
				//Insertamos en la tabla estadisticas
				EstadisticasDAO.insertarEstadistica(estadisticaBeanParametro, id, conn);
				
				//Insertamos el CLOB del campo xmlsolicitud
				if(clSolicitud != null){
					// Runs after the insert and with the same id, so the CLOB is attached to the
					// row just written.
					EstadisticasDAO.updateXMLSolicitud(clSolicitud, id, conn);
				}				
			}
		} catch (Exception e2) {
			// Catches any exception from either write; it is logged and not rethrown, so the
			// caller gets no sign that the statistic was lost.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e2);
			log.error("--ERROR; lanzarExcepcion Causa: " + e2.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e2.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		}finally{
            // Runs on every path through this block, including when errorBBDD skipped the writes;
            // conn is still null if opening the connection failed.
            GestionErroresDAO.cerrarConexionBBDD(conn);
    	}

	}


	/**
	 * Metodo que informa del bean el campo observaciones en función del evento.
	 * @param estBean recibo un estadisticaBean relleno parcialmente pero con el campo evento relleno
	 * @return me dovuelve el estadisticaBean con el campo observaciones relleno.
	 */
	private static EstadisticaBean informaObservaciones(EstadisticaBean estBean) {
    	
		// An alias, not a copy: observaciones is set on the caller's bean, and that same reference
		// is returned.
		EstadisticaBean estadisticaBean = estBean;
		
		// A null evento matches no branch, because each constant is the receiver of equals.
		String evento = estadisticaBean.getEvento();

		
		try{
			
			//APORTACION DE DOCUMENTOS
			if(Constantes.PRESENTACION_SOLICITUD.equals(evento)){
				// Each branch puts INTRO_EVENTO_TXT before the event's own text. For example, an
				// evento equal to PRESENTACION_SOLICITUD gives INTRO_EVENTO_TXT followed by
				// PRESENTACION_SOLICITUD_TXT. Branches are tested top to bottom and the first
				// match wins.
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.PRESENTACION_SOLICITUD_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_2.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_2_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_3.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_3_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_4.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_4_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_5.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_5_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_6.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_6_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_7.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_7_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_9.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_9_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_13.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_13_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_16.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_16_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_17.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_17_TXT);
			}
			else if(Constantes.APORTACION_DOCUMENTOS_18.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.APORTACION_DOCUMENTOS_18_TXT);
			}
			
			//Resto de eventos
			else if(Constantes.LOCATOR_RESULT.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.LOCATOR_RESULT_TXT);
			}
			else if(Constantes.PUBLISH_NOTIFICATION_DELIVERY_REQ_SUB.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.PUBLISH_NOTIFICATION_DELIVERY_REQ_SUB_TXT);
			}
			else if(Constantes.PUBLISH_NOTIFICATION_DELIVERY_RESOL.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.PUBLISH_NOTIFICATION_DELIVERY_RESOL_TXT);
			}
			else if(Constantes.PUBLISH_NOTIFICATION_DELIVERY_ACEPT.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.PUBLISH_NOTIFICATION_DELIVERY_ACEPT_TXT);
			}
			else if(Constantes.PUBLISH_NOTIFICATION_DELIVERY_RESOL_RECUR.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.PUBLISH_NOTIFICATION_DELIVERY_RESOL_RECUR_TXT);
			}
			else if(Constantes.TRANSFORMATION_RESULT.equals(evento)){
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.TRANSFORMATION_RESULT_TXT);
			}
			else if(Constantes.MANAGE_NOTIFICATION_EXPIRATION.equals(evento)){
				// Events that match neither group fall through every branch and keep whatever
				// observaciones the bean already had.
				estadisticaBean.setObservaciones(Constantes.INTRO_EVENTO_TXT + Constantes.MANAGE_NOTIFICATION_EXPIRATION_TXT);
			}
			
		} catch (Exception e) {
			// A failure here is only logged; the bean is still returned, so the registration goes
			// on.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		}
		
		return estadisticaBean;
	}

}
