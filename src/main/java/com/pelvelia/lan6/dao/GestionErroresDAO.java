/*
 * Static JDBC helpers shared by the DAO subclasses: two ways of getting a connection from the
 * current Lan6ConfiguracionGE properties, and close helpers for result sets, statements and
 * connections. The direct route rethrows connection errors, while the JNDI route logs them and
 * returns null. Every close helper accepts null and logs any failure instead of throwing it, so it
 * can be called from a finally block without hiding an earlier exception.
 */
package com.pelvelia.lan6.dao;

import com.pelvelia.lan6.utilidades.Constantes;
import com.pelvelia.lan6.utilidades.Lan6ConfiguracionGE;
import com.pelvelia.lan6.utilidades.Lan6UtilExcepcionGE;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class GestionErroresDAO {
	protected static final Logger log = Logger.getLogger(GestionErroresDAO.class);

	/**
	 * Abre la conexion a la BBDD El driver debe estar en el classpath
	 */
	public static Connection abrirConexionBBDD() throws SQLException {
		// URL, user and password are read from the shared properties; a missing entry is passed to
		// DriverManager as null.
		Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
		String urlConexion = (String) prop.get(Constantes.URL_CONEXION_BBDD);
		String userConexion = (String) prop.get(Constantes.USER_CONEXION_BBDD);
		String pwdConexion = (String) prop.get(Constantes.PASSWORD_CONEXION_BBDD);
		Connection conn = null;
		try {
			// DriverManager picks the driver from the URL; on failure the error is logged and the
			// same SQLException is rethrown.
			conn = DriverManager.getConnection(urlConexion, userConexion, pwdConexion);
		} catch (SQLException e) {
			log.error("--ERROR; lanzarExcepcion Causa:" + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje-->" + e.getMessage());
			throw e;
		}
		return conn;
	}

	/**
	 * Obtiene una conexion a la BBDD a traves del Datasource indicado en la propiedad lan6.gestion.errores.jndi.conexion.bbdd
	 */
	public static Connection abrirConexionBBDDPorJNDI() {
		Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
		// Holds the JNDI name of the data source looked up below.
		String DATASOURCE_CONTEXT = (String) prop.get(Constantes.JNDI_CONEXION_BBDD);

		Connection conn = null;
		try {
			Context initialContext = new InitialContext();
			DataSource datasource = (DataSource) initialContext.lookup(DATASOURCE_CONTEXT);
			// Callers get null, after a log entry, in three cases: the lookup yields no data
			// source, the name cannot be resolved, or the data source cannot supply a connection.
			if (datasource != null) {
				conn = datasource.getConnection();
			} else {
				log.error("Error al buscar datasource");
			}
		} catch (NamingException ex) {
			log.error("--ERROR; lanzarExcepcion Causa: Error al conectar al datasource " + DATASOURCE_CONTEXT + ": " + ex);
		} catch (SQLException ex) {
			log.error("--ERROR; lanzarExcepcion Causa: Error al conectar al datasource " + DATASOURCE_CONTEXT + ": " + ex);
		}
		return conn;
	}

	/**
	 * 
	 * @param rs
	 */
	public static void cerrarResultSet(ResultSet rs) {
		// Null is ignored; a close failure is logged with its stack trace and not thrown.
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + Lan6UtilExcepcionGE.escribirStackTrace(e));
		}
	}

	/**
	 * 
	 * @param stmt
	 */
	public static void cerrarStatement(Statement stmt) {
		// Works the same way as cerrarResultSet; it also accepts PreparedStatement and
		// CallableStatement objects, since both are Statements.
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + Lan6UtilExcepcionGE.escribirStackTrace(e));
		}
	}

	/**
	 * 
	 * @param pstmt
	 */
	public static void cerrarPreparedStatement(PreparedStatement pstmt) {
		try {
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException e) {
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + Lan6UtilExcepcionGE.escribirStackTrace(e));
		}
	}

	/**
	 * 
	 * @param cstmt
	 */
	public static void cerrarCallableStatement(CallableStatement cstmt) {
		try {
			if (cstmt != null) {
				cstmt.close();
			}
		} catch (SQLException e) {
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + Lan6UtilExcepcionGE.escribirStackTrace(e));
		}
	}

	/**
	 * 
	 * @param conn
	 */
	public static void cerrarConexionBBDD(Connection conn) {
		// Catches any Exception, not only SQLException, so even a runtime failure during close is
		// only logged.
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
			log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + Lan6UtilExcepcionGE.escribirStackTrace(e));
		}
	}
}
