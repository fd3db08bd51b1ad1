/*
 * Registers one sample error by hand and immediately retramits it. It builds four subscription
 * rules and an ErrorBean, stores the bean with RegistroErrores.registroError, then resends the
 * stored request with Retramitacion.retramitaSolicitud and prints both results.
 */
package es.pelvelia.lan6.service.test;

import com.pelvelia.lan6.errores.bean.ErrorBean;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;
import com.pelvelia.lan6.registro.error.RegistroErrores;
import com.pelvelia.lan6.retramite.solicitud.Retramitacion;

import java.util.ArrayList;
import java.util.List;

public class ProcesoErrores {
	public static void main(String[] args) throws Exception {
		
		ReglaSuscripcion 	reglaSuscripcion 		= new ReglaSuscripcion();
		List<ReglaSuscripcion> reglasSuscripcionList = new ArrayList<ReglaSuscripcion>();
		
		reglaSuscripcion.setNombre("EventWhat");
		reglaSuscripcion.setValor("R02_REQUEST");
		// The explicit indexes 0 to 3 keep the rules in insertion order; an index above the
		// current list size would make add throw IndexOutOfBoundsException.
		reglasSuscripcionList.add(0, reglaSuscripcion);
		
		// A new instance is needed for each rule; reusing one object would put the same object
		// into the list four times, all holding the last values set.
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("EventWho");
		reglaSuscripcion.setValor("R02");
		reglasSuscripcionList.add(1, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("EventTipology");
		reglaSuscripcion.setValor("R02_TRAMITATION");
		reglasSuscripcionList.add(2, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("ProcedureID");
		reglaSuscripcion.setValor("LAN66_CUOTA");
		reglasSuscripcionList.add(3, reglaSuscripcion);
		
		ErrorBean errorBean = new ErrorBean();
		errorBean.setMensajeError("Error de prueba en la presentación de la solicitud");
		errorBean.setIdError("ERROR_PRUEBA");
		errorBean.setIdProcedimiento("PROC_PRUEBA");
		errorBean.setSistemaOrigen("SYS_PRUEBA");
		// Records where the error was raised: the fully qualified class name followed by ".main".
		errorBean.setSituacion(ProcesoErrores.class.getName() + ".main");
		errorBean.setEvento("PRESENTACION DE SOLICITUD - 1");
		errorBean.setReglasSuscripcion(reglasSuscripcionList);
		errorBean.setXmlValue("<solicitud><numExpediente>2017/CEESC/000000</numExpediente></solicitud>");
		
		// Registra el error y retramita la solicitud guardada con el primer id devuelto.
		String ids = RegistroErrores.registroError(errorBean);
		System.out.println("Id. Registro de Error: " + ids);
		// registroError can return several ids joined by commas; AvisosMailTest shows a second row
		// being added when the warning mail fails. The first id is the error row itself.
		String resultado = Retramitacion.retramitaSolicitud(ids.split(",")[0]);
		System.out.println("Resultado de la retramitación: " + resultado);
	}

}
