/*
 * Standalone entry point that builds one statistics record by hand and submits it through the
 * statistics registry. It fills a list of ten subscription rules, each a name/value pair, some
 * with empty values. It then attaches that list and fixed test values, with several fields left
 * null, to an EstadisticaBean. Finally it passes the bean to
 * RegistroEstadistica.registroEstadistica in a single call at the end.
 */
package es.pelvelia.lan6.service.test;

import com.pelvelia.lan6.errores.bean.EstadisticaBean;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;
import com.pelvelia.lan6.registro.estadistica.RegistroEstadistica;

import java.util.ArrayList;
import java.util.List;

public class ProcesoEstadisticas {
	public static void main(String[] args) {
		
		// The same variable is reassigned to a new instance before each rule is filled, so every
		// list entry is a distinct object; reusing one instance would leave all ten entries
		// pointing at the last name and value set.
		ReglaSuscripcion 	reglaSuscripcion 		= new ReglaSuscripcion();
		List<ReglaSuscripcion> reglasSuscripcionList = new ArrayList<ReglaSuscripcion>();
		
		reglaSuscripcion.setNombre("EventWhat");
		reglaSuscripcion.setValor("R02_REQUEST");
		// The explicit indices 0 to 9 always equal the list size at each insertion, so they append
		// in order; skipping an index would throw IndexOutOfBoundsException.
		reglasSuscripcionList.add(0, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("EventWho");
		reglaSuscripcion.setValor("R02");
		reglasSuscripcionList.add(1, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("EventTipology");
		reglaSuscripcion.setValor("R02_TRAMITATION");
		reglasSuscripcionList.add(2, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("EventCorrelationId");
		reglaSuscripcion.setValor("");
		reglasSuscripcionList.add(3, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("EventTimeStamp");
		reglaSuscripcion.setValor("");
		reglasSuscripcionList.add(4, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("ProcedureID");
		reglaSuscripcion.setValor("LAN66_CUOTA");
		reglasSuscripcionList.add(5, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("PlateaType");
		reglaSuscripcion.setValor("SOLTELEMATICA");
		reglasSuscripcionList.add(6, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("PlateaSubType");
		reglaSuscripcion.setValor("1");
		reglasSuscripcionList.add(7, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("Mailbox");
		reglaSuscripcion.setValor("");
		reglasSuscripcionList.add(8, reglaSuscripcion);
		
		reglaSuscripcion 	= new ReglaSuscripcion();
		reglaSuscripcion.setNombre("Status");
		reglaSuscripcion.setValor("");
		reglasSuscripcionList.add(9, reglaSuscripcion);
		
		
		EstadisticaBean estadisticaBean = new EstadisticaBean();
		estadisticaBean.setEvento("EVENTO_PRUEBA");
		estadisticaBean.setFecRegistroError(null);//No logica para esto
		estadisticaBean.setIdError(null);//No logica para esto
		estadisticaBean.setIdProcedimiento("PROC_PRUEBA");
		estadisticaBean.setNumExpediente("2017/CEESC/000000");
		estadisticaBean.setObservaciones(null); //No logica para esto
		estadisticaBean.setOidSolicitud(null); //No logica para esto
		estadisticaBean.setReglasSuscripcion(reglasSuscripcionList);
		estadisticaBean.setResultado("OK");
		estadisticaBean.setXmlValue(null);
		

		// This is the only call with an effect outside this method, and nothing here catches what
		// it throws.
		RegistroEstadistica.registroEstadistica(estadisticaBean);
	}

}
