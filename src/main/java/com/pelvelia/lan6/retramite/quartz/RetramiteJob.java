package com.pelvelia.lan6.retramite.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Tarea de Quartz que escribe un mensaje de prueba por consola.
 */
public class RetramiteJob implements Job {

	/**
	 * Only prints a fixed line. The job performs no retramitation itself.
	 */
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		 System.out.println("Hola Quartz!");
		
	}

}
