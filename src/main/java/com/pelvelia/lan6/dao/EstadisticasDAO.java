/*
 * Reads and writes rows of the ESTADISTICAS table through a JDBC connection supplied by the
 * caller, except for the incident listing, which opens and closes its own. Each row is keyed by an
 * id drawn from the EST_SEQ sequence by getSiguienteIdEstats. insertarEstadistica writes the row
 * with an empty CLOB in REGLAS_SUSCRIPCION, and updateXMLSolicitud fills that CLOB later using the
 * same id. The read and the retramitación update match on both that id and OID_SOLICITUD. The
 * three write methods commit on the given connection themselves; insert and CLOB update only log
 * failures, while the others wrap them in Lan6GestErrorestExcepcion.
 */
package com.pelvelia.lan6.dao;

import com.pelvelia.lan6.errores.bean.EstadisticaBean;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class EstadisticasDAO extends GestionErroresDAO {
	/**
	 * Hides the inherited logger, so messages written by these methods go under this class, while
	 * the inherited close helpers still log under GestionErroresDAO.
	 */
	protected static final Logger log = Logger.getLogger(EstadisticasDAO.class);

	/**
	 * 
	 * @param conn
	 * @return
	 */
	public static int getSiguienteIdEstats(Connection conn) {

		// Stays 0 when the sequence query fails or returns no row, so callers get 0 rather than an
		// exception; the loop keeps the value of the last row read.
		int id = 0;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			String sql = "SELECT EST_SEQ.NEXTVAL FROM DUAL";
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				id = rs.getInt(1);
			}

		} catch (SQLException e) {
			// SQL errors are only logged; the finally block still closes the result set and the
			// statement.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
		} finally {
			cerrarResultSet(rs);
			cerrarStatement(stmt);
		}

		return id;
	}

	/**
	 * 
	 * @param estadisticaBean
	 */
	public static void insertarEstadistica(EstadisticaBean estadisticaBean, int id, Connection conn) {
		PreparedStatement stmt = null;
		try {

			// Valores de la sentencia, en el orden de sus parametros
			List<String> parametros = new ArrayList<>();
			// The SQL text and parametros are built in step: each appended '?' is followed by
			// adding its value, so list index i binds to placeholder i+1. Optional fields that are
			// null or empty become SQL literals instead of placeholders, which shifts the later
			// indexes. With every field present, eight values are bound; with an empty expediente
			// number only seven are, and OID_SOLICITUD is bound as parameter 3 instead of 4.
			StringBuilder sqlText = new StringBuilder();
			sqlText.append("INSERT INTO ESTADISTICAS (");
			sqlText.append("ID, ");
			sqlText.append("FEC_REGISTRO, ");
			sqlText.append("ID_PROCEDIMIENTO, ");
			sqlText.append("NUM_EXPEDIENTE, ");
			sqlText.append("OID_SOLICITUD, ");
			sqlText.append("RESULTADO, ");
			sqlText.append("ID_ERROR, ");
			sqlText.append("REGLAS_SUSCRIPCION, ");
			sqlText.append("EVENTO, ");
			sqlText.append("OBSERVACIONES) ");
			// The id is concatenated into the text as a number, so it is not part of parametros.
			sqlText.append("VALUES (").append(id).append(", ");
			// The registration date must be text in day/month/year, 24-hour time and three
			// fractional-second digits; any other shape makes TO_TIMESTAMP fail, and the insert is
			// then only logged.
			sqlText.append("TO_TIMESTAMP(?, 'DD/MM/RRRR HH24:MI:SS FF3'), ");
			// A null value is bound as SQL NULL.
			parametros.add(estadisticaBean.getFecRegistroError());
			sqlText.append("?, ");
			parametros.add(estadisticaBean.getIdProcedimiento());
			if (estadisticaBean.getNumExpediente() != null && !"".equals(estadisticaBean.getNumExpediente())) {
				sqlText.append("?, ");
				parametros.add(estadisticaBean.getNumExpediente());
			} else {
				sqlText.append("null, ");
			}
			if (estadisticaBean.getOidSolicitud() != null && !"".equals(estadisticaBean.getOidSolicitud())) {
				sqlText.append("?, ");
				parametros.add(estadisticaBean.getOidSolicitud());
			} else {
				sqlText.append("null, ");
			}
			sqlText.append("?, ");
			parametros.add(estadisticaBean.getResultado());
			if (estadisticaBean.getIdError() != null && !"".equals(estadisticaBean.getIdError())) {
				sqlText.append("?, ");
				parametros.add(estadisticaBean.getIdError());
			} else {
				// An absent error id is written as an empty string literal rather than the null
				// keyword used for the other optional columns.
				sqlText.append("'', ");
			}
			// REGLAS_SUSCRIPCION starts as an empty CLOB; updateXMLSolicitud replaces it with the
			// real content using the same id.
			sqlText.append("empty_clob(),");
			sqlText.append("?, ");
			parametros.add(estadisticaBean.getEvento());
			if (estadisticaBean.getObservaciones() != null && !"".equals(estadisticaBean.getObservaciones())) {
				sqlText.append("?) ");
				parametros.add(estadisticaBean.getObservaciones());
			} else {
				sqlText.append("null) ");
			}
			if (log.isInfoEnabled()) {
				log.info("--SQL Insert-->" + sqlText.toString());
			}

			// Every value, including those for non-text columns, is bound with setString, leaving
			// conversion to the database.
			stmt = conn.prepareStatement(sqlText.toString());
			for (int i = 0; i < parametros.size(); i++) {
				stmt.setString(i + 1, parametros.get(i));
			}
			stmt.executeUpdate();
			// Commits on the caller's connection, so any earlier uncommitted work on that
			// connection is committed as well.
			conn.commit();

		} catch (Exception e) {
			// Any failure, including a NullPointerException from a null bean, is logged and
			// swallowed; the caller gets no signal that the row was not written.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			return;
		} finally {
			cerrarStatement(stmt);
		}
	}

	/**
	 * 
	 * @param clSolicitud
	 * @param id
	 * @param conn
	 */
	public static void updateXMLSolicitud(Clob clSolicitud, int id, Connection conn) {
		PreparedStatement pstmt = null;
		try {
			StringBuilder sqlText = new StringBuilder();
			sqlText.append("UPDATE ESTADISTICAS ");
			sqlText.append("SET REGLAS_SUSCRIPCION = ? ");
			// Matches by id alone, so it targets the row that insertarEstadistica created with
			// that id; if no row has it, zero rows change and no error is raised.
			sqlText.append("WHERE ID = ").append(id);
			if (log.isInfoEnabled()) {
				log.info("--SQL Update-->" + sqlText.toString());
			}
			pstmt = conn.prepareStatement(sqlText.toString());
			// The CLOB is passed as given; failures here, as anywhere in this method, are only
			// logged.
			pstmt.setClob(1, clSolicitud);
			pstmt.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			return;
		} finally {
			cerrarPreparedStatement(pstmt);
		}
	}

	/**
	 * 
	 * @param oid
	 * @param conn
	 * @throws Lan6GestErrorestExcepcion
	 */
	public static EstadisticaBean getXMLSolicitudEstadisticas(String oid, String id, Connection conn) throws Lan6GestErrorestExcepcion {
		// Stays null until a row is read; the two checks below mean a normal return always gives a
		// bean with a non-null CLOB.
		EstadisticaBean estadisticaBean = null;
		Throwable causa = null;
		String mensaje = "";
		Exception e = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			boolean dataFound = false;
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT REGLAS_SUSCRIPCION, ID_ERROR FROM ESTADISTICAS ");
			sql.append("WHERE ID = ? ");
			sql.append("AND OID_SOLICITUD = ? ");
			stmt = conn.prepareStatement(sql.toString());
			// A null id binds as SQL NULL and never matches, which leads to the no-data exception;
			// a null oid goes through String.valueOf and is sent as the text "null".
			stmt.setString(1, id);
			stmt.setString(2, String.valueOf(oid));
			rs = stmt.executeQuery();
			// If several rows match, each one replaces the bean, so the last row read wins.
			while (rs.next()) {
				estadisticaBean = new EstadisticaBean();
				estadisticaBean.setXmlClob(rs.getClob("REGLAS_SUSCRIPCION"));
				estadisticaBean.setIdError(rs.getString("ID_ERROR"));
				dataFound = true;
			}
			// Comprobación de que no se ha encontrado ningún registro
			if (!dataFound) {
				// 1.- Excepcion para ser incluida en el alta de la incidencia en Peticiones
				causa = new Throwable("No se ha encontrado registro para oid-->" + oid + " en el proceso de Retramitación para estadisticas");
				// 2.- Mensaje a meter en la tabla
				mensaje = "No se ha encontrado registro para oid-->" + oid + " en el proceso de Retramitación de estadisticas (NO DATA FOUND)";
				// 3.- Crear campos bean de gestion errores
				Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(causa), // excepcion
						mensaje, // mensaje
						"", // xml
						Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, // aplicacion
						Lan6ErrorGEConstantes.RETRAMITACION_04, // Identificador
						Lan6ErrorGEConstantes.MEN_RETRAMITACION_04, // FError.Mensaje
						Lan6ExcepcionGE.FUNCTIONAL_ALERT);
				// 4.- Generar la excepcion
				e = new Exception(mensaje, causa);
				// No matching row ends here with a functional alert coded RETRAMITACION_04.
				throw new Lan6GestErrorestExcepcion(lan6ErrorBean, e);
			}
			// Comprobación de que el campo clob no es nulo
			if (estadisticaBean.getXmlClob() == null) {
				// 1.- Excepcion para ser incluida en el alta de la incidencia en Peticiones
				causa = new Throwable("No hay texto en el campo CLOB para oid-->" + oid + " en el proceso de Retramitación de estadisticas");
				// 2.- Mensaje a meter en la tabla
				mensaje = "No hay texto en el campo CLOB para oid-->" + oid + " en el proceso de Retramitación de estadisticas (CLOB NULO)";
				// 3.- Crear campos bean de gestion errores
				Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(causa), // excepcion
						mensaje, // mensaje
						"", // xml
						Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, // aplicacion
						Lan6ErrorGEConstantes.RETRAMITACION_03, // Identificador
						Lan6ErrorGEConstantes.MEN_RETRAMITACION_03, // FError.Mensaje
						Lan6ExcepcionGE.FUNCTIONAL_ALERT);
				// 4.- Generar la excepcion
				e = new Exception(mensaje, causa);
				// Thrown only when the row exists but REGLAS_SUSCRIPCION is null; the empty CLOB
				// written by insertarEstadistica is not null and passes this check.
				throw new Lan6GestErrorestExcepcion(lan6ErrorBean, e);
			}
		} catch (SQLException ex) {
			// Database errors are logged and rethrown wrapped with code RETRAMITACION_05, keeping
			// the SQLException as the cause.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			// Crear campos bean de gestion errores
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), // excepcion
					ex.getMessage(), // mensaje
					"", // xml
					Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, // aplicacion
					Lan6ErrorGEConstantes.RETRAMITACION_05, // Identificador
					Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, // FError.Mensaje
					Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			// Generar la excepcion
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);
		} finally {
			cerrarResultSet(rs);
			// cerrarStatement accepts the PreparedStatement because it is a Statement.
			cerrarStatement(stmt);
		}
		return estadisticaBean;
	}

	/**
	 * 
	 * @param oid
	 * @param id
	 * @param resultWS
	 * @param conn
	 * @throws Lan6GestErrorestExcepcion
	 */
	public static void updateCamposRetramEstadisticas(String oid, String id, String resultWS, Connection conn) throws Lan6GestErrorestExcepcion {
		PreparedStatement pstmt = null;

		try {
			// The current time is formatted to text and embedded as a literal that TO_DATE parses
			// back with a day/month/year 24-hour mask, so the format constant must yield text this
			// mask accepts.
			String fechaHora = Lan6FechaUtils.obtenerFechaStringCalendar(Calendar.getInstance(), Lan6FechaUtils.FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss);
			StringBuilder sqlText = new StringBuilder();
			sqlText.append("UPDATE ESTADISTICAS ");
			sqlText.append("SET RETRAMIT_SN = 'S', ");
			sqlText.append("RETRAMIT_FEC = TO_DATE('").append(fechaHora).append("', 'DD/MM/RRRR HH24:MI:SS'), ");
			sqlText.append("RETRAMIT_RESULT_WS = ? ");
			sqlText.append("WHERE ID = ? ");
			sqlText.append("AND OID_SOLICITUD = ? ");
			if (log.isInfoEnabled()) {
				log.info("--SQL updateCamposRetramEstadisticas-->" + sqlText.toString());
			}
			pstmt = conn.prepareStatement(sqlText.toString());
			// String.valueOf turns a null resultWS or oid into the text "null", so a null result
			// is stored as that text rather than SQL NULL.
			pstmt.setString(1, String.valueOf(resultWS));
			pstmt.setString(2, id);
			pstmt.setString(3, String.valueOf(oid));
			// The row count is not checked, so when id and oid match nothing the method still
			// commits and returns normally.
			pstmt.executeUpdate();
			conn.commit();
		} catch (SQLException ex) {
			// As in the read method, SQL errors are logged and rethrown wrapped with code
			// RETRAMITACION_05.
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			// Crear campos bean de gestion errores
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), // excepcion
					ex.getMessage(), // mensaje
					"", // xml
					Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, // aplicacion
					Lan6ErrorGEConstantes.RETRAMITACION_05, // Identificador
					Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, // FError.Mensaje
					Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			// Generar la excepcion
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);
		} finally {
			cerrarPreparedStatement(pstmt);
		}
	}

	/**
	 * 
	 * @return
	 * @throws Lan6GestErrorestExcepcion
	 */
	public static List<EstadisticaBean> getIncidenciasComReg() throws Lan6GestErrorestExcepcion {
		// Returned empty when the view has no rows from the cutoff onward.
		List<EstadisticaBean> listaEstadisticasBean = new ArrayList<>();

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// The connection source comes from configuration. The environment value is mapped by
			// recuperarLocalServidor, and only a result equal to the local constant, ignoring
			// case, opens a direct DriverManager connection; anything else uses the JNDI data
			// source.
			Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
			String entornoEjecucion = (String) prop.get(Constantes.MAIL_SMTP_ENTORNO);
			String entornoLocalServidor = Lan6ConfiguracionGE.recuperarLocalServidor(entornoEjecucion);
			if (entornoLocalServidor.equalsIgnoreCase(Constantes.MAIL_SMTP_ENTORNO_LOCAL)) {
				conn = abrirConexionBBDD();
			} else {
				conn = abrirConexionBBDDPorJNDI();
			}

			stmt = conn.createStatement();

			StringBuilder sqlText = new StringBuilder();
			sqlText.append("SELECT ID, TO_CHAR(FEC_REGISTRO,'DD/MM/YYYY HH24:MI:SS') AS FECHA_REGISTRO, ID_PROCEDIMIENTO, NUM_EXPEDIENTE, OID_SOLICITUD, ID_ERROR, EVENTO ");
			sqlText.append("FROM V_INCIDENCIAS_COMREG ");
			// The cutoff date carries its own mask, so it does not depend on the session date format.
			sqlText.append("WHERE TRUNC(FEC_REGISTRO) >= TO_DATE('01/01/2024', 'DD/MM/YYYY') ");
			// TRUNC drops the time of day, so rows from any moment of the cutoff day are included,
			// and the list comes back newest id first.
			sqlText.append("ORDER BY ID DESC ");
			if (log.isInfoEnabled()) {
				log.info("getIncidenciasComReg: " + sqlText.toString());
			}
			rs = stmt.executeQuery(sqlText.toString());

			while (rs.next()) {
				EstadisticaBean estadisticaBean = new EstadisticaBean();
				estadisticaBean.setId(rs.getString("ID"));
				// FEC_REGISTRO arrives as text already formatted by TO_CHAR, so the bean holds a
				// string in day/month/year hour:minute:second form.
				estadisticaBean.setFecRegistroError(rs.getString("FECHA_REGISTRO"));
				estadisticaBean.setIdProcedimiento(rs.getString("ID_PROCEDIMIENTO"));
				estadisticaBean.setNumExpediente(rs.getString("NUM_EXPEDIENTE"));
				estadisticaBean.setOidSolicitud(rs.getString("OID_SOLICITUD"));
				estadisticaBean.setIdError(rs.getString("ID_ERROR"));
				estadisticaBean.setEvento(rs.getString("EVENTO"));
				listaEstadisticasBean.add(estadisticaBean);
			}

			return listaEstadisticasBean;

		} catch (SQLException ex) {
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
			// Crear campos bean de gestion errores
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), // excepcion
					ex.getMessage(), // mensaje
					"", // xml
					Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, // aplicacion
					Lan6ErrorGEConstantes.RETRAMITACION_05, // Identificador
					Lan6ErrorGEConstantes.MEN_RETRAMITACION_05, // FError.Mensaje
					Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			// Generar la excepcion
			throw new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);
		} finally {
			// This method owns its connection, so the finally block closes it after the result set
			// and statement, also when the list is returned from inside the try.
			cerrarResultSet(rs);
			cerrarStatement(stmt);
			cerrarConexionBBDD(conn);
		}
	}
}
