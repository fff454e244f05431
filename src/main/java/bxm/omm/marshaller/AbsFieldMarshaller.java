/*
 * Base class for the fixed-length and delimited marshallers. It owns a FieldInfoCache, which
 * subclasses fill through registClass before reading or writing. It also keeps the only property
 * handled at this level, the character set stored under the ENCODING key. getCharSet turns that
 * setting into a charset name that subclasses pass to their charset-taking overloads.
 */
package bxm.omm.marshaller;

import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.root.IOmmObject;

import javax.xml.bind.PropertyException;

/**
 * <pre>
 * 1. 클래스명   : AbsFieldMarshaller.java
 * 2. 클래스설명 : 고정길이 Marshaller
 * </pre>
 */
public abstract class AbsFieldMarshaller implements IBxmMarshaller {

	/**
	 * Stays null until ENCODING is set; getCharSet then falls back to the JVM default.
	 */
	private String charSet = null;
	
	/**
	 * OmmFileObject  info Cache
	 */
	protected FieldInfoCache infoCache;
	
	public AbsFieldMarshaller() {
		infoCache = new FieldInfoCache();
	}
	
	protected void registClass(Class<IOmmObject> ommClass) throws Exception {
		infoCache.regist(ommClass);
	}

	protected void registClass(IOmmObject omm) throws Exception {
		// getClass returns a wildcard Class type, so this unchecked cast is needed to reach the
		// Class overload.
		Class<IOmmObject> ommClass = (Class<IOmmObject>) omm.getClass();
		registClass(ommClass);
	}

	
	@Override
	public void setProperty(String name, Object value) throws PropertyException {
		
		// Only ENCODING is accepted here and any other name throws, so a subclass must handle its
		// own keys before delegating to super, as OmmCsvMarshaller does for DELIMITER.
		if(ENCODING.equals(name)) {
			if(value instanceof String) {
				String cs = (String) value;
				if(java.nio.charset.Charset.isSupported(cs)) {
					this.charSet = cs;
				} else {
					throw new PropertyException(String.format("%s is not supported Characterset", cs));
				}
			} else {
				throw new PropertyException("encoding must be a String");
			}
		} else {
			throw new PropertyException(String.format("Unknown Property : %s", name));
		}
	}

	@Override
	public Object getProperty(String name) throws PropertyException {
		
		if(ENCODING.equals(name)) {
			return charSet;
		} else {
			throw new PropertyException(String.format("Unkwon Property : %s", name));
		}
	}
	
	public String getCharSet() {
		// A null or empty value falls back to the file.encoding system property, so the resolved
		// name can differ between JVMs.
		if(charSet == null || charSet.length() == 0) {
			return System.getProperty("file.encoding");
		} else {
			return this.charSet;
		}
	}

}
