/*
 * Shared string constants for the error-management application: result codes, property file and
 * key names, mail settings, log message prefixes, XML tag pairs and event identifiers with their
 * readable labels. The code shown uses them in two ways. RetramitacionMasiva compares result codes
 * and event identifiers with equals, so these values must match exactly what the database and web
 * service return. EnvioMails uses the mail keys to read settings from the configuration properties
 * and to set system properties.
 */
package com.pelvelia.lan6.utilidades;

public class Constantes {
	
	//============================================== CONSTANTES ==============================================
	public static final String APP_NAME = "lan6RegistroErrores";
	public static final String LOG_LAN6GESTIONERRORES = "lan6RegistroErrores.log";
	//Resultados WS de Tramitación (por si se usan en alguna clase de Gestion de Errores...)
	public static final String RESULTADO_OK = "OK";
	/**
	 * RESULTADO_OK and RESULTADO_KO are compared by exact value: in the mass retry only "OK" is
	 * counted as retried, and "KO" is the default result for events that are not retried.
	 */
	public static final String RESULTADO_KO = "KO"; 
	
	//============================================== RUTAS FICHEROS PROPERTIES ==============================================
	public static final String RUTA_PROPERTIES_G_ERR = "lan6GestionErrores.properties";
	/**
	 * The keys from here on are property names, not the connection values.
	 */
	public static final String JNDI_CONEXION_BBDD = "lan6.gestion.errores.jndi.conexion.bbdd";
	public static final String URL_CONEXION_BBDD = "lan6.gestion.errores.url.conexion.bbdd";
	public static final String USER_CONEXION_BBDD = "lan6.gestion.errores.conexion.bbdd.user";
	public static final String PASSWORD_CONEXION_BBDD = "lan6.gestion.errores.conexion.bbdd.password";
	public static final String URL_CONEXION_WS = "lan6.gestion.errores.url.conexion.ws";
	public static final String PREFIX_CONEXION_WS = "lan6.gestion.errores.prefix.conexion.ws";		
	public static final String TARGET_NAMESPACE_CONEXION_WS = "lan6.gestion.errores.targetnamespace.conexion.ws";
	
	/**
	 * Development-environment identifier.
	 */
	public static final String ENTORNO_DES = "DES";	
	
	// CONSTANTES PARA CORREOS
	public static final String MAIL_SMTP_ENTORNO_LOC_SERV_PROP 		 = "mail.smtp.entorno.local.servidor";
	public static final String MAIL_SMTP_ENTORNO_LOCAL 				= "LOCAL";
	public static final String MAIL_SMTP_ENTORNO_SERVIDOR 			= "SERVIDOR";
	public static final String MAIL_SMTP_NIVEL_CRITICIDAD 			= "mail.nivel.criticidad";
	public static final String MAIL_SMTP_ENTORNO 					= "mail.smtp.entorno.ejecucion";
	/**
	 * EnvioMails skips sending only when this key's value is exactly "false"; a missing key or any
	 * other value, such as "FALSE", leaves mail enabled.
	 */
	public static final String MAIL_SMTP_ACTIVADO 					= "mail.smtp.activado";
	/**
	 * Used twice: to read the host from the configuration and as the key of the JVM system
	 * property that receives it.
	 */
	public static final String MAIL_SMTP_HOST 						= "mail.smtp.host";
	/**
	 * Its value is the JNDI name that EnvioMails looks up to get the mail Session.
	 */
	public static final String MAIL_SMTP_SESSION 					= "mail.smtp.session";
	public static final String MAIL_SMTP_REMITENTE 					= "mail.smtp.remitente";
	/**
	 * The subject is this value, then " - ", the execution environment and " - ID " plus the error
	 * id. For example "Aviso", "DES" and 42 give "Aviso - DES - ID 42". A missing value gives the
	 * text "null".
	 */
	public static final String MAIL_SMTP_ASUNTO 					= "mail.smtp.asunto";
	/**
	 * Used as a key of the JVM system properties set before sending.
	 */
	public static final String MAIL_SMTP_STARTTLS_ENABLE 			= "mail.smtp.starttls.enable";
	/**
	 * A semicolon-separated list of addresses. It is used only when the error definition has no
	 * notice mails of its own.
	 */
	public static final String MAIL_SMTP_RECEPTORES_DEFECTO 		= "mail.smtp.receptores.defecto";
	/**
	 * This default is comma-separated, unlike the semicolon-separated recipient lists.
	 */
	public static final String MAIL_SMTP_NIVEL_CRITICIDAD_POR_DEFECTO 	= "1,2,3,4";
	public static final String MAIL_SMTP_NIVEL_ENTORNO_POR_DEFECTO = "FALTA ENTORNO DE EJECUCIÓN";
	public static final String MAIL_SMTP_CODIGO_ERRORES_AVISO_CAIDA_DOKUSI ="codigo.errores.aviso.caida.dokusi";
	public static final String MAIL_SMTP_NUMERO_ERRORES_AVISO_CAIDA_DOKUSI ="numero.errores.aviso.caida.dokusi";
	
