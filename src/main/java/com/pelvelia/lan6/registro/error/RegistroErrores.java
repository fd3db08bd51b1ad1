package com.pelvelia.lan6.registro.error;

import com.pelvelia.lan6.dao.ErroresDAO;
import com.pelvelia.lan6.dao.GestionErroresDAO;
import com.pelvelia.lan6.errores.bean.DatosMail;
import com.pelvelia.lan6.errores.bean.ErrorBean;
import com.pelvelia.lan6.errores.bean.IdenErrBean;
import com.pelvelia.lan6.utilidades.Constantes;
import com.pelvelia.lan6.utilidades.EnvioMails;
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
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;

import org.apache.log4j.Logger;

public class RegistroErrores{

	/** The Constant logger. */
	protected static final Logger log = Logger.getLogger(RegistroErrores.class);
	
	/**
	 * Registro error.
	 * Método principal que graba el error en la BBDD y si es crítico envia un e-mail con la incidencia
	 *
	 * @param errorBean the error bean
	 * @return identificadores de los registros de error grabados, separados por comas
	 */
	public static String registroError(ErrorBean errorBean){
		
		String retorno="";
		IdenErrBean idenErrBean=null;
		DatosMail datosMail=new DatosMail();
		ErrorBean errorBeanMail = new ErrorBean();
		ErrorBean errorBeanparam = errorBean ;
		boolean existeProperties=false;
		String entornoEjecucion="";
		String entornoLocalServidor="";
		String propCriticidad="";
		boolean existeCriticidad=false;
		Clob clSolicitud=null;
		boolean avisoCaidaDokusi=false;
		boolean errorDeDokusi=false;
		String erroresCaidaDokusi="";
		int numeroErroresParaAvisarCaidaDokusi=50;
		String numeroErroresParaAvisarCaidaDokusiString="";
		int numeroDeErroresPorDokusiHoy=0;
		
		// Any failure reading configuration leaves entornoLocalServidor empty, so the connection
		// below is opened by JNDI and no criticality mail is sent unless the database step also
		// fails.
		try{
			//Recuperamos los parametros de configuración desde el fichero properties
			Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
			
			//Si no existe entorno de ejecución, escribimos un valor por defecto
			entornoEjecucion = (String)prop.get(Constantes.MAIL_SMTP_ENTORNO); //String entorno de ejecución, ejemplo: DESARROLLO, PRE-PRODUCCION....
			if(entornoEjecucion==null||"".equals(entornoEjecucion)){
				entornoEjecucion=Constantes.MAIL_SMTP_NIVEL_ENTORNO_POR_DEFECTO;
			}
			entornoLocalServidor = Lan6ConfiguracionGE.recuperarLocalServidor(entornoEjecucion); //String cuándo es LOCAL y cuando SERVIDOR
	
			//Si no existe criticidad, escribimos un valor por defecto
			propCriticidad = (String)prop.get(Constantes.MAIL_SMTP_NIVEL_CRITICIDAD);   //String criticidades, ejemplo: 1,2,3 (Bloqueante,Grave,Leve....)
			if(propCriticidad==null||"".equals(propCriticidad)){
				propCriticidad=Constantes.MAIL_SMTP_NIVEL_CRITICIDAD_POR_DEFECTO;
			}
			
			//Recuperamos los codigos de error para los cuáles se debe avisar de la caída de Dokusi y número de errores para los
			//cuáles tenemos que avisar
			erroresCaidaDokusi = (String)prop.get(Constantes.MAIL_SMTP_CODIGO_ERRORES_AVISO_CAIDA_DOKUSI);
			if(erroresCaidaDokusi==null){
				erroresCaidaDokusi = "";
			}
			numeroErroresParaAvisarCaidaDokusiString = (String)prop.get(Constantes.MAIL_SMTP_NUMERO_ERRORES_AVISO_CAIDA_DOKUSI);
			if(numeroErroresParaAvisarCaidaDokusiString!=null && !"".equals(numeroErroresParaAvisarCaidaDokusiString)){
				// A non-numeric value throws here and lands in the catch below, discarding the
				// settings already read in this block.
				numeroErroresParaAvisarCaidaDokusi=Integer.parseInt(numeroErroresParaAvisarCaidaDokusiString);
			}
			existeProperties=true;
		}catch (Exception e1) {
			//-----------------------------------------------------------------------------------------------------------------------
        	//-- Ha fallado la lectura del fichero lan6GestionErrores.properties; recuperamos la información que podamos
        	//-- para registrar también este fallo en la BBDD.
         	//-----------------------------------------------------------------------------------------------------------------------
			String trazaError=Lan6UtilExcepcionGE.escribirStackTrace(e1);
			log.error("--ERROR; lanzarExcepcion Causa: " +e1.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " +e1.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " +trazaError);
        	Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(
					UtilGE.getComillasSiNull(e1.getCause()), //String causa
					e1.getMessage(),                         //String mensajeError
					trazaError,                              //String traza
					Lan6ErrorGEConstantes.SYS_GESTION_ERRORES,  //String idAplicacion
					Lan6ErrorGEConstantes.COD_ENVIO_MAIL_001,   //String idError
					Lan6ErrorGEConstantes.MEN_ENVIO_MAIL_001,   //String descError
					Lan6ExcepcionGE.FUNCTIONAL_ALERT);        //Criticidad
        	Lan6GestErrorestExcepcion lan6GestErrorestExcepcion = new Lan6GestErrorestExcepcion (lan6ErrorBean, e1); 
			errorBeanMail.setMensajeError(Lan6ErrorGEConstantes.MEN_ENVIO_MAIL_001);
			errorBeanMail.setMensajeExcepError(e1.getMessage());
			errorBeanMail.setCausa(UtilGE.getComillasSiNull(e1.getCause()));
			errorBeanMail.setTraza(trazaError); 
			errorBeanMail.setIdProcedimiento(Lan6ErrorGEConstantes.SYS_NO_PROCEDE);
			// errorBeanMail gets a non-empty id only on this path or from a failed send, and that
			// id later triggers a second database insert describing this failure.
			errorBeanMail.setIdError(lan6GestErrorestExcepcion.getCodes().get(0)); 
			errorBeanMail.setIdClave("");
			errorBeanMail.setIdFlexia(Lan6ErrorGEConstantes.SYS_NO_PROCEDE); 
			errorBeanMail.setSistemaOrigen(Lan6ErrorGEConstantes.SYS_GESTION_ERRORES); 
			errorBeanMail.setSituacion(EnvioMails.class.getName() + ".enviarMail");
			errorBeanMail.setErrorLog(Constantes.LOG_LAN6GESTIONERRORES);
			errorBeanMail.setObservaciones("Error por fallo de fichero \"lan6GestionErrores.properties\"");
		}
		
		Connection conn=null;
		boolean errorBBDD=false;
		int idRegError=0;
		String fechaHora = 	Lan6FechaUtils.obtenerFechaStringCalendar(Calendar.getInstance(), Lan6FechaUtils.FORMATO_FECHA_dd_MM_yyyy_hh_mm_ss_SS);
		try{
			//----------------------------------------------------------------------------------------------------------------------
        	//-- Abrimos la conexión con la BBDD y completamos los datos del error
	    	//----------------------------------------------------------------------------------------------------------------------
			if(entornoLocalServidor.equalsIgnoreCase(Constantes.MAIL_SMTP_ENTORNO_LOCAL)){
				conn = GestionErroresDAO.abrirConexionBBDD();
			}else{
				conn = GestionErroresDAO.abrirConexionBBDDPorJNDI();
			}
			// A null idenErrBean means the error code is not in the master table; eliminaNulos
			// then rewrites the id to COD_ERROR_NO_REGISTRADO and criticality falls back to "1".
			idenErrBean=ErroresDAO.getErrorMaestro(errorBeanparam.getIdError(),conn);
			// Must run before esErrorPorCaidaDokusi, because that calls contains on the id and
			// would throw on a null id.
			errorBeanparam = eliminaNulos(errorBeanparam,idenErrBean);
			errorBeanparam = controlaLongString(errorBeanparam);
			errorBeanparam.setFechaError(fechaHora);
			existeCriticidad=getExisteCriticidad(idenErrBean,propCriticidad);
			String descCriticidad = getDescripcionCriticidad(idenErrBean);
			errorBeanparam.setDescCriticidad(descCriticidad);
			
			if(errorBeanparam.getReglasSuscripcion()!=null){
		    	String xmlSolicitud = UtilGE.convierteRegSuscripXML(errorBeanparam.getReglasSuscripcion(),errorBeanparam.getXmlValue());
		    	clSolicitud = UtilGE.convierteXMLACLOB(xmlSolicitud,conn);
			}
			
			//Comprobación si se debe avisar de una caída de Dokusi
			errorDeDokusi = esErrorPorCaidaDokusi(errorBeanparam.getIdError(),erroresCaidaDokusi);
			if(errorDeDokusi){
				log.info("****Errores configurados para aviso de caida Dokusi: "+numeroErroresParaAvisarCaidaDokusi);
				numeroDeErroresPorDokusiHoy = ErroresDAO.getNumeroErroresDokusi(erroresCaidaDokusi,conn);
				// The warning fires each time today's count is an exact multiple of the threshold,
				// e.g. with 50 at counts 50, 100, 150, not once; a threshold of 0 from the
				// properties makes this modulo throw ArithmeticException, which nothing here
				// catches.
				int resto = numeroDeErroresPorDokusiHoy%numeroErroresParaAvisarCaidaDokusi;
				if((resto==0) && (numeroDeErroresPorDokusiHoy!=0)){
					log.info("****CAIDA DOKUSI****");
					avisoCaidaDokusi=true;
				}
			}
			
			// The new record id is taken from the sequence here, before any mail is sent, so the
			// mail body can quote the same id the row will later be stored with.
			idRegError=ErroresDAO.getSiguienteIdRegErr(conn);

		} catch (SQLException se) {
			//Si no se ha podido grabar en BBDD el error, debe enviarse un mail para dar cuenta de la incidencia
			String trazaError=Lan6UtilExcepcionGE.escribirStackTrace(se);
			log.error("--ERROR; lanzarExcepcion Causa: " +se.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " +se.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " +trazaError);
			errorBeanparam.setObservaciones("Se ha producido un error de conexión en la Base de Datos al grabar el error en Gestión de errores, se envía mail para dar cuenta del mismo. \r" +  
											"Mensaje: " + se.getMessage() + "   " + "\r" + 
											"Observaciones originales: " + errorBeanparam.getObservaciones());
			errorBBDD=true;
		
		}
		
		//------------------------------------------------------------------------------------------------------------------
    	//-- Si se trata de una caída de Dokusi, siempre se enviará un mail lo vengamos como lo vengamos ejecutando.
    	//--Se avisa también de la última incidencia registrada en la bbdd de ese tipo.
    	//------------------------------------------------------------------------------------------------------------------
		if(avisoCaidaDokusi){
			datosMail = EnvioMails.getReceptores(idenErrBean);
			StringBuilder cabecera = new StringBuilder();
			cabecera.append("\r \r \t \t \t \t ¡¡¡¡¡¡ATENCIÓN!!!!!! \r \r");
			cabecera.append("Por ahora, hoy se han registrado ").append(numeroDeErroresPorDokusiHoy).append(" incidencias ");
			cabecera.append("para los códigos de error: ").append(erroresCaidaDokusi).append(". ");
			cabecera.append("Seguramente haya algún problema con Dokusi. Se recomienda revisar los errores. A continuación se muestra el último error de este tipo: \n \n");
	    	String cuerpoMsg = componerCuerpoMensaje(cabecera.toString(),errorBeanparam,entornoEjecucion,idRegError);
	    	datosMail.setMensajeAviso(cuerpoMsg); 
	    	ErrorBean errorEnvio=EnvioMails.enviarMail(datosMail,idRegError);
	    	if(errorEnvio.getIdError()!=null){
	    		errorBeanMail=errorEnvio;
	    	}
		}

    	//----------------------------------------------------------------------------------------------------------------------
    	//-- Para las incidencias con criticidad configurada, solo enviaremos un mail si estamos en entorno de SERVIDOR
    	//-- Pero se enviará el mail siempre cuando no se haya podido registrar el error en la base de datos
    	//----------------------------------------------------------------------------------------------------------------------
		boolean avisoPorCriticidad = existeProperties&&existeCriticidad&&Constantes.MAIL_SMTP_ENTORNO_SERVIDOR.equalsIgnoreCase(entornoLocalServidor);
		if(avisoPorCriticidad||errorBBDD){
	    	
	    	datosMail = EnvioMails.getReceptores(idenErrBean);
	    	String cabecera = "Se ha registrado la siguiente incidencia: \n \n";
	    	String cuerpoMsg = componerCuerpoMensaje(cabecera,errorBeanparam,entornoEjecucion,idRegError);
	    	datosMail.setMensajeAviso(cuerpoMsg); 
	    	ErrorBean errorEnvio=EnvioMails.enviarMail(datosMail,idRegError);
	    	if(errorEnvio.getIdError()!=null){
	    		errorBeanMail=errorEnvio;
	    	}
	    	
		}

		//------------------------------------------------------------------------------------------
		//-- Una vez enviado el mail si procede, se registra el Error en la BBDD.
		//------------------------------------------------------------------------------------------
		try{
			int iteraciones=0;
			String errNotificado="N";
			// A non-empty id on errorBeanMail means sending the mail failed and EnvioMails
			// returned a record describing that failure, so the loop runs a second insert for it;
			// otherwise the mail was sent, or never attempted, and only the original error is
			// stored.
			if(errorBeanMail.getIdError()!=null&&!"".equals(errorBeanMail.getIdError())){
				iteraciones=2;
			}else if (avisoPorCriticidad){
				// "S" marks the error as notified only when its criticality mail went out on
				// SERVIDOR; otherwise it stays "N", even when the Dokusi warning was mailed.
				errNotificado="S"; //Si se envia mail bien:"S".
			}//En otro caso se queda en "N".
			
			ErrorBean errorBeanInsert = null;
			// Iteration 0 always inserts the original error; iteration 1, only when iteraciones is
			// 2, inserts the mail-failure record under a fresh id; iteration 2 returns before
			// inserting, so at most two rows are written per call.
			for(int i=0;i<=iteraciones;i++){
				if(i==0){
					errorBeanInsert=errorBeanparam;
					errorBeanInsert.setFechaError(fechaHora);
					retorno=Integer.toString(idRegError);
				}else{
					if(iteraciones>0&&i==1){
						errorBeanInsert=errorBeanMail;
						errorBeanInsert.setMensajeError(errorBeanInsert.getMensajeError() + " para el Id. Registro de Error: "+idRegError);
						errorBeanInsert = eliminaNulos(errorBeanInsert,idenErrBean);
						errorBeanInsert = controlaLongString(errorBeanInsert);
						errorBeanInsert.setFechaError(fechaHora);
						// The second record gets its own id read after the first insert, so the
						// returned string looks like "120,121"; the XML CLOB stays on the first.
						idRegError=ErroresDAO.getSiguienteIdRegErr(conn);
						retorno = retorno + "," + Integer.toString(idRegError);
					}else{
						if(i==2){
							// Returning here from inside try still runs the finally block, so the
							// connection is closed on this path too.
							return retorno;
						}
					}
				}
				// When the earlier database step failed no rows are written, but the return value
				// still holds the id, which is 0 if it was never obtained.
				if(!errorBBDD){
					ErroresDAO.insertarRegErr(errorBeanInsert,idRegError,errNotificado,conn);
				}
				 if(clSolicitud!=null&&!errorBBDD&&i==0){
			    	ErroresDAO.updateXMLSolicitud(clSolicitud,idRegError,conn);
				 }
			}
		} catch (Exception e2) {
			//Si falla al guardarse en BD, es un fallo no muy grave.
			String trazaError=Lan6UtilExcepcionGE.escribirStackTrace(e2);
			log.error("--ERROR; lanzarExcepcion Causa: " +e2.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " +e2.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " +trazaError);
		} finally{
         	//----------------------------------------------------------------------------------
        	//-- Cerramos la conexión con la BBDD
         	//----------------------------------------------------------------------------------
        	GestionErroresDAO.cerrarConexionBBDD(conn);
         }
		
		return retorno;
	}

