/*
 * Holds one lazily built, process-wide set of properties fetched from a remote configuration web
 * service. On the first construction, a classpath properties file gives the service's WSDL path
 * and a local-or-server environment flag, and both are kept in static fields. The constructor then
 * gets a service port, asks for every key of the same properties file, and parses the JSON reply
 * into a Properties object. Any failure is logged and rethrown as a Lan6GestErrorestExcepcion,
 * which getCurrentInstance wraps in a RuntimeException. recuperarLocalServidor reads the flag on
 * its own and does not touch the singleton.
 */
package com.pelvelia.lan6.utilidades;

import com.google.gson.Gson;

import es.pelvelia.lan6.config.WSLan6ConfigManager;
import es.pelvelia.lan6.config.WSLan6ConfigManager_Service;
import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.xml.namespace.QName;

public class Lan6ConfiguracionGE {
	
	private Properties properties = null;

	/**
	 * It is volatile so the unsynchronized null check in getCurrentInstance sees only a fully
	 * constructed object.
	 */
	private static volatile Lan6ConfiguracionGE instance = null;
	
	/**
	 * An empty value means the classpath file has not been read yet; once filled, it is shared by
	 * later constructions and by getWSLan6ConfigManagerPort.
	 */
	private static String rutaConfigManager = "";
	
	/**
	 * It keeps the server default until the classpath file is read, and it then falls back to that
	 * default when the key is absent.
	 */
	private static String entornoLocalServidor 	= Constantes.MAIL_SMTP_ENTORNO_SERVIDOR;
	protected static final org.apache.log4j.Logger log	= org.apache.log4j.Logger.getLogger(Lan6ConfiguracionGE.class);
	
	private Lan6ConfiguracionGE() throws Exception {
		try {
			
			// The classpath file is read only while the static WSDL path is still empty; later
			// instances reuse the stored path and environment.
			if(rutaConfigManager == null || "".equals(rutaConfigManager)){
				// 1.- Extraemos el valor de  URL_WSDL_CONFIG_MANAGER (ruta del WSDL)
				Properties props = new Properties();
				try (InputStream fichero = Thread.currentThread().getContextClassLoader().getResourceAsStream(Constantes.RUTA_PROPERTIES_G_ERR)) {
					props.load(fichero);
				}
				rutaConfigManager = props.getProperty("URL_WSDL_CONFIG_MANAGER");
				// 2.- Extraemos el valor de LOCAL_SERVIDOR
				entornoLocalServidor = props.getProperty(Constantes.MAIL_SMTP_ENTORNO_LOC_SERV_PROP, Constantes.MAIL_SMTP_ENTORNO_SERVIDOR);
			}
			
			properties = new Properties();
			// 3.- LLamanos al ConfigManager para recuperar los Properties
			WSLan6ConfigManager wsLan6ConfigManager = getWSLan6ConfigManagerPort();
			String strProperties = null;
			// The environment is sent to the service only when the stored flag equals the local
			// constant, ignoring case; otherwise the plain lookup is used, and both ask for all
			// keys with "*".
			if (entornoLocalServidor != null && Constantes.MAIL_SMTP_ENTORNO_LOCAL.equalsIgnoreCase(entornoLocalServidor)) {
				strProperties = wsLan6ConfigManager.getPropertiesEntorno(Constantes.RUTA_PROPERTIES_G_ERR, "*",entornoLocalServidor);
			}else{
				strProperties = wsLan6ConfigManager.getProperties(Constantes.RUTA_PROPERTIES_G_ERR, "*");
			}
			// The service returns the properties as JSON text, and Gson maps it onto a Properties
			// object, replacing the empty one created above.
			properties = new Gson().fromJson(strProperties,Properties.class);
			
		} catch (Exception ex) {
			
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);
			log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " + trazaError );			
									
			// Every failure in the constructor, including the classpath read and port creation,
			// ends here: the code becomes CONFIG_MANAGER_SERVICIO, the alert type is
			// FUNCTIONAL_ALERT, and the stack trace is only logged.
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(
					  UtilGE.getComillasSiNull(ex.getCause())
					, ex.getMessage()
					, ""
					, Lan6ErrorGEConstantes.SYS_GESTION_ERRORES
					, Lan6ErrorGEConstantes.CONFIG_MANAGER_SERVICIO
					, ex.toString(),Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			
		throw new Lan6GestErrorestExcepcion(lan6ErrorBean,ex);
		} 
		
	}
	/**
	 * This uses double-checked locking; if construction fails, instance stays null, so the next
	 * call tries again.
	 */
	public static Lan6ConfiguracionGE getCurrentInstance() {

		if ( instance == null ){
			try{		
				synchronized (Lan6ConfiguracionGE.class){
					if ( instance == null ){
						instance = new Lan6ConfiguracionGE();
					}
				}
			}catch (Exception e) {
				throw new RuntimeException(e);
			}
		} 
		return instance;
	}
	
	/**
	 * Every caller gets the same Properties object that was loaded once at construction.
	 */
	public Properties get() {
		return properties;
	}
	
	
	/**
	 * The server default is returned unless entorno equals ENTORNO_DES. In that case the file's
	 * value is returned, which is null when the key is missing, and a read error falls back to the
	 * default.
	 */
	public static String recuperarLocalServidor(String entorno){
		// 1.- Extraemos el valor de LOCAL_SERVIDOR
		String entornoLocalServidor	= Constantes.MAIL_SMTP_ENTORNO_SERVIDOR;
	if(Constantes.ENTORNO_DES.equalsIgnoreCase(entorno)){
		try {
				Properties prop = new Properties();
				try (InputStream fichero = Thread.currentThread().getContextClassLoader().getResourceAsStream(Constantes.RUTA_PROPERTIES_G_ERR)) {
					prop.load(fichero);
				}
				entornoLocalServidor = prop.getProperty(Constantes.MAIL_SMTP_ENTORNO_LOC_SERV_PROP);
		} catch (Exception e) {

			  entornoLocalServidor	= Constantes.MAIL_SMTP_ENTORNO_SERVIDOR;
		}
	}
	     
	return entornoLocalServidor;
	}
	
	private static WSLan6ConfigManager getWSLan6ConfigManagerPort() throws Exception{
		WSLan6ConfigManager_Service service = null;
		WSLan6ConfigManager port = null;
	    try {
    	// java.net.URL resolves rutaConfigManager against the directory of the service class, so a
    	// relative path stays inside that package and an absolute URL replaces the base.
    	URL baseUrl = WSLan6ConfigManager_Service.class.getResource(".");
    	URL url = new URL(baseUrl, rutaConfigManager);
    	service = new WSLan6ConfigManager_Service(url,new QName("http://es.pelvelia.lan6.config", "WSLan6ConfigManager"));		
		port = service.getWSLan6ConfigManager();
			    		 
		return port;
			    	
	    } catch (Exception e) {
		        log.error("--ERROR; lanzarExcepcion Causa: " + "Error al recuperar las configuraciones del ConfigManager: " + e );
		        e.printStackTrace();
			    // The exception is rethrown after logging so the constructor wraps it in its error
			    // bean.
			    throw e;
		}

	}
}
