/*
 * Extracts text or markup from XML strings with a SAX parser, and rewrites XML without namespace
 * prefixes. getTag builds a parser and picks TagHandler when a tag name is given or NullHandler
 * when it is null, then reads the handler's value after parse returns. cleanNamespaces does the
 * same with CleanNSHandler and wraps any failure in XmlException. Each call creates its own
 * factory, parser and handler, so per-parse state lives in handler fields; across calls they share
 * only the read-only entity map used by escapeXml.
 */
package com.pelvelia.lan6.client.ws;

import com.bea.xml.XmlException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Clase que contiene m&eacute;todos est&aacute;ticos para
 * la gesti&oacute;n de XML
 */
public class XmlMngr implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Retorna el XML de respuesta procesado para retornar unicamente
	 * el contenido del xml hijo del tag especificado. 
	 * Retorna la cadena vacía si no encuentra el tag.
	 * 
	 * @param xml
	 * @param tag -Si el tag es nulo retorna todo el texto del XML
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public final static String getTag(String xml, String tag) throws ParserConfigurationException, SAXException, IOException
	{
		InputSource is = new InputSource(new StringReader(xml));
		
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        
        //No valida el XML si tiene DOCTYPE
        saxParserFactory.setValidating(false);
        // Namespace awareness is off, so every qName reaches the handlers with its prefix, e.g.
        // "soap:Body". This is why the handlers match by equality or by a ":" + tag suffix and
        // strip prefixes themselves.
        saxParserFactory.setNamespaceAware(false);
        //No resuelve entidades externas
        saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        SAXParser saxParser = saxParserFactory.newSAXParser();
        XMLReader parser = saxParser.getXMLReader();

        ContentHandler th = null;
        // A null tag selects the handler that gathers all character data of the document; any
        // other value selects the handler that returns the inner content of the matching element.
        if(tag == null)
        {
        	th = new NullHandler();
        }
        else
        {
            th = new TagHandler(tag);
        }
        
        parser.setContentHandler(th);	
        
        // Malformed input, including an empty string, makes the parser throw SAXException rather
        // than return "".
        parser.parse(is);
        
        String rdo = "";
        if(tag == null)
        {
        	rdo = ((NullHandler)th).getValue();
        }
        else
        {
        	// If the tag never occurs, the root's end event still copies the empty buffer into
        	// value, so the result is "".
        	rdo = ((TagHandler)th).getValue();
        }
        
        return rdo;
	}
	
	/**
	 * Handler de analisis
	 */
	private static class TagHandler extends DefaultHandler
	{
		private String tag;
		/**
		 * True between the start and end of the wanted element; only then are text and nested tags
		 * copied into strTmp.
		 */
		private boolean inTag = false;
		private String value;
		/**
		 * Holds content from every match, so two occurrences of the tag give their contents
		 * concatenated.
		 */
		private StringBuffer strTmp = new StringBuffer();
		
		public TagHandler(String tag)
		{
			this.tag = tag;
		}
		
		public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts) throws SAXException
		{
		      // Matches the exact name or any prefixed form, so tag "listaResult" matches both
		      // <listaResult> and <ns2:listaResult>. The matching element's own tags are never
		      // written, only what lies inside it.
		      if (qName.equals(tag) || qName.endsWith(":" + tag))
		      {
		    	  inTag = true;
		      }
		      else if(inTag)
		      {
		    	  //Quita los prefijos de namespace
		    	  int idxNs = qName.indexOf(':');
		    	  if(-1 != idxNs)
		    	  {
		    		  qName = qName.substring(idxNs+1);
		    	  }
		    	  
		    	  // Nested elements are copied without attributes or prefix, e.g. <ns:item id="1">
		    	  // becomes <item>.
		    	  strTmp.append("<").append(qName).append(">");
		    	  value = strTmp.toString();
			  }
		      else
		      {
		    	  value = null;
		      }
		}
		
		public void endElement(String uri, String localName, String qName)throws SAXException
		{
			// inTag is cleared before the check below, so the closing tag of the wanted element is
			// not appended.
			if(qName.equals(tag) || qName.endsWith(":" + tag))
			{
				inTag = false;
			}
			
			if(inTag)
			{
				//Quita los prefijos de namespace
		    	int idxNs = qName.indexOf(':');
		    	if(-1 != idxNs)
		    	{
		    		qName = qName.substring(idxNs+1);
		    	}
		    	
				strTmp.append("</").append(qName).append(">");
			}
			
			// value is refreshed on every end event. Tracing <a><x:R><b>1</b></x:R></a> with tag
			// "R" gives "<b>1</b>" after </b>, and that string is unchanged after </x:R> and </a>.
			value = strTmp.toString();
		}
		
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			if(inTag)
			{
				// Text is appended as the parser delivers it, with entities already resolved, so
				// "&lt;" in the source comes back as "<".
				strTmp.append(ch, start, length);
			}
		}
		
		public String getValue()
		{
			return value;
		}	
	}

	/**
	 * Handler de analisis
	 */
	private static class NullHandler extends DefaultHandler
	{
		private String value;
		private StringBuffer strTmp = new StringBuffer();
		
		public NullHandler()
		{
			
		}
		
		public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts) throws SAXException
		{
		    value = null;
		}
		
		public void endElement(String uri, String localName, String qName)throws SAXException
		{
			// Each end event stores all text seen so far. The root's end comes last, so the result
			// is every text node joined in order, e.g. <a><b>x</b>y</a> yields "xy".
			value = strTmp.toString();
		}
		
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			strTmp.append(ch, start, length);
		}
		
		public String getValue()
		{
			return value;
		}	
	}
	
    /**
     * Elimina todos los namespaces en un documento XML entre otras cosas
     * @param xml
     * @return
     * @throws XmlException 
     */
    public final static String cleanNamespaces(String xml) throws XmlException
    {
    	String rdo = "";
    	
    	try
		{
			InputSource is = new InputSource(new StringReader(xml));
			
	        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	        
	        //No valida el XML si tiene DOCTYPE
	        saxParserFactory.setValidating(false);
	        saxParserFactory.setNamespaceAware(false);
	        // XInclude is turned off here too, so include elements are copied as ordinary
	        // elements.
	        saxParserFactory.setXIncludeAware(false);
	        //No resuelve entidades externas
	        saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        
	        SAXParser saxParser = saxParserFactory.newSAXParser();
	        XMLReader parser = saxParser.getXMLReader();
	
	        CleanNSHandler th = new CleanNSHandler();
	        
	        parser.setContentHandler(th);	
	        
	        parser.parse(is);

	        rdo = th.getValue();
		}

    	catch (Exception e) 
		{
    		//Encapsula la excepción
			throw new XmlException(e);
		}
		
		return rdo;
    }
        
    private static class CleanNSHandler extends DefaultHandler
	{
    	private static String NSDECL = "xmlns";
		/**
		 * Prefixes come from xmlns:p declarations and from prefixed attribute names anywhere in
		 * the document. Only these are stripped later, so an element prefix that appears in no
		 * attribute name stays in place.
		 */
		private Set<String> lstPreffix = new HashSet<String>();
    	
		private String value;
		private StringBuffer strTmp = new StringBuffer();
			
		public String getValue()
		{
			//Quita los preffixes delante de los tags de apertura y cierre y de los nombres de atributo
			Iterator<String> iter = this.lstPreffix.iterator(); 
			while(iter.hasNext())
			{
				String preffix = Pattern.quote(iter.next());

				// For prefix "soap", <soap:Body soap:actor="x"> becomes <Body actor="x">.
				// Pattern.quote makes characters such as "." in a prefix literal. Attribute
				// stripping needs a leading space and a trailing =", which matches how
				// startElement writes attributes.
				value = value.replaceAll("(</?)"+preffix+":","$1").replaceAll(" "+preffix+":([^ =]+=\")"," $1");
			}
			
			return value;
		}	
		
		public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts) throws SAXException
		{
	    	// Elements are written with their original qName; getValue removes prefixes once every
	    	// declaration is known.
	    	strTmp.append("<").append(qName);
			
	    	int idxNs;
	    	
	    	//Procesa los atributos
	    	for(int i=0;i<atts.getLength();i++)
	    	{
	    		String qAtt = atts.getQName(i);

	    		if(qAtt != null)
	    		{
	    			// With no colon, the whole name is taken as the prefix, so a default
	    			// declaration xmlns="..." equals NSDECL and is dropped like the prefixed ones.
	    			String preffix = qAtt;
		    		
			    	//Obtiene el prefijo de namespace
					idxNs = qAtt.indexOf(':');
					if(-1 != idxNs)
			    	{
			    		preffix = qAtt.substring(0, idxNs);
			    		
			    		//Guarda los preffix dados de alta
			    		if(NSDECL.equals(preffix))
			    		{
			    			// For xmlns:p, the declared name p is recorded, not "xmlns".
			    			lstPreffix.add(qAtt.substring(idxNs+1));
			    		}
			    		else
			    		{
			    			lstPreffix.add(preffix);
			    		}
			    	}

					//Imprime todos los atributos menos los de declaración de namespaces
					if(!NSDECL.equals(preffix))
					{
						strTmp.append(" ").append(qAtt).append("=\"");
						String vAtt = atts.getValue(i);
	
						if(vAtt != null)
						{
							// Attribute values arrive unescaped from the parser and are re-escaped
							// here, always inside double quotes.
							strTmp.append(escapeXml(vAtt));
						}
						strTmp.append("\"");
					}
	    		}
	    	}

			strTmp.append(">");
		}
		
		public void endElement(String uri, String localName, String qName)throws SAXException
		{
	    	// Close tags keep their prefix here; getValue strips it.
	    	strTmp.append("</").append(qName).append(">");

			value = strTmp.toString();
		}
		
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			// Text is re-escaped, so a parsed "a<b" is written back as "a&lt;b".
			String s = new String(ch, start,length);
			
			//Sustituye los caracteres especiales por las entidades
			s = escapeXml(s);
			strTmp.append(s);
		}
		
		public static String escapeXml(String str)
	    {
			if (str == null)
		    {
		        return null;
		    }
			
		    // Doubling the length only presizes the buffer; it still grows if many characters
		    // expand.
		    StringBuffer buf = new StringBuffer(str.length() * 2);
		    int i;
		    for (i = 0; i < str.length(); i++)
		    {
		        char ch = str.charAt(i);
		        int bch=ch;
		        // Characters absent from map are copied unchanged; only the five listed become
		        // entities, e.g. ' becomes &apos;.
		        String entityName = map.get(bch);
		        if (entityName == null)
		        {
		            buf.append(ch);
		        }
		        else 
		        {	
		            buf.append('&');
		            buf.append(entityName);
		            buf.append(';');
		        }
		    }
		    return buf.toString();
	    }
	
	    /**
	     * Filled once by the static block below and only read afterwards. Keys are char codes
	     * boxed as Integer, matching the int lookup in escapeXml.
	     */
	    private static final HashMap<Integer, String> map = new HashMap<Integer, String>();
	    static 
	    {
	    	map.put((int) '"',"quot");
	    	map.put((int) '&',"amp");
	    	map.put((int) '<',"lt");
	    	map.put((int) '>',"gt");
	    	map.put((int) '\'',"apos");
	    };
	}
}
