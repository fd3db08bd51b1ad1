package com.pelvelia.lan6.client.ws;

import com.pelvelia.lan6.utilidades.Lan6ErrorBeanGE;
import com.pelvelia.lan6.utilidades.Lan6ErrorGEConstantes;
import com.pelvelia.lan6.utilidades.Lan6ExcepcionGE;
import com.pelvelia.lan6.utilidades.UtilGE;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.log4j.Logger;

/**
 * Each instance describes one SOAP operation. invoke() builds the envelope, posts it, and returns
 * the text of the result element.
 */
public final class WebService {

	public static final String WS_DEFAULT_TIMEOUT = "WS_DEFAULT_TIMEOUT";
	
	protected static final Logger log = Logger.getLogger(WebService.class);
	
	//Valores de Prefijo y Namespace por defecto en el SOAP
	private static final String PREFIX = "ejie";
	private static final String TARGET_NAMESPACE = "http://www.ejie.net/";
	private static final String SOAP_FAULT_INI = "faultstring>";
	private static final String SOAP_FAULT_END = "</faultstring>";
	private String url;
	private String method;
	private String [] paramNames;
	private String [] paramValues;
	//Parámetros de cabecera del SOAP (Por ejemplo: SOAP-ENV:Header)
	private String [] headerParamNames;
	private String [] headerParamValues;
	private String prefix;
	private String targetNamespace;
	private int connectTimeout;
	private int petTimeout;
	
	private String sMethodResult;
	
	/**
	 * 
	 * @param url
	 * @param method
	 * @param paramNames
	 * @param paramValues
	 * @param headerParamNames Parámetros de cabecera del SOAP
	 * @param headerParamValues
	 * @param prefix
	 * @param targetNamespace
	 */
	public WebService(String url, String method, String[] paramNames,
			String[] paramValues, String[] headerParamNames,
			String[] headerParamValues, String prefix, String targetNamespace) {
		// The arrays are kept by reference, so changes the caller makes later show up in the next
		// request.
		this.url = url;
		this.method = method;
		this.paramNames = paramNames;
		this.paramValues = paramValues;
		this.headerParamNames = headerParamNames;
		this.headerParamValues = headerParamValues;
		this.prefix = prefix;
		this.targetNamespace = targetNamespace;
	}

	
	
	/**
	 * 
	 * @param url
	 * @param method
	 * @param paramNames
	 * @param paramValues
	 */
	public WebService(String url, String method, String[] paramNames,
			String[] paramValues) {
		this(url,method,paramNames,paramValues,null/*headerParamNames*/,
				null/*headerParramValues*/,PREFIX,TARGET_NAMESPACE);

	}

	/**
	 * 
	 * @param url
	 * @param method
	 * @param paramNames
	 * @param paramValues
	 * @param prefix
	 * @param targetNamespace
	 */
	public WebService(String url, String method, String[] paramNames,
			String[] paramValues, String prefix, String targetNamespace) {
		this(url, method, paramNames, paramValues, null/*headerParamNames*/, null/*headerParramValues*/, prefix, targetNamespace);

	}

	/**
	 * 
	 * @param url
	 * @param method
	 * @param paramNames
	 * @param paramValues
	 * @param headerParamNames
	 * @param headerParamValues
	 */
	public WebService(String url, String method, String[] paramNames,
			String[] paramValues, String[] headerParamNames,
			String[] headerParamValues) {
		this(url,method,paramNames,paramValues,headerParamNames,headerParamValues, PREFIX, TARGET_NAMESPACE);

	}


	

	public void setsMethodResult(String sMethodResult) {
		this.sMethodResult = sMethodResult;
	}
	/**
	 * Devuelve el nombre del tag de resultado que contiene la respuesta del método
	 * Por ejemplo: (listaFicherosResult) para respuestas del tipo <listaFicherosResult>
	 * @return
	 */
	public String getsMethodResult() {
		return sMethodResult;
	}
	
