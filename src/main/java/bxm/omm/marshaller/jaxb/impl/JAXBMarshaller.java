/*
 * Marshals Java objects to XML and unmarshals XML into objects through JAXB. It keeps one
 * marshaller and one unmarshaller per class, keyed by class name, and creates each from a fresh
 * JAXBContext the first time that class is seen. Marshal calls find their marshaller by the
 * runtime class of the source object; unmarshal calls find theirs by the requested target class.
 * Values given to setProperty go straight to every cached marshaller and are also kept in a map,
 * which is applied to each marshaller when it is first created. The charset overloads of marshal
 * change the marshaller's encoding for one call and then try to put the earlier value back. Every
 * public method except getProperty and the two byte-array unmarshal overloads is synchronized on
 * the instance, because the caches and the current-marshaller fields are shared between calls.
 */
package bxm.omm.marshaller.jaxb.impl;

import bxm.common.util.StringUtils;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.validation.InputValidation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.soap.Node;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * JAXB 기반의 XML Marshalling을 위한 클래스.<br/>
 * 마샬러/언마샬러 캐시와 설정등을 처리한다.<br/>
 * <br/>
 * 
 * @see bxm.omm.marshaller.IBxmMarshaller
 */
public class JAXBMarshaller implements IBxmMarshaller {

	/**
	 * Maps a fully qualified class name, as given by Class.getName, to the marshaller built for
	 * that class. Entries stay until clear empties the map.
	 */
	private Hashtable<String, Marshaller> marshallerCache = new Hashtable<String, Marshaller>();
	/**
	 * Maps the name of the target class passed to unmarshal to the unmarshaller built for it. It
	 * is filled and emptied the same way as the marshaller cache.
	 */
	private Hashtable<String, Unmarshaller> unmarshallerCache = new Hashtable<String, Unmarshaller>();

	/**
	 * Property name to value. clear does not touch this map, so marshallers built after a clear
	 * receive the same stored properties again.
	 */
	private HashMap<String, Object> propertiesMap;

	/**
	 * Static and named after the interface, so every instance writes to the same logger.
	 */
	protected static Logger logger = LoggerFactory.getLogger(IBxmMarshaller.class);

	/**
	 * Holds the marshaller most recently obtained or created, and setProperties applies properties
	 * only to this field. Public methods synchronize on this instance, so only one thread at a
	 * time uses this field or a cached marshaller.
	 */
	private Marshaller marshaller = null;
	/**
	 * The unmarshaller most recently returned by getUnmarshaller, assigned on both cache hits and
	 * cache misses.
	 */
	private Unmarshaller unmarshaller = null;

