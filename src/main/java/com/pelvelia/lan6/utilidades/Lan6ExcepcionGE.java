package com.pelvelia.lan6.utilidades;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Checked exception holding parallel lists of codes and messages; each constructor adds at most
 * one entry to each.
 */
public class Lan6ExcepcionGE extends Exception implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor a partir de un código y un mensaje.
	 * @param codigo-			String := El código del error.
	 * @param mensaje-			String := El mensaje descriptivo del error.
	 */
	public Lan6ExcepcionGE(String codigo, String mensaje){
		super();
		fechaCreacion = new Date();
		// The field initializers have already run after super(), so the lists exist here.
		codes.add (codigo);

		messages.add (mensaje);
	}

	/** 
	 * Constructor: Desde un bean de tipo Lan6ErrorBeanGE
	 */
	protected Lan6ExcepcionGE(String tipoException, String lan6Seguridad, Lan6ErrorBeanGE errorBean, Throwable e){
		try{
			// A null code throws inside the try, leaving both lists empty and fechaCreacion null.
			// Tokens after the second hyphen-separated one are dropped.
			StringTokenizer token = new StringTokenizer(errorBean.getCode(),"-");
				if (token.hasMoreTokens()) {
					codes.add (token.nextToken().trim());
					if (token.hasMoreTokens())
						messages.add(token.nextToken() + errorBean.getMessage());
					else
						messages.add(errorBean.getMessage());
				} else {
					// Reached when the code is empty or only hyphens; the raw code and message are
					// kept.
					codes.add(errorBean.getCode());
					messages.add(errorBean.getMessage());
				}

			fechaCreacion = new Date();
			
			exception = errorBean.getException();
			tipologia = errorBean.getTipologia();
			
			causaExcepcion	= errorBean.getCausaExcepcion();		
			mensajeExcepcion =  errorBean.getMensajeExcepcion();
			trazaExcepcion =  errorBean.getTrazaExcepcion();
			
			sistema = errorBean.getIdSistema();
			
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	protected Lan6ExcepcionGE(String tipoException, String lan6Seguridad,
			String idSistema, String error, Throwable e, int tipologia) {
		try {
			fechaCreacion = new Date();
			exception = e;
			// The code is not trimmed here. An error without a hyphen fails at the second
			// nextToken, adding a code but no message.
			StringTokenizer token = new StringTokenizer(error,"-");
			codes.add (token.nextToken());
			messages.add(token.nextToken());
			this.tipologia = tipologia;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}		
	}
	
	/**
	 * variables
	 */
	private ArrayList<String> codes 	= new ArrayList<String>();
	private ArrayList<String> messages 	= new ArrayList<String>();
	
	private Throwable	exception;
	private int tipologia;				//1 de sistemas y 2 de cara al usuario
	private Date fechaCreacion;

	//Datos del error que se produzca en un sistema, en productivo
	private String causaExcepcion;
	private String mensajeExcepcion;
	private String trazaExcepcion;	
	
	//Identificador del sistema donde se produce el error
	private String sistema;
	
	/*Constantes*/
	public final static int	SYSTEM_ALERT		= 1;
	public final static int FUNCTIONAL_ALERT	= 2;
	
		
	/**
	 * 
	 * @return Throwable Excepción de sistema que produce el error
	 */
	public Throwable getException() {
		return exception;
	}

	public int gettipologia() {
		return tipologia;
	}
	
	public Date getFechaCreacion() {
		return fechaCreacion;
	}
						
	/**
	 * These return the internal lists themselves, so changes by callers alter this exception.
	 */
	public ArrayList<String> getCodes() {
		return codes;
	}

	public ArrayList<String> getMessages() {
		return messages;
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
	
	public String getSistema() {
		return sistema;
	}
	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	
}