	/**
	 * Fills in required fields so the insert does not fail on nulls; each substitution appends a
	 * reason to Observaciones, which may itself start as null and then reads as "null" in the
	 * text.
	 */
	private static ErrorBean eliminaNulos(ErrorBean errorBean,IdenErrBean idenErrBean) {

		if(errorBean.getMensajeError()==null||"".equals(errorBean.getMensajeError())){
				errorBean.setMensajeError("Error de BBDD. El campo \"REG_ERR_MEN\" es nulo");
				errorBean.setObservaciones((errorBean.getObservaciones()==null ? "" : errorBean.getObservaciones() + "\n") + "Error producido por recepción de campo nulo en grabación de error en BBDD- El campo \"REG_ERR_MEN\" es nulo");
		}
		
		if(errorBean.getIdError()==null||"".equals(errorBean.getIdError())){
				errorBean.setIdError(Constantes.COD_ERROR_BBDD_NULO);
				errorBean.setObservaciones(errorBean.getObservaciones() + "\n"+ Constantes.MEN_ERROR_BBDD_NULO + "- Falta el Identificador del Error (REG_ERR_IDEN_ERR_ID) Se ha introducido un Error genérico para continuar");	
		}else{
			//Si el Identificador del Error es distinto de nulo, pero el código del mismo no está registrado
			//en BBDD, entonces introducimos el código de error DESCONOCIDO y el aviso en Observaciones
			if(idenErrBean==null){	
					errorBean.setObservaciones(errorBean.getObservaciones()+ " " + "\n" + Constantes.MEN_ERROR_NO_REGISTRADO + "- El código de error no registrado es: \"" + errorBean.getIdError() + "\" y el mensaje es: \"" + errorBean.getMensajeError() + "\"");
					errorBean.setIdError(Constantes.COD_ERROR_NO_REGISTRADO);
			}
		}
		
		if(errorBean.getIdProcedimiento()==null||"".equals(errorBean.getIdProcedimiento())){
			errorBean.setIdProcedimiento(Constantes.PROC_DESCONOCIDO);
			errorBean.setObservaciones(errorBean.getObservaciones()+ "\n" + "Falta el Identificador del Procedimiento (REG_ERR_ID_PROC) Se ha introducido un Código de Procedimiento genérico para continuar");
		}
		return errorBean;
	}
	
	
	/**
	 * Strips single quotes, '#' and '|' from the free-text fields and cuts every field to one
	 * character below its limit, e.g. a 5000-character message keeps 3999 characters and an id
	 * keeps 24.
	 */
	private static ErrorBean controlaLongString(ErrorBean errorBean){
	
		try{
			if(errorBean.getMensajeError()!=null){
				errorBean.setMensajeError(errorBean.getMensajeError().replaceAll("'", "").replaceAll("#", "").replaceAll("\\|", ""));
				if(errorBean.getMensajeError().length()>4000){
					errorBean.setMensajeError(errorBean.getMensajeError().substring(0,3999));
				}
			}
			if(errorBean.getMensajeExcepError()!=null){
				errorBean.setMensajeExcepError(errorBean.getMensajeExcepError().replaceAll("'", "").replaceAll("#", "").replaceAll("\\|", ""));
				if(errorBean.getMensajeExcepError().length()>4000){
					errorBean.setMensajeExcepError(errorBean.getMensajeExcepError().substring(0,3999));
				}
			}
			if(errorBean.getCausa()!=null){
				errorBean.setCausa(errorBean.getCausa().replaceAll("'", "").replaceAll("#", "").replaceAll("\\|", ""));
				if(errorBean.getCausa().length()>4000){
					errorBean.setCausa(errorBean.getCausa().substring(0,3999));
				}
			}
			if(errorBean.getTraza()!=null){
				errorBean.setTraza(errorBean.getTraza().replaceAll("'", "").replaceAll("#", "").replaceAll("\\|", ""));
				if(errorBean.getTraza().length()>4000){
					errorBean.setTraza(errorBean.getTraza().substring(0,3999));
				}
			}
			if(errorBean.getIdProcedimiento()!=null){
				errorBean.setIdProcedimiento(errorBean.getIdProcedimiento().replaceAll("'", "").replaceAll("#", "").replaceAll("\\|", ""));
				if(errorBean.getIdProcedimiento().length()>25){
					errorBean.setIdProcedimiento(errorBean.getIdProcedimiento().substring(0,24));
				}
			}
			// These identifier fields are only truncated; their quotes and separators are kept.
			if(errorBean.getIdError()!=null){
				if(errorBean.getIdError().length()>25){
					errorBean.setIdError(errorBean.getIdError().substring(0,24));
				}
			}
			if(errorBean.getIdClave()!=null){
				if(errorBean.getIdClave().length()>32){
					errorBean.setIdClave(errorBean.getIdClave().substring(0,31));
				}
			}
			if(errorBean.getIdFlexia()!=null){
				if(errorBean.getIdFlexia().length()>100){
					errorBean.setIdFlexia(errorBean.getIdFlexia().substring(0,99));
				}
			}
			if(errorBean.getSistemaOrigen()!=null){
				if(errorBean.getSistemaOrigen().length()>32){
					errorBean.setSistemaOrigen(errorBean.getSistemaOrigen().substring(0,31));
				}
			}
			if(errorBean.getSituacion()!=null){
				if(errorBean.getSituacion().length()>100){
					errorBean.setSituacion(errorBean.getSituacion().substring(0,99));
				}
			}
			if(errorBean.getErrorLog()!=null){
				if(errorBean.getErrorLog().length()>32){
					errorBean.setErrorLog(errorBean.getErrorLog().substring(0,31));
				}
			}
			if(errorBean.getEvento()!=null){
				if(errorBean.getEvento().length()>100){
					errorBean.setEvento(errorBean.getEvento().substring(0,99));
				}
			}
			if(errorBean.getObservaciones()!=null){
				errorBean.setObservaciones(errorBean.getObservaciones().replaceAll("'", "").replaceAll("#", "").replaceAll("\\|", ""));
				if(errorBean.getObservaciones().length()>4000){
					errorBean.setObservaciones(errorBean.getObservaciones().substring(0,3999));
				}
			}
		} catch (Exception e) {
			String trazaError=Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error("--ERROR; lanzarExcepcion Causa: " +e.getCause());
			log.error("--ERROR; lanzarExcepcion Mensaje: " +e.getMessage());
			log.error("--ERROR; lanzarExcepcion Traza: " +trazaError);
		} 
		return errorBean;
	}
	