	//MENSAJES ERRORES DE PROPIOS DE REGISTRO DE ERRORES
	public static final String COD_ERROR_BBDD_NULO = "COD_ERROR_BBDD_NULO";
	public static final String MEN_ERROR_BBDD_NULO = "Error producido por recepción de campo nulo en grabación de error en BBDD";
	/**
	 * Error codes and messages for the registry's own failures, not for errors it records.
	 */
	public static final String PROC_DESCONOCIDO 		= "PROC_DESCONOCIDO"; //para aquellos ERRORES producidos en sistemas ajenos a Tramitación cuyo procedimiento no se sabe.
	public static final String COD_ERROR_NO_REGISTRADO = "COD_ERROR_NO_REGISTRADO";
	public static final String MEN_ERROR_NO_REGISTRADO = "El código de error que se está intentando grabar no está registrado en el sistema.";
	
	// MENSAJES .LOG Y ERROR
	public static final String LANZA_EXCEPTION_CAUSA 				= "--ERROR; lanzarExcepcion Causa: ";
	/**
	 * The mass retry builds these same texts inline, so editing them here does not change its log
	 * lines. EnvioMails uses a variant without the space.
	 */
	public static final String LANZA_EXCEPTION_MENSAJE 				= "--ERROR; lanzarExcepcion Mensaje: ";
	public static final String LANZA_EXCEPTION_TRAZA 				= "--ERROR; lanzarExcepcion Traza: ";
	public static final String LANZA_EXCEPTION_PILA_EXCEPTION 		= "--ERROR; lanzarExcepcion Pila Exception: ";	
	/**
	 * Opening and closing tag pairs, written as literal element strings including the angle
	 * brackets.
	 */
	public static final String TAG_REGLAS_SUSC_INI = "<reglasSuscripcion>";
	public static final String TAG_REGLAS_SUSC_FIN = "</reglasSuscripcion>";
	public static final String TAG_NOMBRE_INI = "<nombre>";
	public static final String TAG_NOMBRE_FIN = "</nombre>";
	public static final String TAG_VALOR_INI = "<valor>";
	public static final String TAG_VALOR_FIN = "</valor>";
	public static final String TAG_XMLVALUE_INI = "<xmlValue>";
	public static final String TAG_XMLVALUE_FIN = "</xmlValue>";
	
