/*
 * Entry point that calls RetramitacionMasiva.retramitaMasivamente once; any exception escapes
 * main.
 */
package es.pelvelia.lan6.service.test;

import com.pelvelia.lan6.retramite.solicitud.RetramitacionMasiva;

public class ProcesoPrincipal {
	public static void main(String[] args) throws Exception {
		
		RetramitacionMasiva.retramitaMasivamente();
	}
}