	/**
	 * Obtiene si el error precisa de envío de e-mail.
	 *
	 * @param idenErrBean the iden err bean
	 * @param propCriticidad the prop criticidad
	 * @return the existe criticidad
	 */
	private static boolean getExisteCriticidad(IdenErrBean idenErrBean,String propCriticidad){
		boolean retorno=false;
		String critParam=null;
		// With no criticality on record the error is treated as "1", so it is mailed whenever "1"
		// is in the configured list.
		if((idenErrBean==null)||idenErrBean.getCriticidad()==null||"".equals(idenErrBean.getCriticidad())){
				critParam="1";
		}else{
				critParam=idenErrBean.getCriticidad();
		}
		// This is a substring test on the raw list, not a split on commas, so a configured "12"
		// also matches criticalities "1" and "2".
		if(propCriticidad.contains(critParam)){
				retorno=true;
		}
		return retorno;
	}
	
	
	/**
	 * Obtiene el descripcion de criticidad
	 *
	 * @param idenErrBean
	 * @return descripcion de criticidad 
	 */
	private static String getDescripcionCriticidad(IdenErrBean idenErrBean){
		String descCriticidad="";
		//Criticidad...1:Bloqueante 2:Grave 3: Leve 4:Informativo
		if((idenErrBean!=null)&&idenErrBean.getCriticidad()!=null&&!"".equals(idenErrBean.getCriticidad())){
			if("1".equals(idenErrBean.getCriticidad())){
				descCriticidad="Bloqueante";
			}else{
				if("2".equals(idenErrBean.getCriticidad())){
					descCriticidad="Grave";
				}else{
					if("3".equals(idenErrBean.getCriticidad())){
						descCriticidad="Leve";
					}else{
						if("4".equals(idenErrBean.getCriticidad())){
							descCriticidad="Informativo";
						}
					}
				}
			}
		}
		return descCriticidad;
	}
	
	
	/**
	 * Se comprueba si el error que se ha registrado es un error por caida de Dokusi 
	 * para después comprobar si se debe enviar mail de aviso.
	 * @param codigoError
	 * @param erroresCaidaDokusi
	 * @return boolean
	 */
	private static boolean esErrorPorCaidaDokusi(String codigoError,String erroresCaidaDokusi){
		
		boolean errorPorDokusi = false;
		// Also a substring test: a code that is part of a longer configured code matches, and an
		// empty configured list matches only an empty id.
		if(erroresCaidaDokusi.contains(codigoError)){
			errorPorDokusi = true;
			log.info("Se debe comprobar si hay caida de dokusi");
		}else{
			log.info("No se debe comprobar si hay caida de dokusi");
		}
		return errorPorDokusi;
	}
	
	
	
