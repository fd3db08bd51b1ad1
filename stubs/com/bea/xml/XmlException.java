package com.bea.xml;

/**
 * Stand-in for WebLogic's com.bea.xml.XmlException, which no registry serves: only the
 * constructor that XmlMngr.cleanNamespaces calls.
 */
public class XmlException extends Exception {

	private static final long serialVersionUID = 1L;

	public XmlException(Throwable causa) {
		super(causa);
	}
}
