package com.pelvelia.lan6.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.xml.ws.Endpoint;

/**
 * Starts on localhost the stand-ins for the services that are not here: the ConfigManager
 * (port 18081), notificarEvento (port 18082) and an SMTP server, GreenMail (port 2525). The main
 * stays up and prints each event and each mail it receives; tests call arrancar() in-process.
 */
public class ServidoresStub {

	public static GreenMail correo;

	public static synchronized void arrancar() throws Exception {
		if (correo != null) {
			return;
		}
		Endpoint.publish("http://localhost:18081/WSLan6ConfigManager", new ConfigManagerStub());
		HttpServer notificarEvento = HttpServer.create(new InetSocketAddress("localhost", 18082), 0);
		notificarEvento.createContext("/notificarEvento", new NotificarEventoStub());
		notificarEvento.start();
		correo = new GreenMail(new ServerSetup(2525, "localhost", ServerSetup.PROTOCOL_SMTP));
		correo.start();
	}

	public static void main(String[] args) throws Exception {
		arrancar();
		System.out.println("Sustitutos arrancados: http://localhost:18081/WSLan6ConfigManager, "
				+ "http://localhost:18082/notificarEvento y SMTP en localhost:2525");
		for (int vistos = 0; true; Thread.sleep(1000)) {
			MimeMessage[] mails = correo.getReceivedMessages();
			for (; vistos < mails.length; vistos++) {
				Object cuerpo = mails[vistos].getContent();
				if (cuerpo instanceof Multipart) {
					cuerpo = ((Multipart) cuerpo).getBodyPart(0).getContent();
				}
				System.out.println("Mail recibido. Asunto: " + mails[vistos].getSubject() + "\nPara: "
						+ Arrays.toString(mails[vistos].getAllRecipients()) + "\n" + cuerpo);
			}
		}
	}
}
