package com.pelvelia.lan6.utilidades;

import com.pelvelia.lan6.errores.bean.DatosMail;
import com.pelvelia.lan6.errores.bean.ErrorBean;
import com.pelvelia.lan6.errores.bean.IdenErrBean;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/**
 * Builds and sends warning mails and resolves their recipients. Neither public method throws:
 * failures are logged or returned.
 */
public class EnvioMails {


	protected static final Logger log = Logger.getLogger(EnvioMails.class);
	
	
	 /**
     * Envía el mail de aviso de error usando la sesión de correo obtenida por JNDI.
     * Si el envío falla, devuelve un ErrorBean con los datos del error.
     */
	public static ErrorBean enviarMail(DatosMail datosMail, int idRegError) {
		
		// On success, or when mail is disabled, an empty ErrorBean comes back. Only a failure
		// fills its fields.
		ErrorBean errorBean = new ErrorBean();
		try{
			//propMail: son las propiedades del fichero que tenemos con el metodo get
			Properties propMail = Lan6ConfiguracionGE.getCurrentInstance().get();
			
			
			//COMPROBAMOS QUE LOS MAILS ESTÉN ACTIVADOS
			String mailActivado = (String) propMail.get(Constantes.MAIL_SMTP_ACTIVADO);
			// Only the exact text false disables sending. Null, FALSE or a missing key all let it
			// go on.
			if ( "false".equals(mailActivado) )
					{
						return new ErrorBean(); //No se envía mail si está desactivado el envío.
					}
						
			//El asunto se compone con el entorno de ejecución y el ID de registro de error
			String entornoEjecucion = (String) propMail.get(Constantes.MAIL_SMTP_ENTORNO);
			// String.valueOf turns a missing subject into the text null instead of failing.
			// Example: subject Aviso, environment DES and id 42 give "Aviso - DES - ID 42".
			String asunto = new StringBuilder(String.valueOf((String) propMail.get(Constantes.MAIL_SMTP_ASUNTO))).append(" - ")
					.append(entornoEjecucion).append(" - ID ").append(idRegError).toString();
						
			String remitente = (String) propMail.get(Constantes.MAIL_SMTP_REMITENTE);
			// The caller's DatosMail is modified, so it keeps this subject and sender afterwards.
			datosMail.setAsunto(asunto);
			datosMail.setRemitente(remitente);
            
            String host = (String) propMail.get(Constantes.MAIL_SMTP_HOST);
            // Get session
            String sesionStr = (String) propMail.get(Constantes.MAIL_SMTP_SESSION);
            InitialContext ic = new InitialContext();
            // The session comes from JNDI under the name held in mail.smtp.session. A failed
            // lookup ends in the catch, and no mail goes out.
            Session session = (Session)ic.lookup(sesionStr);
            // Debug mode makes JavaMail print the whole protocol exchange on every send.
            session.setDebug(true);
            Properties propiedades = System.getProperties();
            propiedades.setProperty(Constantes.MAIL_SMTP_HOST,host);
            propiedades.setProperty(Constantes.MAIL_SMTP_STARTTLS_ENABLE,Constantes.MAIL_SMTP_STARTTLS_ENABLE);
			
			MimeMessage mensaje = new MimeMessage(session);
			//Set the from address
			mensaje.setFrom(new InternetAddress(datosMail.getRemitente()));
			
			//Set the recipients to the message (TO)
			mensaje = setReceptores(mensaje, datosMail);
			
			
			//Set the subject
			mensaje.setSubject(datosMail.getAsunto());
			
			// Create the message part
			BodyPart cuerpoMensaje = new MimeBodyPart();
			cuerpoMensaje.setText(datosMail.getMensajeAviso());
			// Create a multi-part to combine the parts
			Multipart multiparte = new MimeMultipart();
			multiparte.addBodyPart(cuerpoMensaje);
			
			// Associate multi-part with message
			mensaje.setContent(multiparte);
			
			// Send mensage
     		Transport.send(mensaje);
			if(log.isInfoEnabled()){
				log.info("Mensaje enviado");
			}	
			
		}catch(Exception e){
			
			// Manejo de Excepción General
			String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Causa:").append(e.getCause()).toString() );
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Mensaje-->").append(e.getMessage()).toString() );
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Traza-->").append(trazaError).toString());			
			Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(
					UtilGE.getComillasSiNull(e.getCause()), 
					e.getMessage(),
					trazaError,
					Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
					Lan6ErrorGEConstantes.COD_ENVIO_MAIL_001 , 
					Lan6ErrorGEConstantes.MEN_ENVIO_MAIL_001,
					Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			
			//se crea la excepcion para generar los códigos de incidencia.	
			errorBean = new ErrorBean();
			// This exception is never thrown. It only supplies the incident code, and at least one
			// code must exist.
			Lan6GestErrorestExcepcion lan6GestErrorestExcepcion = new Lan6GestErrorestExcepcion(lan6ErrorBean, e);
			errorBean.setMensajeError(Lan6ErrorGEConstantes.MEN_ENVIO_MAIL_001);
			errorBean.setMensajeExcepError(e.getMessage());
			errorBean.setCausa(UtilGE.getComillasSiNull(e.getCause()));
			errorBean.setTraza(trazaError);			
			errorBean.setIdProcedimiento(Lan6ErrorGEConstantes.SYS_NO_PROCEDE);
			errorBean.setIdError(lan6GestErrorestExcepcion.getCodes().get(0));			
			errorBean.setIdClave("");
			errorBean.setIdFlexia(Lan6ErrorGEConstantes.SYS_NO_PROCEDE);			
			errorBean.setSistemaOrigen(Lan6ErrorGEConstantes.SYS_GESTION_ERRORES);					
			errorBean.setSituacion(EnvioMails.class.getName() + ".enviarMail");		
			errorBean.setErrorLog(Constantes.LOG_LAN6GESTIONERRORES);		
			errorBean.setObservaciones("");
		}
				
		return errorBean;
		
	}
	
	private static MimeMessage setReceptores(MimeMessage mensaje,
			DatosMail datosMail) throws AddressException, MessagingException {
		
		ArrayList<String> receptores = datosMail.getReceptores();
		// Each address becomes a TO recipient, so one malformed address makes the whole send fail.
		for(int i = 0; i < receptores.size(); i++){
			mensaje.addRecipient(Message.RecipientType.TO, new InternetAddress(receptores.get(i)));
		}
		return mensaje;
	}
	
	
	/**
	 * Obtiene los receptores del IdenErrBean o, si no tiene, los receptores por defecto del properties.
	 */
	public static DatosMail getReceptores( IdenErrBean idErrBean ) {
		DatosMail retorno = new DatosMail();
		String idenErrMails = "";
		String mensajeAviso = "";
		ArrayList<String> receptores = new ArrayList<String>();
		boolean hayReceptores = false;
		
		
		try{
			// Both the address list and the warning text come from the bean only when it has
			// addresses. Otherwise the default list is used with an empty text.
			if(idErrBean != null && idErrBean.getMailsAviso() != null && !"".equals(idErrBean.getMailsAviso())){
				idenErrMails = idErrBean.getMailsAviso();
				mensajeAviso = idErrBean.getMensajeAviso();
				hayReceptores = true;
			}
			
			if(!hayReceptores){
				Properties propMail = Lan6ConfiguracionGE.getCurrentInstance().get();
				idenErrMails = (String) propMail.get(Constantes.MAIL_SMTP_RECEPTORES_DEFECTO);
			}
			//recorremos la lista de receptores
			StringTokenizer st = new StringTokenizer(idenErrMails, ";");
			while (st.hasMoreTokens()) {
				receptores.add(st.nextToken());
			}
			
			retorno.setReceptores(receptores);
			retorno.setMensajeAviso(mensajeAviso);
			
		} catch (Exception e){
			//El fallo de obtención de Nivel y lista de Mails se asume y se le permite la ejecución
			//Es fallo es de infraestructura, no de datos, por eso no se bloquea la ejecución.
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Causa:").append(e.getCause()).toString() );
			log.error(new StringBuilder().append("--ERROR; lanzarExcepcion Mensaje-->").append(e.getMessage()).toString() );
		}
		// Never null, but after a caught failure its recipients and text are left unset.
		return retorno;
		
	}
	
}
