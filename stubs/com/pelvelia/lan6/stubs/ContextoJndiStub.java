package com.pelvelia.lan6.stubs;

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
				if (nombre != null && nombre.equals(prop.get("mail.smtp.session"))) {
					return Session.getInstance(prop);
				}
				if (nombre != null && nombre.equals(prop.get("lan6.gestion.errores.jndi.conexion.bbdd"))) {
					JdbcDataSource dataSource = new JdbcDataSource();
					dataSource.setURL((String) prop.get("lan6.gestion.errores.url.conexion.bbdd"));
					dataSource.setUser((String) prop.get("lan6.gestion.errores.conexion.bbdd.user"));
					dataSource.setPassword((String) prop.get("lan6.gestion.errores.conexion.bbdd.password"));
					return dataSource;
				}
				throw new NameNotFoundException(nombre);
			}
		};
	}
}