	//==== IDENTIFICADOR DE LOS EVENTOS ====
	public static final String PRESENTACION_SOLICITUD 			= "PRESENTACION DE SOLICITUD - 1";	
	/**
	 * Event identifiers are matched by full text, including the number suffix. The mass retry
	 * sends only PRESENTACION_SOLICITUD, the identifier just above, to the retry service.
	 */
	public static final String APORTACION_DOCUMENTOS_2 			= "APORTACION DE DOCUMENTOS - 2";	
	public static final String APORTACION_DOCUMENTOS_3 			= "APORTACION DE DOCUMENTOS - 3";	
	public static final String APORTACION_DOCUMENTOS_4 			= "APORTACION DE DOCUMENTOS - 4";	
	public static final String APORTACION_DOCUMENTOS_5 			= "APORTACION DE DOCUMENTOS - 5";	
	public static final String APORTACION_DOCUMENTOS_6 			= "APORTACION DE DOCUMENTOS - 6";	
	public static final String APORTACION_DOCUMENTOS_7 			= "APORTACION DE DOCUMENTOS - 7";	
	public static final String APORTACION_DOCUMENTOS_9 			= "APORTACION DE DOCUMENTOS - 9";	
	public static final String APORTACION_DOCUMENTOS_13 		= "APORTACION DE DOCUMENTOS - 13";	
	public static final String APORTACION_DOCUMENTOS_16 		= "APORTACION DE DOCUMENTOS - 16";	
	public static final String APORTACION_DOCUMENTOS_17 		= "APORTACION DE DOCUMENTOS - 17";	
	public static final String APORTACION_DOCUMENTOS_18 		= "APORTACION DE DOCUMENTOS - 18";	
	/**
	 * These identifiers have no numeric suffix; the notification ones use a suffix after " - ".
	 */
	public static final String LOCATOR_RESULT 					= "LOCATOR_RESULT";	
	public static final String PUBLISH_NOTIFICATION_DELIVERY_RESOL 	= "PUBLISH_NOTIFICATION_DELIVERY - RESOL";	
	public static final String PUBLISH_NOTIFICATION_DELIVERY_REQ_SUB 	= "PUBLISH_NOTIFICATION_DELIVERY - REQ_SUB";
	public static final String PUBLISH_NOTIFICATION_DELIVERY_ACEPT 		= "PUBLISH_NOTIFICATION_DELIVERY - ACEPT";
	public static final String PUBLISH_NOTIFICATION_DELIVERY_RESOL_RECUR 	= "PUBLISH_NOTIFICATION_DELIVERY - RESOL_RECUR";
	public static final String TRANSFORMATION_RESULT 			= "TRANSFORMATION_RESULT";	
	public static final String MANAGE_NOTIFICATION_EXPIRATION 	= "MANAGE_NOTIFICATION_EXPIRATION";
	
	/**
	 * Prefix for the readable event labels that follow. Each *_TXT constant pairs by name with the
	 * identifier above it.
	 */
	public static final String INTRO_EVENTO_TXT 				= "El evento es: ";
	/**
	 * Readable label for PRESENTACION_SOLICITUD.
	 */
	public static final String PRESENTACION_SOLICITUD_TXT 		= "Presentación de Solicitud";
	public static final String APORTACION_DOCUMENTOS_2_TXT 		= "Adjuntar documentación al expediente estándar";
	public static final String APORTACION_DOCUMENTOS_3_TXT 		= "Presentación de Alegaciones";
	public static final String APORTACION_DOCUMENTOS_4_TXT 		= "Subsanación de Recurso";
	public static final String APORTACION_DOCUMENTOS_5_TXT 		= "Presentación de Recurso de Alzada";
	public static final String APORTACION_DOCUMENTOS_6_TXT 		= "Presentación de Desistimiento";
	public static final String APORTACION_DOCUMENTOS_7_TXT 		= "Presentación de Renuncia";
	public static final String APORTACION_DOCUMENTOS_9_TXT 		= "Modificación de los Datos de Notificación";
	public static final String APORTACION_DOCUMENTOS_13_TXT 	= "Modificación de los Datos de Aviso";
	public static final String APORTACION_DOCUMENTOS_16_TXT 	= "Presentación de Recurso Potestativo de Reposición";
	public static final String APORTACION_DOCUMENTOS_17_TXT 	= "Aportación de Documentación en N Instancia";
	public static final String APORTACION_DOCUMENTOS_18_TXT 	= "Subsanación de Documentación";
	public static final String LOCATOR_RESULT_TXT 				= "Generación de Localizador de documento";
	/**
	 * The four PUBLISH_NOTIFICATION_DELIVERY labels are listed in a different order from their
	 * identifiers, so match them by name, not by position.
	 */
	public static final String PUBLISH_NOTIFICATION_DELIVERY_REQ_SUB_TXT 	= "Notificación de Requerimiento de Subsanación (Acuse de recibo)";
	public static final String PUBLISH_NOTIFICATION_DELIVERY_RESOL_TXT 		= "Notificación de Resolución (Acuse de recibo)";
	public static final String PUBLISH_NOTIFICATION_DELIVERY_ACEPT_TXT 		= "Notificación de Resolución de Renuncia (Acuse de recibo)";
	public static final String PUBLISH_NOTIFICATION_DELIVERY_RESOL_RECUR_TXT 	= "Notificación de Resolución de Recurso (Acuse de recibo)";
	public static final String TRANSFORMATION_RESULT_TXT 					= "Transformación de documento a PDF/A";
	/**
	 * Label for MANAGE_NOTIFICATION_EXPIRATION, the last identifier.
	 */
	public static final String MANAGE_NOTIFICATION_EXPIRATION_TXT 			= "Expiración de Notificación (Notificación no acusada)";

}
