package com.pelvelia.lan6.retramite.quartz;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Programador que lanza el Quartz para que retramite las solicitudes erroneas.
 */
public class RetramiteQuartz {



	public RetramiteQuartz()
	{
	}

	/**
	 * Arranca el planificador, programa la tarea durante 30 segundos y lo detiene.
	 * @throws SchedulerException 
	 */
	public static void main(String[] args) throws SchedulerException
	{
		try{
			//Crear Scheduler
	        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
	        System.out.println("Iniciando Scheduler...");
	        scheduler.start();
	        
	        //Crear JobDetail
	        JobDetail jobDetail = new JobDetail("RetramiteJob", Scheduler.DEFAULT_GROUP, RetramiteJob.class);
	        
	        // Simple Trigger
	        Trigger trigger = new SimpleTrigger("RetramiteTrigger", Scheduler.DEFAULT_GROUP, 
	            5, 5000L);
	        
	        // Schedule the job
	        scheduler.scheduleJob(jobDetail, trigger);
		
	        // The trigger fires 6 times, the first run plus 5 repeats, every 5000 ms, with the
	        // last at 25 s. The 30 s sleep lets every run finish before shutdown.
	        Thread.sleep(30 * 1000L); // 30 segundos
	        
	        scheduler.shutdown();
		}catch (Exception e){
			// Any failure, including scheduler errors, is printed with its cause and never rethrown.
			System.out.println("Ocurrió una excepción: " + e);
		}
	}

}
