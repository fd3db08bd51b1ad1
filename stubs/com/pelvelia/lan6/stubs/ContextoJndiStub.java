package com.pelvelia.lan6.stubs;

import com.pelvelia.lan6.utilidades.Constantes;
import com.pelvelia.lan6.utilidades.Lan6ConfiguracionGE;

import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in for WebLogic's naming (JNDI), named in jndi.properties. lookup gives, for the name in
 * mail.smtp.session, a mail Session on the SMTP host and port of the settings, and for the name in
 * lan6.gestion.errores.jndi.conexion.bbdd, a DataSource on the database of the settings; any other
 * name is not found.
 */
public class ContextoJndiStub implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> entorno) throws NamingException {
		return new InitialContext(true) {
			@Override
			public Object lookup(String nombre) throws NamingException {
				Properties prop = Lan6ConfiguracionGE.getCurrentInstance().get();
				if (nombre != null && nombre.equals(prop.get(Constantes.MAIL_SMTP_SESSION))) {
					return Session.getInstance(prop);
				}
				if (nombre != null && nombre.equals(prop.get(Constantes.JNDI_CONEXION_BBDD))) {
					JdbcDataSource dataSource = new JdbcDataSource();
					dataSource.setURL((String) prop.get(Constantes.URL_CONEXION_BBDD));
					dataSource.setUser((String) prop.get(Constantes.USER_CONEXION_BBDD));
					dataSource.setPassword((String) prop.get(Constantes.PASSWORD_CONEXION_BBDD));
					return dataSource;
				}
				throw new NameNotFoundException(nombre);
			}
		};
	}
}
