package com.pelvelia.lan6.client.ws;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpHost;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HostParams;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * Clase que permite lanzar peticiones HTTP pudiendo forzar distintas variables de tiempo de 
 * conexión y petición así como un proxy. Utiliza el componente 
 * {@link org.apache.commons.httpclient.*} de (API: <a href="http://hc.apache.org/httpclient-3.x/index.html">Apache Commons HttpClient</a>)
 * @see org.apache.commons.httpclient.HttpClient
 */
public final class HttpCtrl 
{	
    /**
     * Only an exact match of "POST" selects a POST; any other value is sent as GET.
     */
    public static final String POST_METHOD = "POST";
    public static final String GET_METHOD = "GET";
    
    public static final String HTTP_DEFAULT_TIMEOUT = "HTTP_DEFAULT_TIMEOUT";
    public static final String HTTP_DEFAULT_CONNETION_TIMEOUT = "HTTP_DEFAULT_CONNETION_TIMEOUT";
    public static final String HTTP_QUICK_OR_FAIL_TIMEOUT = "HTTP_QUICK_OR_FAIL_TIMEOUT";
    public static final String HTTP_QUICK_OR_FAIL_CONNETION_TIMEOUT = "HTTP_QUICK_OR_FAIL_CONNETION_TIMEOUT";
    
    /**
     * Transforma de Properties a NameValuePair[]
     * @param params -Parámetros en formato properties 'key=value'
     * @return NameValuePair[] con los parámetros
     */
    private static NameValuePair[] propsToNvp(Properties params)
    {
    	// A null Properties gives a null array, not an empty one. Keys and values must be Strings
    	// or the casts throw ClassCastException. Pair order follows the key set's iteration order,
    	// so it is not fixed.
    	NameValuePair nvp[] = null;
    	if(params != null)
    	{
	    	nvp = new NameValuePair[params.keySet().size()];
	    	int i = 0;
	    	for(Object key : params.keySet()) {
	    		nvp[i++] = new NameValuePair((String)key, (String)params.get(key));
	    	}
    	}
    	return nvp;
    }
    
    
    /**
     * Lanza una petición POST a la url indicada con los parámetros
     * Utiliza los timeouts por defecto
     * @param url -URL de la petición
     * @param params -Parámetros POST (key-value) del formulario
     * @return Respuesta de la petición
     * @throws Exception
     */
    public static String post(String url, Properties params) throws Exception
    {        
    	NameValuePair nvp[] = propsToNvp(params);
    	String sHttpBody = EncodingUtil.formUrlEncode(nvp,"UTF-8");
    	// Passing -1 for both timeouts makes request() use its 10000 ms defaults.
    	return request(POST_METHOD, url, null /*headerParams*/, sHttpBody, -1 /*timeout*/, -1/*connTimeout*/, "application/x-www-form-urlencoded" /*mimeType*/);    		    	
    }
    
    /**
     * Lanza una petición POST a la url indicada con los parámetros
     * @param url -URL de la petición
     * @param mHttpHeaders -Cabeceras HTTP (key-value) 
     * @param sHttpBody -Cuerpo de la petición POST
     * @param timeout -Timeout en milisegundos de la petición
     * @param connTimeout -Timeout en milisegundos de la conexión
     * @return Respuesta de la petición
     * @throws Exception
     */
    public static String post(String url, Map<String, String> mHttpHeaders, String sHttpBody, Integer timeout, Integer connTimeout) throws Exception
    {        
    	// The entity type is text/plain. A Content-Type entry in mHttpHeaders is sent as an
    	// explicit header and takes its place.
    	return request(POST_METHOD, url, mHttpHeaders, sHttpBody, timeout, connTimeout, "text/plain" /*mimeType*/);	
    		    	
    }
    
