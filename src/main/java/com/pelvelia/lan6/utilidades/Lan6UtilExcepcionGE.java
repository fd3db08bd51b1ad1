package com.pelvelia.lan6.utilidades;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Utilidades para las excepciones de Gestión de Errores.
 */
public class Lan6UtilExcepcionGE {

	/**
	 * @param e excepción
	 * @return la traza de la excepción como texto
	 */
	public static String escribirStackTrace(Throwable e) {
		// The text includes the "Caused by" chain. A null argument throws NullPointerException.
		StringWriter traza = new StringWriter();
		e.printStackTrace(new PrintWriter(traza));
		return traza.toString();
	}
}