	public JAXBMarshaller() {
		propertiesMap = new HashMap<String, Object>();
		// Formatted output is on by default. Each marshaller created later receives it through
		// setProperties.
		propertiesMap.put(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	}

	/**
	 * 마샬러를 얻는다. <br/>
	 * 마샬러 캐시에 저장되어 있지 않다면 마샬러를 새로 생성하여 이 클래스의 프로퍼티들의 설정을 적용한다.
	 * 
	 * @throws Exception
	 */
	private synchronized <T> Marshaller getMarshaller(T t) throws Exception {

		// The key is the object's runtime class. An instance of a subclass therefore gets its own
		// cache entry and its own JAXBContext, separate from its parent class.
		Class<?> clazz = t.getClass();

		// The field is written even on a cache hit, so it always refers to the marshaller this
		// call returns.
		marshaller = marshallerCache.get(clazz.getName());
		if (marshaller != null) {
			return marshaller;
		}

		marshaller = newMarshaller(clazz);

		marshallerCache.put(clazz.getName(), marshaller);

		// setProperties works on the marshaller field, so it has to run after that field is
		// assigned. Stored properties, including the default formatted output, reach a cached
		// marshaller here, once, when it is first created.
		setProperties(); // 마샬러가 새롭게 생성되었을 경우 기 설정된 프로퍼티들에 대한 옵션 적용

		return marshaller;

	}

	private synchronized <T> Marshaller newMarshaller(Class<?> className) throws JAXBException {

		// Building a context is the costly step that the cache avoids repeating. The context is
		// built only from this class and the classes it statically references.
		JAXBContext context = JAXBContext.newInstance(className);

		Marshaller m = context.createMarshaller();

		return m;
	}

	/**
	 * 언마샬러를 얻는다. 언마샬러 캐시에 저장되어 있지 않다면 언마샬러를 새로 생성하여 캐시에 저장한다.
	 * 
	 * @throws Exception
	 */
	private synchronized <T> Unmarshaller getUnmarshaller(Class<?> className) throws Exception {

		// The explicit check gives a named message instead of a bare NullPointerException from
		// getName on the next line.
		if (className == null)
			throw new NullPointerException("'className' is null");

		// Same lookup pattern as getMarshaller, but keyed by the requested class rather than by an
		// object's runtime class.
		unmarshaller = unmarshallerCache.get(className.getName());
		if (unmarshaller != null) {
			return unmarshaller;
		}

		unmarshaller = newUnmarshaller(className);

		unmarshallerCache.put(className.getName(), unmarshaller);

		setProperties();

		return unmarshaller;
	}

	private synchronized <T> Unmarshaller newUnmarshaller(Class<?> className) throws JAXBException {

		JAXBContext context = JAXBContext.newInstance(className);

		Unmarshaller um = context.createUnmarshaller();

		setProperties();

		return um;

	}

	@Override
	public synchronized <T> void marshal(T source, File target) throws Exception {
		// Any exception, whether from InputValidation or from JAXB, reaches the caller unchanged,
		// because the catch only rethrows it.
		try {
			InputValidation.marshalArgValidation(source, target);
			getMarshaller(source).marshal(source, target);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, Node target) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			getMarshaller(source).marshal(source, target);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, OutputStream target) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			getMarshaller(source).marshal(source, target);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, Result target) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			getMarshaller(source).marshal(source, target);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, Writer target) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			getMarshaller(source).marshal(source, target);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, XMLEventWriter target) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			getMarshaller(source).marshal(source, target);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, XMLStreamWriter target) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			getMarshaller(source).marshal(source, target);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, File target, String charsetName) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			Marshaller m = getMarshaller(source);
			// The encoding is read before it is changed. If the read throws, isBackup stays false,
			// charsetName is never applied, and the marshaller writes with whatever encoding it
			// already has.
			BackUpEncoding backup = getBackupEncoding(m);
			if (backup.isBackup) {
				// setEncoding skips an empty charsetName. With null, for example, the cached
				// marshaller keeps its current encoding for this call.
				setEncoding(m, charsetName);
			}
			// Restores the encoding read before marshalling, even when marshalling fails, so a later
			// call for the same class that passes no charsetName does not pick up this one from the
			// cached marshaller.
			try {
				m.marshal(source, target);
			} finally {
				if (backup.isBackup) {
					setEncoding(m, backup.charset);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, Node target, String charsetName) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			Marshaller m = getMarshaller(source);
			// Same sequence as the File overload: back up, apply charsetName, marshal, and restore
			// in finally.
			BackUpEncoding backup = getBackupEncoding(m);
			if (backup.isBackup) {
				setEncoding(m, charsetName);
			}
			try {
				m.marshal(source, target);
			} finally {
				if (backup.isBackup) {
					setEncoding(m, backup.charset);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, OutputStream target, String charsetName) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			Marshaller m = getMarshaller(source);
			// Same backup, apply and restore sequence as the File overload.
			BackUpEncoding backup = getBackupEncoding(m);
			if (backup.isBackup) {
				setEncoding(m, charsetName);
			}
			try {
				m.marshal(source, target);
			} finally {
				if (backup.isBackup) {
					setEncoding(m, backup.charset);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, Result target, String charsetName) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			Marshaller m = getMarshaller(source);
			// Same backup, apply and restore sequence as the File overload.
			BackUpEncoding backup = getBackupEncoding(m);
			if (backup.isBackup) {
				setEncoding(m, charsetName);
			}
			try {
				m.marshal(source, target);
			} finally {
				if (backup.isBackup) {
					setEncoding(m, backup.charset);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, Writer target, String charsetName) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			Marshaller m = getMarshaller(source);
			// Same backup, apply and restore sequence as the File overload.
			BackUpEncoding backup = getBackupEncoding(m);
			if (backup.isBackup) {
				setEncoding(m, charsetName);
			}
			try {
				m.marshal(source, target);
			} finally {
				if (backup.isBackup) {
					setEncoding(m, backup.charset);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, XMLEventWriter target, String charsetName) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			Marshaller m = getMarshaller(source);
			// Same backup, apply and restore sequence as the File overload.
			BackUpEncoding backup = getBackupEncoding(m);
			if (backup.isBackup) {
				setEncoding(m, charsetName);
			}
			try {
				m.marshal(source, target);
			} finally {
				if (backup.isBackup) {
					setEncoding(m, backup.charset);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> void marshal(T source, XMLStreamWriter target, String charsetName) throws Exception {
		try {
			InputValidation.marshalArgValidation(source, target);
			Marshaller m = getMarshaller(source);
			// Same backup, apply and restore sequence as the File overload.
			BackUpEncoding backup = getBackupEncoding(m);
			if (backup.isBackup) {
				setEncoding(m, charsetName);
			}
			try {
				m.marshal(source, target);
			} finally {
				if (backup.isBackup) {
					setEncoding(m, backup.charset);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, File source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			// JAXB returns Object and the cast to T is unchecked under erasure. If the XML yields
			// another type, the ClassCastException surfaces at the caller's assignment, not here.
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, InputSource source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, InputStream source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, Node source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, Reader source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, Source source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, URL source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, XMLEventReader source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, XMLStreamReader source) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, File source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, InputSource source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, InputStream source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			// A given charsetName decodes the bytes, whatever the document declares.
			if (!StringUtils.isEmpty(charsetName)) {
				// An unknown charset name makes InputStreamReader throw
				// UnsupportedEncodingException, which is rethrown. The caller keeps ownership of
				// source, and neither the stream nor the wrapping reader is closed here.
				return (T) getUnmarshaller(t).unmarshal(new InputStreamReader(source, charsetName));
			}
			// With no charsetName the raw bytes go to the XML parser, which works out the encoding
			// from the document's declaration or byte order mark.
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, Node source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, Reader source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, Source source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, URL source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, XMLEventReader source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized <T> T unmarshal(Class<T> t, XMLStreamReader source, String charsetName) throws Exception {
		try {
			InputValidation.unmarshalArgValidation(t, source);
			return (T) getUnmarshaller(t).unmarshal(source);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public synchronized void setProperty(String name, Object value) throws javax.xml.bind.PropertyException {
		// Only the encoding value is type-checked here. A wrong type for any other property is
		// left to each marshaller's own setProperty in the loop below.
		if (Marshaller.JAXB_ENCODING.equals(name)) {
			if (!(value instanceof String))
				throw new javax.xml.bind.PropertyException("encoding must be a String");
		}
		// The value is applied at once to every cached marshaller, then stored so that marshallers
		// created later also receive it. A value a marshaller refuses is not stored.
		for (Marshaller m : marshallerCache.values()) {
			// The loop stops at the first marshaller that throws, so marshallers it has already
			// reached keep the new value while the map does not.
			m.setProperty(name, value);
		}
		// A name stored a second time replaces the earlier value, so later marshallers receive
		// only the last value set.
		propertiesMap.put(name, value);
	}

	@Override
	public synchronized void clear() {
		// Cached marshallers and unmarshallers are dropped, so the next call for any class builds
		// a new JAXBContext. Stored properties are kept.
		marshallerCache.clear();
		unmarshallerCache.clear();
	}

	private void setProperties() throws javax.xml.bind.PropertyException {

		// The field is null until the first getMarshaller call. Properties set before then wait in
		// the map and are applied when a marshaller is first built.
		if (marshaller != null) {
			Iterator<String> it = propertiesMap.keySet().iterator();
			while (it.hasNext()) {
				String k = it.next();
				Object v = propertiesMap.get(k);
				// Properties are applied in HashMap iteration order, which is not defined. A
				// refused property throws PropertyException out of the calling get method, after
				// the new instance is already in its cache.
				marshaller.setProperty(k, v);
			}
		}
	}

	/**
	 * Marshaller Encoding Backup 객체
	 */
	class BackUpEncoding {
		/**
		 * Becomes true only when reading the current encoding succeeded. It decides whether the
		 * charset overloads apply charsetName and restore the old value.
		 */
		boolean isBackup = false;
		/**
		 * The encoding read before the change. It may be null when none was read or set.
		 */
		String charset = null;

		BackUpEncoding() {
		}
	}


	/**
	 * 마샬러 인코딩 타입 적용을 위한  캐릭터셋 백업	<br/>
	 * @param m
	 * @return	isBackup true: 마샬링 캐릭터셋을 백업, false: 마샬링 캐릭터셋이 백업되지 않음(롤백시 롤백처리하지 않도록 설정)
	 */
	private BackUpEncoding getBackupEncoding(Marshaller m) {

		// A new holder is made for each call, so concurrent or nested backups never share state.
		BackUpEncoding backup = new BackUpEncoding();
		try {
			// setProperty accepts only a String for the encoding, so a stored encoding value fits
			// this cast.
			backup.charset = (String) m.getProperty(Marshaller.JAXB_ENCODING);
			backup.isBackup = true;

		} catch (PropertyException e) {
			// The failure is logged and not thrown, so the marshal call continues without applying
			// charsetName.
			logger.error("마샬러 인코딩 타입 적용전 캐릭터셋 백업 중 에러 발생 : {}", e.getMessage());
		}
		return backup;
	}

	/**
	 * 마샬러 인코딩 타입 적용	<br/>
	 * @param m
	 * @param encoding
	 */
	private void setEncoding(Marshaller m, String encoding) {
		try {
			// Empty values are skipped, so neither applying nor restoring ever clears an encoding
			// the marshaller already has.
			if (!StringUtils.isEmpty(encoding)) {
				m.setProperty(Marshaller.JAXB_ENCODING, encoding);
			}
		} catch (PropertyException e) {
			// A refused encoding is logged rather than thrown, so a marshal call continues with
			// the marshaller's current encoding.
			logger.error("마샬러 인코딩 타입 적용후  캐릭터셋 롤백 중 에러 발생 : {}", e.getMessage());
		}
	}

	@Override
	public Object getProperty(String name) throws javax.xml.bind.PropertyException {
		// Returns only what is stored in the map and never asks a marshaller. It gives null for a
		// name never set and Boolean.TRUE for formatted output until that is changed.
		return propertiesMap.get(name);
	}

	@Override
	public <T> T unmarshal(Class<T> c, byte[] bytes) throws Exception {
		// ByteArrayInputStream reads the array in place without copying it, and a null array
		// throws NullPointerException here. The lock is taken only inside the delegated
		// InputStream overload.
		InputStream is = new ByteArrayInputStream(bytes);
		return unmarshal(c, is);
	}

	@Override
	public <T> T unmarshal(Class<T> c, byte[] bytes, String charsetName) throws Exception {
		// The bytes are read through the InputStream overload with the same charsetName.
		InputStream is = new ByteArrayInputStream(bytes);
		// An empty or null charsetName ends in the branch that hands the raw bytes to the parser.
		return unmarshal(c, is, charsetName);
	}

}