    /**
     * Lanza una petición de distinto método (POST / GET) a la url indicada con los parámetros
     * @param sMethod -Método de la petición (POST / GET)
     * @param sURL -URL de la petición
     * @param mHttpHeaders -Cabeceras HTTP (key-value) 
     * @param sHttpBody -Parámetros del formulario o query-string
     * @param timeout -Timeout en milisegundos de la petición
     * @param connTimeout -Timeout en milisegundos de la conexión
     * @param mimeType -Tipo codificación del query-string (p.ej: text/plain)
     * @return Respuesta de la petición
     * @throws Exception
     */
    private static String request(final String sMethod, final String sURL, Map<String, String> mHttpHeaders, final String sHttpBody, Integer timeout, Integer connTimeout, final String mimeType) throws Exception
    {        
    	String rdo = null;
    	
    	try
		{				
    		// timeout and connTimeout are unboxed here, so null throws NullPointerException. Zero
    		// or negative means the default of 10000 ms.
    		if(timeout <= 0)
    		{
    			//Por defecto
        		timeout = 10000;
    		}
    		
    		if(connTimeout <= 0)
    		{
    			//Por defecto
        		connTimeout = 10000;
    		}
    		
    		// Any sMethod other than exactly "POST", including null or "post", falls to the GET
    		// branch.
    		final HttpMethodBase httpMethod;
    		//Parámetros
    		if(POST_METHOD.equals(sMethod))
    		{    			
	    		PostMethod httpPost = new PostMethod();
		    		
	    		//Establece el cuerpo de la petición
	    		if(sHttpBody != null && ! "".equals(sHttpBody))
	    		{    			
	    			// A null or empty body sends a POST with no entity. The body bytes are always
	    			// UTF-8.
	    			StringRequestEntity requestEntity = new StringRequestEntity(sHttpBody, mimeType, "UTF-8");
	    			httpPost.setRequestEntity(requestEntity);    			
	    		}
	    		
	    		//Establece el método POST
	    		httpMethod = httpPost;
    		}
    		else
    		{
    			final GetMethod httpGet = new GetMethod();
    			
    			//Establece el String de Query en la URL
    			if(sHttpBody != null && ! "".equals(sHttpBody))
	    		{    			
    				httpGet.setQueryString(sHttpBody);
	    		}
    			
    			//Establece el método GET
	    		httpMethod = httpGet;        		
    		}
    		
    		//NO usa conexiones persistentes
    		URI uri = new URI(sURL, true);
    		// The second argument marks sURL as already escaped, so raw spaces or other unescaped
    		// characters make the URI constructor throw.
    		httpMethod.setURI(uri);
			// This is set before the caller's headers. setRequestHeader replaces by name, so a
			// Connection entry in mHttpHeaders wins.
			httpMethod.setRequestHeader("Connection","close");
    		
    		if(mHttpHeaders != null)
    		{
    			//Establece las cabeceras HTTP
	    		Iterator<String> keyIter = mHttpHeaders.keySet().iterator();
	    		
	    		while(keyIter.hasNext())
	    		{
	    			String key = keyIter.next();
	    			
	    			httpMethod.setRequestHeader(key, mHttpHeaders.get(key));
	    		}
    		}
    		
	    	rdo = executeHttpRequest(uri, httpMethod, timeout, connTimeout);
        }
        catch(Exception e)
        {
        	throw e;
        }
        
    	return rdo;
    }

    
    /**
     * Each call builds its own SimpleHttpConnectionManager and HttpClient, so no connection or
     * state is shared between requests.
     */
    private static String executeHttpRequest(URI uri, HttpMethodBase httpMethod, int petTimeout, int connectTimeout) throws Exception
    {
    	String httpResponse = null;
    	try
    	{
			HttpClientParams httpCliParams = new HttpClientParams();
			
    		//Timeout para la petición
    		if(petTimeout > 0)
    		{
    			// This is the socket read timeout. The connection timeout below is the separate
    			// limit for opening the connection.
    			httpCliParams.setSoTimeout(petTimeout);
    		}
    		
    		SimpleHttpConnectionManager shcm = new SimpleHttpConnectionManager();
    		
    		//Timeout para la conexión
    		if(connectTimeout > 0)
    		{
    			shcm.getParams().setConnectionTimeout(connectTimeout);
    		}

    		httpCliParams.setVersion(HttpVersion.HTTP_1_1);
    		
    		final HttpClient httpCli = new HttpClient(shcm);
    		httpCli.setParams(httpCliParams);

    		// Ejecuta la petición HTTP
    		int httpResult = httpCli.executeMethod(httpMethod);
    		
    		// The body is read before the status check so that the failure message can include it.
    		httpResponse = httpMethod.getResponseBodyAsString();
    		     		
    		// Only 200 and 202 count as success. Any other status, including other 2xx codes,
    		// throws with the status and body.
    		if(HttpStatus.SC_OK != httpResult && HttpStatus.SC_ACCEPTED != httpResult)
    		{
    			throw new Exception("Error (" + httpResult + "): " + httpResponse);
    		}
		} 
    	finally
		{
			// This also runs when the status check or the execution throws, so the connection is
			// always released.
			if(httpMethod != null) 
			{
				//Libera la conexión
				httpMethod.releaseConnection();
			}
		}
		
		return httpResponse;
    }

	/**
	 * Establece la configuración del Proxy usado en las conexiones de HttpClient
	 * @param uri -URI del host destino
	 * @param httpCli -Cliente HTTP
     * @param sProxy -Proxy de conexión
     * @param sProxyPort -Puerto de conexión al Proxy
	 * @return Conexión abierta
	 * @throws IOException
	 */
	static final HttpConnection setProxyConfig(URI uri, HttpClient httpCli, String sProxy, String sProxyPort) throws IOException {
		// HttpHost(String) uses the http protocol and its default port, not the scheme or port of
		// uri.
		HostConfiguration hostConfiguration = new HostConfiguration();
		hostConfiguration.setParams(new HostParams());
		hostConfiguration.setHost(new HttpHost(uri.getHost()));
		
		HttpConnection httpConn = httpCli.getHttpConnectionManager().getConnection(hostConfiguration);
		
		if(sProxy != null && !"".equals(sProxy))
		{
			httpConn.setProxyHost(sProxy);
		}
		if(sProxyPort != null && !"".equals(sProxyPort))
		{
			// A non-numeric port throws NumberFormatException before the connection is opened.
			httpConn.setProxyPort(Integer.parseInt(sProxyPort));
		}
		
		// Proxy settings must be in place before open(). The caller receives the opened connection
		// and is responsible for closing it.
		httpConn.open();
		return httpConn;
	}
}