	/**
	 * Shared body for both mail types; it reads the already-cleaned bean, so the mail shows the
	 * same substituted ids and truncated text that get stored.
	 */
	private static String componerCuerpoMensaje(String cabecera,ErrorBean errorBeanparam,String entornoEjecucion,int idRegError){
	    	StringBuilder cuerpoMsg = new StringBuilder();
	    	cuerpoMsg.append(cabecera);
			cuerpoMsg.append("Entorno: ").append(entornoEjecucion).append(" ").append("\r");
			cuerpoMsg.append("Fecha y Hora: ").append(errorBeanparam.getFechaError()).append(" ").append("\r");
			cuerpoMsg.append("ID. Registro: ").append(idRegError).append(" ").append("\r");
	    	cuerpoMsg.append("COD Error: ").append(errorBeanparam.getIdError()).append(" ").append("\r");
			cuerpoMsg.append("Descripción: ").append(errorBeanparam.getDescError()).append(" ").append("\r");
			cuerpoMsg.append("Criticidad: ").append(errorBeanparam.getDescCriticidad()).append(" ").append("\r");
			cuerpoMsg.append("ID. Procedimiento: ").append(errorBeanparam.getIdProcedimiento()).append(" ").append("\r");
			cuerpoMsg.append("OID: ").append(errorBeanparam.getIdClave()).append(" ").append("\r");
			cuerpoMsg.append("ID. Flexia: ").append(errorBeanparam.getIdFlexia()).append(" ").append("\r");
			cuerpoMsg.append("Mensaje de Error: ").append(errorBeanparam.getMensajeError()).append(" ").append("\r");
			cuerpoMsg.append("Causa: ").append(errorBeanparam.getCausa()).append(" ").append("\r");
			cuerpoMsg.append("Sistema de Origen: ").append(errorBeanparam.getSistemaOrigen()).append(" ").append("\r");
			cuerpoMsg.append("Método: ").append(errorBeanparam.getSituacion()).append(" ").append("\r");
			cuerpoMsg.append("Log: ").append(errorBeanparam.getErrorLog()).append(" ").append("\r");
			cuerpoMsg.append("Evento: ").append(errorBeanparam.getEvento()).append(" ").append("\r");
			cuerpoMsg.append("Observaciones: ").append(errorBeanparam.getObservaciones()).append(" ").append("\r");
			cuerpoMsg.append("Mensaje de Excepción: ").append(errorBeanparam.getMensajeExcepError()).append(" ").append("\r");
			cuerpoMsg.append("Traza: ").append(errorBeanparam.getTraza());
			return cuerpoMsg.toString();
	}


	
}