	/**
	 * @param connectTimeout
	 * @param petTimeout
	 */
	public void setConnectionParameters(int connectTimeout, int petTimeout) {
		this.connectTimeout = connectTimeout;
		this.petTimeout = petTimeout;
	}
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public String invoke() throws Exception{
		String rtdo = "";
		String sSoapMessage = "";
		HashMap<String, String> mHttpHeaders = new HashMap<String, String>();
		// The SOAP request is sent as text/xml, not the text/plain type that HttpCtrl.post gives
		// the entity.
		mHttpHeaders.put("Content-Type", "text/xml; charset=UTF-8");
		
		try{
			sSoapMessage = getSoapRequest();
			if(sSoapMessage != null){
				// Escaped angle brackets in text nodes are turned back into markup, so a parameter
				// value can carry raw XML. For example, a value <a>1</a> serialized as
				// &lt;a&gt;1&lt;/a&gt; is sent as <a>1</a>. A literal < in a plain text value
				// becomes markup as well.
				sSoapMessage = sSoapMessage.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
			}
			
			// The default is written back to the field, so later calls keep 10000. connectTimeout
			// is passed unchanged, and HttpCtrl defaults it when it is not positive.
			if(petTimeout <= 0)
    		{
    			//Por defecto
    			petTimeout = 10000;
    		}
			
			if(log.isInfoEnabled()){
				log.info("cnxTimeout-->"+connectTimeout);
				log.info("reqTimeout-->"+petTimeout);
				log.info("prefix-->"+prefix);
				log.info("targetNamespace-->"+targetNamespace);
				log.info("Soap-Request-->"+sSoapMessage);
			}

			String soapRdo = HttpCtrl.post(url, mHttpHeaders, sSoapMessage, petTimeout, connectTimeout);
			// method is passed here, but getResultado still lets a non-null sMethodResult decide
			// the tag.
			rtdo=getResultado(soapRdo, method);
			
			if(log.isInfoEnabled()){
				log.info("Soap-Response-->"+rtdo);
			}
			
			return rtdo;
	
		}catch (Exception e){	
			
			// Every failure leaves as Lan6GestErrorestExcepcion with the URL, namespace and
			// prefix, including SOAP and HTTP faults raised by getResultado.
			Throwable causa = e;
			String mensaje = "Fallo al llamar al Web Service con URL-->"+url+" targetNamespace -->"+targetNamespace+" prefix-->"+prefix; 
				
			final Lan6ErrorBeanGE l6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(causa), mensaje, "", Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, Lan6ErrorGEConstantes.RETRAMITACION_06, Lan6ErrorGEConstantes.MEN_RETRAMITACION_06, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
			Exception e1 = new Exception(mensaje, causa);
			final Lan6GestErrorestExcepcion  l6GestionErr = new Lan6GestErrorestExcepcion(l6ErrorBean, e1);
			
			throw l6GestionErr;
			
		}
	}
	
	/**
	 * Método para crear SoapRequest a partir de los parámetros
	 * @return SOAP Request
	 * @throws Exception 
	 */
	private String getSoapRequest() throws Exception{
		//Creating Envelope
		MessageFactory mfactory = MessageFactory.newInstance();
		SOAPMessage message = mfactory.createMessage();
		SOAPPart soapPart = message.getSOAPPart();
		SOAPEnvelope envelope = soapPart.getEnvelope();
		SOAPHeader header = envelope.getHeader();
		SOAPBody body = envelope.getBody();
		
		//Construimos el SOAP Header
		if((headerParamNames != null && headerParamNames.length > 0) && 
		   (headerParamValues != null && headerParamValues.length > 0)){
			// The header is built only when both arrays are non-empty. Entries beyond the shorter
			// array are ignored.
			addHeaderParams(envelope, header);
		}
		
		//Construimos el SOAP Body
		if (method == null)
		{
			// With no method, only the first parameter goes straight into Body, qualified with
			// prefix and targetNamespace. body is a SOAPBody, so this calls the SOAPBody overload,
			// while bodyElement below selects the other one.
			addBodyParams(envelope, body);
		} 
		else{
			// The wrapper element is qualified with prefix and targetNamespace. Its child
			// parameters are not.
			Name name = envelope.createName(method, prefix, targetNamespace);
			SOAPBodyElement bodyElement = body.addBodyElement(name);		
			//Navego por la lista de parametros adjuntando estos elementos al OBJETO BODY CREADO.
			addBodyParams(envelope, bodyElement); 
		}
		ByteArrayOutputStream myByteArrayOutputString = new ByteArrayOutputStream();
		message.writeTo(myByteArrayOutputString);	 
		String sSoapMessage = new String(myByteArrayOutputString.toByteArray(), "UTF-8");
		// This runs before the global &lt;/&gt; replacement in invoke().
		sSoapMessage = postProcessSoapHeader(sSoapMessage);
		return sSoapMessage;
	}


