package es.pelvelia.lan6.excepciones;

import com.pelvelia.lan6.utilidades.Lan6ErrorBeanGE;
import com.pelvelia.lan6.utilidades.Lan6ExcepcionGE;

/**
 * Adds no fields or logic of its own; both constructors only forward to the parent.
 */
public class Lan6GestErrorestExcepcion extends Lan6ExcepcionGE{
	/** Constante de control de serializacion. */
	private static final long serialVersionUID = 1L;
	/** Constante con el tipo de excepcion. */
	private static final String TIPO_EXCEPCION = "Lan6GestErroresExcepcion";

	/**
	 * Constructor Lan6GestErrorestExcepcion
	 * @param codigo codigo del error
	 * @param mensaje mensaje del error
	 */
	public Lan6GestErrorestExcepcion(final String codigo, final String mensaje) {
		super(codigo, mensaje);
	}

	/**
	 * Constructor Lan6GestErrorestExcepcion
	 * @param bean datos del error
	 * @param e causa de la excepcion
	 */
	public Lan6GestErrorestExcepcion(Lan6ErrorBeanGE bean, Throwable e){
		// The type passed to the parent is the fixed TIPO_EXCEPCION text, which differs in
		// spelling from this class name, and the second argument is always null.
		super(TIPO_EXCEPCION, null, bean, e);
	}
	
}
