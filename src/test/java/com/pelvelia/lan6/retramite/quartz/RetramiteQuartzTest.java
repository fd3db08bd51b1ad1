/*
 * Runs RetramiteQuartz.main with its printed output captured, and expects the scheduler start
 * message and six task greetings.
 */
package com.pelvelia.lan6.retramite.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvelia.lan6.EntornoPruebas;

import org.junit.jupiter.api.Test;

class RetramiteQuartzTest {

	@Test
	void elPlanificadorLanzaLaTareaSeisVecesEnTreintaSegundos() throws Exception {
		String salida = EntornoPruebas.salida(() -> RetramiteQuartz.main(new String[0]));

		assertTrue(salida.contains("Iniciando Scheduler..."), salida);
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one counts
		// every occurrence, including one at the very end.
		assertEquals(6, salida.split("Hola Quartz!", -1).length - 1, salida);
	}
}
