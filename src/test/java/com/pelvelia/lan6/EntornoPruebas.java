package com.pelvelia.lan6;

import com.pelvelia.lan6.dao.GestionErroresDAO;
import com.pelvelia.lan6.errores.bean.ErrorBean;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;
import com.pelvelia.lan6.stubs.ServidoresStub;
import com.pelvelia.lan6.utilidades.Lan6ConfiguracionGE;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Starts the stand-ins in-process and points the settings at an in-memory database of this test
 * run; each call puts the settings back as the ConfigManager served them.
 */
public class EntornoPruebas {

	/**
	 * Snapshot of the served settings, taken once per JVM and shared by all tests.
	 */
	private static Properties servidas;

	public interface Accion {
		void ejecutar() throws Exception;
	}

	public static synchronized Properties arrancar() throws Exception {
		ServidoresStub.arrancar();
		// Tests count the received mails, so every test starts with empty mailboxes.
		ServidoresStub.correo.purgeEmailFromAllMailboxes();
		Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
		// Cloned only on the first call, so later resets restore the served values, not values an
		// earlier test changed.
		if (servidas == null) {
			servidas = (Properties) prop.clone();
			// DB_CLOSE_DELAY=-1 keeps the in-memory database between connections, and MODE=Oracle
			// accepts Oracle syntax. H2 runs INIT on every connection, so the script must tolerate
			// being run again.
			servidas.setProperty("lan6.gestion.errores.url.conexion.bbdd", "jdbc:h2:mem:pruebas;DB_CLOSE_DELAY=-1;MODE=Oracle;"
					+ "INIT=RUNSCRIPT FROM 'classpath:lan6GestionErrores.sql'");
		}
		// Refilled in place because the code under test holds this same Properties object. Keys a
		// test added are dropped.
		prop.clear();
		prop.putAll(servidas);
		return prop;
	}

	/** Runs the statement and gives the first row of its result as text, or null. */
	public static String[] sql(String sql, Object... parametros) throws Exception {
		try (Connection conn = GestionErroresDAO.abrirConexionBBDD(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < parametros.length; i++) {
				ps.setObject(i + 1, parametros[i]);
			}
			// Statements without a result set, such as MERGE, return null.
			if (!ps.execute()) {
				return null;
			}
			try (ResultSet rs = ps.getResultSet()) {
				if (!rs.next()) {
					return null;
				}
				String[] fila = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < fila.length; i++) {
					// A SQL NULL comes back as a null element.
					fila[i] = rs.getString(i + 1);
				}
				return fila;
			}
		}
	}

	/** What the action writes to the console and to the log. */
	public static String salida(Accion accion) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream original = System.out;
		PrintStream captura = new PrintStream(bytes, true, "UTF-8");
		// Only the message text is captured, so log lines can be matched like console output.
		WriterAppender log = new WriterAppender(new PatternLayout("%m%n"), captura);
		System.setOut(captura);
		Logger.getRootLogger().addAppender(log);
		try {
			accion.ejecutar();
		} finally {
			Logger.getRootLogger().removeAppender(log);
			System.setOut(original);
		}
		return bytes.toString("UTF-8");
	}

	/** An error with a message, code, procedure, rules and xmlValue. */
	public static ErrorBean error(String idError, List<ReglaSuscripcion> reglas, String xmlValue) {
		ErrorBean error = new ErrorBean();
		error.setMensajeError("Error de prueba");
		error.setIdError(idError);
		error.setIdProcedimiento("PROC_PRUEBA");
		error.setReglasSuscripcion(reglas);
		error.setXmlValue(xmlValue);
		return error;
	}

	/** Rules from name, value pairs. */
	public static List<ReglaSuscripcion> reglas(String... nombresYValores) {
		List<ReglaSuscripcion> reglas = new ArrayList<ReglaSuscripcion>();
		// Arguments go as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last name; ("a","1","b","2") gives two rules.
		for (int i = 0; i < nombresYValores.length; i += 2) {
			ReglaSuscripcion regla = new ReglaSuscripcion();
			regla.setNombre(nombresYValores[i]);
			regla.setValor(nombresYValores[i + 1]);
			reglas.add(regla);
		}
		return reglas;
	}
}
