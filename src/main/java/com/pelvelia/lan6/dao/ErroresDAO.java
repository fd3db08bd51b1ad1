/*
 * Reads and writes the error register tables REG_ERR and IDEN_ERR through static JDBC methods. The
 * usual write order is getSiguienteIdRegErr for a new id, then insertarRegErr with that id (which
 * leaves the request column as an empty CLOB), then updateXMLSolicitud to fill it. For
 * retramitation, getRegError opens its own connection, reads the request CLOB through
 * getXMLSolicitud and parses it, and updateCamposRetram marks the rows as retried. Apart from
 * getRegError, each method uses the connection it is given and leaves it open, and the write
 * methods commit on it. The register, count and master lookups log failures and return 0, null or
 * nothing, while the retramitation methods throw Lan6GestErrorestExcepcion.
 */
package com.pelvelia.lan6.dao;

import com.pelvelia.lan6.errores.bean.ErrorBean;
import com.pelvelia.lan6.errores.bean.IdenErrBean;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;
import com.pelvelia.lan6.utilidades.Constantes;
import com.pelvelia.lan6.utilidades.Lan6ConfiguracionGE;
import com.pelvelia.lan6.utilidades.Lan6ErrorBeanGE;
import com.pelvelia.lan6.utilidades.Lan6ErrorGEConstantes;
import com.pelvelia.lan6.utilidades.Lan6ExcepcionGE;
import com.pelvelia.lan6.utilidades.Lan6FechaUtils;
import com.pelvelia.lan6.utilidades.Lan6UtilExcepcionGE;
import com.pelvelia.lan6.utilidades.UtilGE;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * <p>DAO que se encarga de realizar las consultas de las tablas de errores.</p>
 *
 */
public class ErroresDAO extends GestionErroresDAO {

    /** Logger de la clase ErroresDAO. */
    protected static final Logger log = Logger.getLogger(ErroresDAO.class);
    
       
    /**
     * Obtiene el siguiente valor de la secuencia de registro de error.
     * 
     * @param conn Conexion de BBDD
     * @return int - Siguiente identificador de registro de error
     */
    public static int getSiguienteIdRegErr(Connection conn) {

		// Stays 0 when the query fails, because the SQLException is logged and not rethrown, so
		// callers get 0 instead of an exception.
		int idError = 0;
		Statement stmt = null;
		ResultSet rs = null;
		StringBuilder sql = null;
		
		try {
			sql = new StringBuilder();
			// Each call advances the Oracle sequence, so every call uses up one id whether or not
			// a row is later inserted with it.
			sql.append("SELECT CONTADOR_ERROR_ID.NEXTVAL FROM DUAL");
			stmt = conn.createStatement();

			rs = stmt.executeQuery(sql.toString());

			// The sequence query returns a single row, so the loop runs once.
			while (rs.next()) {
				idError = rs.getInt(1);
			}

    } catch (SQLException e) {
	    	String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		} finally {
			GestionErroresDAO.cerrarResultSet(rs);
        	GestionErroresDAO.cerrarStatement(stmt);
		}

		return idError;
	}
    
