package com.pelvelia.lan6.utilidades;

import java.io.Serializable;

/**
 * Error data passed to Lan6ExcepcionGE, which splits code at its hyphens into the code and the
 * start of the message.
 */
public class Lan6ErrorBeanGE implements Serializable
{
		
	private static final long	serialVersionUID	= 1L;	
		
	//Se incluye el sistema por parte del servicio que invoque a la excepción generada...
	private String	idSistema			= null;			// String := Identifica el Sistema de Producción que propaga el error.
	private String	code				= null;			// String := El código del error.
	private String	message				= null;			// String := El mensaje descriptivo del error.
	
	//Datos del error que se produzca en un sistema, en productivo
	private String causaExcepcion;
	private String mensajeExcepcion;
	private String trazaExcepcion;	
	
	/**
	 * Matches Lan6ExcepcionGE.SYSTEM_ALERT (1) and FUNCTIONAL_ALERT (2); setTipologia does not
	 * check the range.
	 */
	private int		tipologia			= 0;			// 1 := Alerta a Sistemas, 2 := Alerta Usuario
	/**
	 * Neither constructor sets this; it is filled only through setException, and Lan6ExcepcionGE
	 * copies it.
	 */
	private Throwable exception 		= null;			// Throwable := La exception.
		
	/**
	 *Constructor 
	 */
	public Lan6ErrorBeanGE(){
		
	}	
	/**
	 *Constructor de uso para que se pueda invocar desde una excepcion Lan6ExcepcionGE.
	 * @param causaExcepcion		-String :=  La causa del error.
	 * @param mensajeExcepcion		-String :=  El mensaje del error.
	 * @param trazaExcepcion		-String : La traza del error.
	 * @param idSistema				- String := El sistema que produce el error.
	 * @param code 					- String := El código del error.
	 * @param message				- String := El mensaje descriptivo del error.
	 * @param tipologia 			- int := 1 Sistemas, 2 Funcional 
	 */
	public Lan6ErrorBeanGE(String causaExcepcion, String mensajeExcepcion, String trazaExcepcion, String idSistema, String code, String message,int tipologia) {
		// Parameter order differs from field order: cause, exception message and trace come first,
		// then system, code and message.
		this.code 			= code;
		this.message 		= message;
		this.idSistema 		= idSistema;
		this.setTipologia(tipologia);
	
		this.causaExcepcion	= causaExcepcion;		
		this.mensajeExcepcion =  mensajeExcepcion;
		this.trazaExcepcion =  trazaExcepcion;		
	}
		
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}
	
	public String getIdSistema() {
		return idSistema;
	}

	public void setIdSistema(String idSistema) {
		this.idSistema	 = idSistema;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message 	= message;
	}
	
	public String getCausaExcepcion() {
		return causaExcepcion;
	}

	public void setCausaExcepcion(String causaExcepcion) {
		this.causaExcepcion = causaExcepcion;
	}

	public String getMensajeExcepcion() {
		return mensajeExcepcion;
	}

	public void setMensajeExcepcion(String mensajeExcepcion) {
		this.mensajeExcepcion = mensajeExcepcion;
	}

	public String getTrazaExcepcion() {
		return trazaExcepcion;
	}

	public void setTrazaExcepcion(String trazaExcepcion) {
		this.trazaExcepcion = trazaExcepcion;
	}
	
	public void setTipologia(int tipologia) {
		this.tipologia = tipologia;
	}
	
	public int getTipologia(){
		return this.tipologia;
	}
	
	
}
