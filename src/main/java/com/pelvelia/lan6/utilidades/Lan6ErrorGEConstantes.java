/*
 * Holds error identifiers and matching messages for error beans and exceptions. Most codes have
 * the form "ID-description". Lan6ExcepcionGE splits a bean's code on "-": the trimmed first part
 * becomes the code, and the second part is put before the bean message.
 */
package com.pelvelia.lan6.utilidades;

public class Lan6ErrorGEConstantes {
		
	//Constantes para introducir en campo systemId
	public static final String SYS_GESTION_ERRORES		= "SYS_GESTION_ERRORES";	
	/**
	 * This is a placeholder system id, and it is not in the "ID-description" form.
	 */
	public static final String SYS_NO_PROCEDE	= "NO PROCEDE";
	public static final String COD_ENVIO_MAIL_001		= "COD_ENVIO_MAIL_001-Error al Enviar Mail";
	public static final String MEN_ENVIO_MAIL_001		= "Error al enviar correo electrónico cuando se ha producido un error en el sistema";
	public static final String COD_ERROR_BBDD_NULO		= "COD_ERROR_BBDD_NULO-Error de Base de Datos";
	public static final String MEN_ERROR_BBDD_NULO		= "Error producido por recepción de campo nulo en grabación de error en BBDD";
	
	/**
	 * The retramitación codes pair by number with the MEN_RETRAMITACION messages below.
	 */
	public static final String RETRAMITACION_01		= "RETRAMITACION_01-Error Genérico";
	public static final String RETRAMITACION_02		= "RETRAMITACION_02-Parámetro no válido";
	public static final String RETRAMITACION_03		= "RETRAMITACION_03-Campo CLOB vacío";
	public static final String RETRAMITACION_04		= "RETRAMITACION_04-NO DATA FOUND";
	public static final String RETRAMITACION_05		= "RETRAMITACION_05-Error de BBDD";
	public static final String RETRAMITACION_06		= "RETRAMITACION_06-Error llamada a WS";
	
	public static final String MEN_RETRAMITACION_01		= "Se ha procucido un error fatal en la Retramitación. ";
	public static final String MEN_RETRAMITACION_02		= "El parámetro idError es nulo o no es válido. ";
	public static final String MEN_RETRAMITACION_03		= "El campo CLOB no contiene ningún texto. ";
	public static final String MEN_RETRAMITACION_04		= "No existe el registro para el idError pasado como argumento. ";
	public static final String MEN_RETRAMITACION_05		= "Error de Base de Datos. ";
	public static final String MEN_RETRAMITACION_06		= "Error producido en la llamada al Web Service de Retramitación. ";
	
	public static final String CONSULTAR_REGERROR			= "CONS_REGERROR_01-Error al consultar REGERROR: ";
	public static final String MEN_CONSULTAR_REGERROR		= "Error al consultar la tabla de registro de errores. ";
	
	/**
	 * As used by Lan6ConfiguracionGE, the code becomes "CONFIG_MANAGER_001", and the message
	 * becomes " Error al recuperar las configuraciones: " followed by the exception's toString.
	 */
	public static final String CONFIG_MANAGER_SERVICIO	= "CONFIG_MANAGER_001 - Error al recuperar las configuraciones: ";

}