    /**
	 * Inserta un error en REG_ERR con los datos del objeto ErrorBean.
	 * 
	 * @param errorBeanInsert  Bean con los datos para insertar el error
	 * @param idRegError      Identificador del registro de error
	 * @param errNotificado   Indicador SN si se ha notificado el error
	 * @param conn            Conexion de BBDD
	 */
	public static void insertarRegErr(ErrorBean errorBeanInsert, int idRegError, String errNotificado, Connection conn) {

		PreparedStatement stmt = null;
		StringBuilder sqlText = null;

		try {
			sqlText = new StringBuilder();

			// The column order must match the placeholders below: reg_err_fec_error is parameter
			// 1, reg_err_men through reg_err_not are 2 to 10, and reg_err_sis_orig through
			// reg_err_obs are 11 to 15.
			sqlText.append("INSERT INTO REG_ERR (reg_err_id, ");
			sqlText.append("reg_err_fec_error, ");
			sqlText.append("reg_err_men, ");
			sqlText.append("reg_err_excep_men, ");
			sqlText.append("reg_err_causa, ");
			sqlText.append("reg_err_traza, ");
			sqlText.append("reg_err_id_proc, ");
			sqlText.append("reg_err_iden_err_id, ");
			sqlText.append("reg_err_id_clave, ");
			sqlText.append("reg_err_id_flexia, ");
			sqlText.append("reg_err_not, ");
			sqlText.append("reg_err_rev, ");
			sqlText.append("reg_err_fec_rev, ");
			sqlText.append("reg_err_sis_orig, ");
			sqlText.append("reg_err_situ, ");
			sqlText.append("reg_err_log, ");
			sqlText.append("reg_err_even, ");
			sqlText.append("reg_err_obs, ");
			sqlText.append("reg_err_solicitud) ");

			// The id is appended as an int literal rather than bound, so the first placeholder
			// belongs to the date column.
			sqlText.append("VALUES (").append(idRegError).append(", ");

			// The bean's date text is parsed by Oracle with this mask, so it must hold
			// day/month/year, 24-hour time and three fractional-second digits, or the insert
			// fails.
			sqlText.append("TO_TIMESTAMP(?");
			sqlText.append(", 'DD/MM/RRRR HH24:MI:SS FF3'), ");

			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			// reg_err_rev is fixed to 'N' and reg_err_fec_rev to NULL with no placeholders, which
			// is why the bound indices go straight from 10 (reg_err_not) to 11 (reg_err_sis_orig).
			sqlText.append("'N', ");
			sqlText.append("NULL, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			sqlText.append("?, ");
			// The request column starts as an empty CLOB; updateXMLSolicitud later writes the
			// content for the same id.
			sqlText.append("empty_clob())");

			// Log
			if (log.isInfoEnabled()) {
				// The logged SQL shows placeholders only, not the bound values.
				log.info("--SQL Insert-->" + sqlText.toString());
			}

			stmt = conn.prepareStatement(sqlText.toString());
			// A null field is bound as SQL NULL.
			stmt.setString(1, errorBeanInsert.getFechaError());
			stmt.setString(2, errorBeanInsert.getMensajeError());
			stmt.setString(3, errorBeanInsert.getMensajeExcepError());
			stmt.setString(4, errorBeanInsert.getCausa());
			stmt.setString(5, errorBeanInsert.getTraza());
			stmt.setString(6, errorBeanInsert.getIdProcedimiento());
			stmt.setString(7, errorBeanInsert.getIdError());
			stmt.setString(8, errorBeanInsert.getIdClave());
			stmt.setString(9, errorBeanInsert.getIdFlexia());
			// Unlike the bean fields, errNotificado goes through String.valueOf, so a null value
			// is bound as the text "null".
			stmt.setString(10, String.valueOf(errNotificado));
			stmt.setString(11, errorBeanInsert.getSistemaOrigen());
			stmt.setString(12, errorBeanInsert.getSituacion());
			stmt.setString(13, errorBeanInsert.getErrorLog());
			stmt.setString(14, errorBeanInsert.getEvento());
			stmt.setString(15, errorBeanInsert.getObservaciones());
			stmt.executeUpdate();
			// The commit applies to all pending work on the caller's connection, not just this
			// insert.
			conn.commit();

		} catch (Exception e) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		} finally {
			GestionErroresDAO.cerrarStatement(stmt);
		}
	}
	
	
	/**
	 * Actualiza el campo REG_ERR_SOLICITUD con los datos de la Solicitud.
	 * 
	 * @param clSolicitud 	CLOB con los datos de la Solicitud
	 * @param idRegError    Identificador del registro de error
	 * @param conn            	Conexion de BBDD
	 */
	public static void updateXMLSolicitud(Clob clSolicitud, int idRegError, Connection conn) {

		PreparedStatement pstmt = null;
		StringBuilder sqlText = null;

		try {
			sqlText = new StringBuilder();

			sqlText.append("UPDATE REG_ERR ");
			sqlText.append("SET REG_ERR_SOLICITUD = ? ");      
			// Only the CLOB is bound; the id is appended as an int literal.
			sqlText.append("WHERE REG_ERR_ID = ").append(idRegError);

			// Log
			if (log.isInfoEnabled()) {
				log.info("--SQL Update-->" + sqlText.toString());
			}

			pstmt = conn.prepareStatement(sqlText.toString());
			pstmt.setClob(1, clSolicitud);

			// If no row has that id, nothing is updated and no error is raised.
			pstmt.executeUpdate();
			conn.commit();

		} catch (Exception e) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		} finally {
			GestionErroresDAO.cerrarPreparedStatement(pstmt);
		}
	}	
	
	
	/**
	 * Cuenta los errores registrados hoy con alguno de los códigos de error indicados.
	 * 
	 * @param codigoErrores Códigos de error separados por comas
	 * @param conn Conexion de BBDD
	 * @return int - Número de errores registrados hoy.
	 */		 	
	public static int getNumeroErroresDokusi( String codigoErrores, Connection conn ) {
		int numeroDeErroresPorDokusiHoy = 0;
		PreparedStatement stmt = null; 
		ResultSet rs = null;
		StringBuilder sql = null;
		
		try {		

			sql = new StringBuilder();
			sql.append("SELECT COUNT(*) FROM REG_ERR ");
			sql.append("WHERE REG_ERR_IDEN_ERR_ID IN (");
			
			//Limpiamos los espacios y separamos por comas el listado de códigos que nos llega.
			codigoErrores=codigoErrores.replace(" ","");
			String[] arrayCodigoErrores = codigoErrores.split(",");

			// Adds one placeholder per code, so "A,B,C" builds "?, ?, ?, ".
			for (String error:arrayCodigoErrores) {
				sql.append("?, ");			
			}
			// Cuts at the last comma to drop the trailing ", ". An empty string still splits into
			// one element "", so one placeholder is bound to "". A null argument fails on replace,
			// and that failure ends in the catch, which returns 0.
			sql = new StringBuilder(sql.substring(0, sql.lastIndexOf(",")));
			
			sql.append(") ");
			// TRUNC(CURRENT_TIMESTAMP) is midnight of the database's current day, so only errors
			// from today, by database time, are counted.
			sql.append("AND REG_ERR_FEC_ERROR >= TRUNC(CURRENT_TIMESTAMP) ");

			stmt = conn.prepareStatement(sql.toString());
			for (int i = 0; i < arrayCodigoErrores.length; i++) {
				stmt.setString(i + 1, arrayCodigoErrores[i]);
			}

			//Log
			log.info("--SQL para determinar si es una caida de Dokusi-->" + sql);		

			rs = stmt.executeQuery();

			// COUNT(*) always yields exactly one row, so this holds the total.
			while(rs.next()){
				numeroDeErroresPorDokusiHoy = rs.getInt(1);
			}

			//log
			log.info("****" + numeroDeErroresPorDokusiHoy + "  errores hoy para el error " + codigoErrores);

		} catch ( Exception e) {
			// Failures are logged and 0 is returned, the same value as "no errors today".
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		} finally {
			GestionErroresDAO.cerrarResultSet( rs );
        	GestionErroresDAO.cerrarStatement( stmt );
		}
		return numeroDeErroresPorDokusiHoy;
	}	
	
	
	/**
	 * Obtiene de IDEN_ERR los datos maestros del error indicado.
	 * 
	 * @param idError Id del error
	 * @param conn Conexion de BBDD
	 * @return IdenErrBean - Bean con los datos de IdenErr
	 */	
	public static IdenErrBean getErrorMaestro( String idError, Connection conn ) {
		IdenErrBean idenErrBean = null;
		PreparedStatement stmt = null; 
		ResultSet rs = null;
		StringBuilder sql = null;
		
		try {		

			sql = new StringBuilder();
			sql.append("SELECT IDEN_ERR_DESC_C, IDEN_ERR_CRIT, IDEN_ERR_MAILS, IDEN_ERR_MEN_AVISO ");
			sql.append("FROM IDEN_ERR ");
			sql.append("WHERE IDEN_ERR_ID = ? ");

			stmt = conn.prepareStatement(sql.toString());
			// String.valueOf turns a null idError into the text "null", which is then matched
			// against IDEN_ERR_ID.
			stmt.setString(1, String.valueOf(idError));

			rs = stmt.executeQuery();

			// With no matching row the result stays null; if several rows match, only the last one
			// is returned.
			while(rs.next()){
				idenErrBean = new IdenErrBean();
				idenErrBean.setIdError(idError);
				idenErrBean.setDescErrorC(rs.getString("IDEN_ERR_DESC_C"));
				idenErrBean.setCriticidad(rs.getString("IDEN_ERR_CRIT"));
				idenErrBean.setMailsAviso(rs.getString("IDEN_ERR_MAILS"));
				idenErrBean.setMensajeAviso(rs.getString("IDEN_ERR_MEN_AVISO"));
			}

		} catch ( Exception e) {
			// Failures also return null, so callers cannot tell a failed query from an unknown
			// error id.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		} finally {
			GestionErroresDAO.cerrarResultSet( rs );
        	GestionErroresDAO.cerrarStatement( stmt );
		}
		return idenErrBean;
	}		
		
	/**
	 * Recupera el campo REG_ERR_SOLICITUD de REG_ERR a través del idErr recibido.
	 * 
	 * @param idError Id del error.
	 * @param conn Conexion de BBDD
	 * @return Clob - CLOB con los datos del XML de la Solicitud.
	 */
	 public static Clob getXMLSolicitud(String idError, Connection conn ) throws Lan6GestErrorestExcepcion {

		Clob retorno = null;
		Throwable causa = null;
		String mensaje = "";
		Exception e = null;
		PreparedStatement stmt = null; 
		ResultSet rs = null;
		StringBuilder sql = null;
		
		try {

			// Separates "no row" from "row whose CLOB is NULL". Both leave retorno null but raise
			// different codes: RETRAMITACION_04 and RETRAMITACION_03.
			boolean dataFound = false;     

			sql = new StringBuilder();
			sql.append("SELECT REG_ERR_SOLICITUD FROM REG_ERR ");
			sql.append("WHERE REG_ERR_ID = ?");

			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, idError);

			rs = stmt.executeQuery();

			while(rs.next()){ 
				// If several rows share the id, the CLOB from the last row is kept.
				retorno = rs.getClob("REG_ERR_SOLICITUD");
				dataFound = true;
			}

			// These exceptions are not SQLException, so the catch below skips them and they reach
			// the caller unchanged, after finally closes the cursor.
			if (!dataFound) {
				causa = new Throwable("No se ha encontrado registro para idErr-->"+ idError + " en el proceso de Retramitación");
				mensaje = "No se ha encontrado registro para idErr-->"+ idError + " en el proceso de Retramitación (NO DATA FOUND)";
				Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(causa), mensaje, "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, Lan6ErrorGEConstantes.RETRAMITACION_04, Lan6ErrorGEConstantes.MEN_RETRAMITACION_04, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
				e = new Exception(mensaje, causa);
				throw new Lan6GestErrorestExcepcion(lan6ErrorBean, e); 
			}
			if (retorno == null) {
				//Lanzar excepción
				causa = new Throwable("No hay texto en el campo CLOB para idErr-->"+ idError + " en el proceso de Retramitación");
				mensaje = "No hay texto en el campo CLOB para idErr-->"+ idError + " en el proceso de Retramitación (CLOB NULO)";
				Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(causa), mensaje, "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, Lan6ErrorGEConstantes.RETRAMITACION_03, Lan6ErrorGEConstantes.MEN_RETRAMITACION_03, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
				e = new Exception(mensaje, causa);
				throw new Lan6GestErrorestExcepcion(lan6ErrorBean, e); 
			}

		}catch(SQLException ex) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(), "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, Lan6ErrorGEConstantes.RETRAMITACION_05, Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex); 
		} finally {
			GestionErroresDAO.cerrarResultSet( rs );
			GestionErroresDAO.cerrarStatement( stmt );
		}
		return retorno;
	}
		
	
	
	

	/**
	 * Actualiza los campos referentes a la retramitación.
	 * 
	 * @param idError    Id del error o lista de ids separados por comas
	 * @param resultWS   Resultado del servicio web
	 * @param conn            	Conexion de BBDD
	 */
	public static void updateCamposRetram(String idError, String resultWS, Connection conn) throws Lan6GestErrorestExcepcion {

		PreparedStatement pstmt = null;
		StringBuilder sqlText = null;

		try {

			// The timestamp comes from the application server's clock at second precision and is
			// written into the SQL as a literal, not bound.
			String fechaHora = Lan6FechaUtils.obtenerFechaStringCalendar(Calendar.getInstance(), Lan6FechaUtils.FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss);

			sqlText = new StringBuilder();

			sqlText.append("UPDATE REG_ERR ");
			sqlText.append("SET REG_ERR_RETRAMIT_SN = 'S', ");
			sqlText.append("REG_ERR_FEC_RETRAMIT = TO_DATE('").append(fechaHora).append("', 'DD/MM/RRRR HH24:MI:SS'), ");
			sqlText.append("REG_ERR_RESULT_WS = ? ");
			// The split runs before the branch, so a single id gives a one-element array and the
			// binding loop below serves both forms.
			String[] arrayIdError = idError.split(",");
			// A single id uses "=", while a list uses IN with one placeholder per id; for example
			// "1, 2, 3" builds "IN (?, ?, ?)".
			if (idError.indexOf(",")==-1)
				sqlText.append("WHERE REG_ERR_ID = ? ");
			else {
				sqlText.append("WHERE REG_ERR_ID IN (");
				for (int i = 0; i < arrayIdError.length; i++) {
					sqlText.append(i > 0 ? ", ?" : "?");
				}
				sqlText.append(") ");
			}
			
			// Log
			if (log.isInfoEnabled()) {
				log.info("--SQL updateCamposRetram-->" + sqlText.toString());
			}

			pstmt = conn.prepareStatement(sqlText.toString());
			// resultWS takes placeholder 1 and the ids start at 2. Each id is trimmed, so spaces
			// after commas do not reach the comparison.
			pstmt.setString(1, String.valueOf(resultWS));
			for (int i = 0; i < arrayIdError.length; i++) {
				pstmt.setString(i + 2, arrayIdError[i].trim());
			}

			pstmt.executeUpdate();
			conn.commit();

		}catch(SQLException ex) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(), "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, Lan6ErrorGEConstantes.RETRAMITACION_05, Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex); 
		} finally {
			GestionErroresDAO.cerrarPreparedStatement(pstmt);
		}
	}

	/**
	 * Recupera datos de la tabla REG_ERR y los devuelve en un array.
	 * 
	 * @param idError Id del error
	 * @return Object[] - idError, reglas de suscripción y valor XML de la solicitud.
	 */
	public static Object[] getRegError(String idError) throws Lan6GestErrorestExcepcion {

		Connection conn = null;
		Clob clSolicitud = null;
		String textoSolicitud = "";
		List<ReglaSuscripcion>  reglaSuscripcions = null;
		String xmlValue = "";

		// Slot 0 holds the id, slot 1 the subscription rules parsed from the request, and slot 2
		// the value that xmlToXmlValue extracts from it.
		Object[] retorno = new Object[3];

		try {

			Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
			String entornoEjecucion = (String) prop.get(Constantes.MAIL_SMTP_ENTORNO);
            String entornoLocalServidor = Lan6ConfiguracionGE.recuperarLocalServidor(entornoEjecucion);

            // In the local environment a direct connection is opened; elsewhere the connection
            // comes from JNDI.
            if (entornoLocalServidor.equalsIgnoreCase(Constantes.MAIL_SMTP_ENTORNO_LOCAL)) {
            	conn = GestionErroresDAO.abrirConexionBBDD();
	        } else {
	        	conn = GestionErroresDAO.abrirConexionBBDDPorJNDI();
	        }

			// The CLOB is read and converted to text below while this connection is still open;
			// finally closes it only after parsing.
			clSolicitud = ErroresDAO.getXMLSolicitud(idError, conn);

			textoSolicitud = UtilGE.cLOBToString(clSolicitud);
			reglaSuscripcions = UtilGE.xmlToListReglasSuscrip(textoSolicitud);
			xmlValue = UtilGE.xmlToXmlValue(textoSolicitud);

			retorno[0] = idError;
			retorno[1] = reglaSuscripcions;
			retorno[2] = xmlValue;

		} catch(Lan6GestErrorestExcepcion e) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			throw e; 
	    } catch(Exception ex) {
	    	// Any other failure, such as configuration, connection or XML parsing, is wrapped with
	    	// code CONSULTAR_REGERROR.
	    	String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(), "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, Lan6ErrorGEConstantes.CONSULTAR_REGERROR, Lan6ErrorGEConstantes.MEN_CONSULTAR_REGERROR, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			Lan6GestErrorestExcepcion lan6GestionErr = new Lan6GestErrorestExcepcion (lan6ErrorBean, ex);
			throw lan6GestionErr;
	    } finally {
	    	// The connection this method opened is closed on every path, including the rethrows.
	    	GestionErroresDAO.cerrarConexionBBDD(conn);
	    }		
		return retorno;

	}

}
