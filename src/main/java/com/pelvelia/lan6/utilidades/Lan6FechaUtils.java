package com.pelvelia.lan6.utilidades;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Lan6FechaUtils {
	
	protected static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(Lan6FechaUtils.class);
	
	public static String FORMATO_FECHA_dd_MM_yyyy = "dd-MM-yyyy";
	public static String FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss = "dd-MM-yyyy HH:mm:ss";
	public static String FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss_SS = "dd/MM/yyyy HH:mm:ss.SS";
	public static String FORMATO_FECHA_yyyy = "yyyy";		
	
	/**
	 * Obtiene un Calendar en función de un String
	 * @param fecha String con un formato dd-MM-yyyy o dd-MM-yyyy HH:mm:ss
	 * @return	Calendar con la fecha obtenida
	 */
	public static Calendar obtenerCalendar(String fecha) {
		Calendar cal = null;
		try {
			// Slashes become hyphens so "dd/MM/yyyy" input matches the hyphen patterns.
			fecha  = fecha.replaceAll("/", "-");
			cal = Calendar.getInstance();
			// A new formatter on each call, since SimpleDateFormat instances must not be shared
			// between threads.
			SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss);
			// The pattern with time is tried first; date-only input throws ParseException and
			// falls back. Lenient parsing rolls "31-02-2024" into March, and text after a valid
			// prefix is ignored.
			cal.setTime(sdf.parse(fecha));
		}catch (ParseException pe) {
			
			try {
				// If this parse also fails, null is returned, as for a null fecha.
				cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_FECHA_dd_MM_yyyy);
				cal.setTime(sdf.parse(fecha));
			}catch (Exception e) {
				log.error(e.getMessage());
				cal = null;
			}
		}catch (Exception e) {
			log.error(e.getMessage());
		}
		
		return cal;
	}
	
	/**
	 * Obtiene un String en función de un Calendar.
	 * @param fecha Calendar con la fecha
	 * @param formato	Formato para realizar la mascara
	 * @return	String con el formato aplicado
	 */
	public static String obtenerFechaStringCalendar(Calendar fecha, String formato){
		// Returns "" for a null calendar or an invalid pattern.
		String fechaFormat = "";
		try {
			if(fecha != null){
			SimpleDateFormat sdf = new SimpleDateFormat(formato);
			fechaFormat = 	sdf.format(fecha.getTime());
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			fechaFormat = "";
		}
		
		return fechaFormat;
	}
	
	/**
	 * Obtiene un String en función de un Calendar.
	 * Formato por defecto:
	 * FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss
	 * @param fecha Calendar con la fecha
	 * @return	String con el formato aplicado
	 */
	public static String obtenerFechaStringCalendar(Calendar fecha){
		return obtenerFechaStringCalendar(fecha, FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss);
	}
	
}