	/**
	 * Analiza el resultado y lo extrae del SOAP
	 * @param sResponse mensaje de respuesta SOAP
	 * @param sMethod método al que se llamó
	 * @return
	 * @throws Exception
	 */
	public String getResultado(String sResponse, String sMethod) throws Exception{
		String rdo = "";
		String rtdo = sResponse;
		String sTagXml = null;
		
		// The tag defaults to method plus "Result", e.g. listaFicheros gives listaFicherosResult.
		// A non-null sMethodResult replaces it.
		if(sMethod == null){
			sTagXml = "Result";
		}else{
			sTagXml = sMethod + "Result";
		}
		if (getsMethodResult()!= null){
			sTagXml = getsMethodResult();
		}
		
		// The marker has no leading <, so a prefixed opening tag such as <soap:faultstring> also
		// matches.
		if (sResponse.indexOf(SOAP_FAULT_INI) != -1){
			rtdo = sResponse.substring(sResponse.indexOf(SOAP_FAULT_INI) + SOAP_FAULT_INI.length(), sResponse.indexOf(SOAP_FAULT_END));
			throw new SOAPException("SOAP FAULT --> rdo = " +rtdo);
		}

		//Si la respuesta es un DOCTYPE == HTTP FAULT
		if(sResponse.indexOf("<!DOCTYPE") != -1 || sResponse.indexOf("<HTML>") != -1)
		{
			// Only "<!DOCTYPE" and the upper-case "<HTML>" are detected here.
			throw new SOAPException("HTTP FAULT --> response = "+ sResponse);
		}
			
		// This is a plain substring test. The tag name appearing anywhere, even in text or inside
		// a longer element name, takes this path and can yield "". Otherwise all character data is
		// returned, and an empty response returns "".
		if(-1 != sResponse.indexOf(sTagXml)){
			rdo = XmlMngr.getTag(sResponse, sTagXml);		
		} 
		else if(!"".equals(sResponse)){
			rdo = XmlMngr.getTag(sResponse, null);
		}
		return rdo;
		
	}

	
	/**
	 * Parámetros para las cabeceras de SOAP
	 * @param envelope
	 * @param headerElement
	 * @throws Exception
	 */
	private void addHeaderParams(SOAPEnvelope envelope, SOAPHeader headerElement) throws Exception {
		
		// Null or empty values are skipped. A value with no name is added as text directly under
		// Header.
		for (int i=0; i<headerParamNames.length && i< headerParamValues.length;i++) {
			if(headerParamValues[i]!=null && headerParamValues[i].length()>0){
				SOAPElement param = headerElement;
				
				// Si no hay nombre de param, se pone el XML tal cual. Si hay nombre de param, se crean los nodos por separado.
				if(headerParamNames[i]!=null && headerParamNames[i].length()>0) {
					param=headerElement.addChildElement(envelope.createName(headerParamNames[i]));
				}
				
				//Quita la declaración XML inicial
				String value =headerParamValues[i];
				// Only a declaration starting exactly with <?xml version="1.0" is cut, up to its
				// first >. Single-quoted or other versions stay.
				if(value.startsWith("<?xml version=\"1.0\"")) {
					int pos = value.indexOf(">")+1;
					value=value.substring(pos).trim();
				}
				
				param.addTextNode(value);
			}
		}
	}


	/**
	 * @param envelope
	 * @param bodyElement
	 * @throws SOAPException
	 * @throws Exception
	 */
	private void addBodyParams(SOAPEnvelope envelope, SOAPBodyElement bodyElement)
			throws SOAPException, Exception {
		// Both arrays must be non-null. Null or empty values still produce an empty element, so
		// every name up to the shorter length is sent, unqualified.
		for (int i=0; i< paramNames.length && i<paramValues.length;i++) {
			String value = paramValues[i];
			if(value==null || paramValues[i].length()==0){
				value = "";
			}
			//la creacion del parametro se crea para cada variable.
			SOAPElement param = bodyElement.addChildElement(envelope.createName(paramNames[i]));
			//Añade el valor como nodo de texto
			param.addTextNode(value);
		}
	}

	


	

	/**
	 * Parámetros normales
	 * @param envelope
	 * @param body
	 * @throws Exception
	 */
	private void addBodyParams(SOAPEnvelope envelope, SOAPBody body) throws Exception {
		
		// Both arrays need at least one entry. An empty first value adds nothing to Body.
		if(paramValues[0]!=null && paramValues[0].length()>0){
			SOAPElement param = body.addChildElement(envelope.createName(paramNames[0], prefix, targetNamespace));
			param.addTextNode(paramValues[0]);			
		}
	}
	
	
	
	
	/**
	 * Turns the first <n38> element's escaped content back into markup and drops an escaped inner
	 * wrapper. For example, <n38>&lt;n38&gt;&lt;x&gt;1&lt;/x&gt;&lt;/n38&gt;</n38> becomes
	 * <n38><x>1</x></n38>. A </n38> must follow, or substring throws.
	 */
	private String postProcessSoapHeader(String sSoapMessage) {
		
		// Almacenamos aparte la parte del header 
		int idxHeader = sSoapMessage.indexOf("<n38>");
		if(-1 != idxHeader)
		{
			idxHeader += "<n38>".length();
			int idxHeaderE = sSoapMessage.indexOf("</n38>");
			String sN38SoapHeader = sSoapMessage.substring(idxHeader,idxHeaderE);
			
			sN38SoapHeader=sN38SoapHeader.replaceAll("&lt;n38&gt;","");
			sN38SoapHeader=sN38SoapHeader.replaceAll("&lt;/n38&gt;","");
			sN38SoapHeader=sN38SoapHeader.replaceAll("&lt;","<");
			sN38SoapHeader=sN38SoapHeader.replaceAll("&gt;",">");
			
			String soapPreHeader = sSoapMessage.substring(0, idxHeader);
			String soapPostHeader = sSoapMessage.substring(idxHeaderE, sSoapMessage.length());			
			
			sSoapMessage = soapPreHeader +  sN38SoapHeader + soapPostHeader ;
		}
		return sSoapMessage;		
	}
	
	/**
	 * Devuelve la representación en cadena del objeto
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append(url).append(".").append(method).append("()");
		
		return sb.toString();
	}
}
