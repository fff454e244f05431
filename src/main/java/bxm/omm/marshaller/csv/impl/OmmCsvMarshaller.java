/*
 * Writes IOmmObject instances as delimited text and reads them back, using a one-character
 * delimiter that defaults to a comma and can be changed through the DELIMITER property. Only the
 * OutputStream marshal overloads and the InputStream and byte[] unmarshal overloads do any work;
 * every other overload throws. Each working call ensures the class's field info is in the
 * inherited cache and builds a fresh CsvFieldWriter or CsvFieldReader from the current delimiter
 * and charset. It then hands that object to the shared Writer.write or Reader.read routine.
 * Overloads without a charset name use getCharSet.
 */
package bxm.omm.marshaller.csv.impl;

import bxm.omm.marshaller.AbsFieldMarshaller;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.csv.rw.CsvFieldReader;
import bxm.omm.marshaller.csv.rw.CsvFieldWriter;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.rw.reader.Reader;
import bxm.omm.marshaller.rw.writer.Writer;
import bxm.omm.marshaller.validation.InputValidation;
import bxm.omm.root.IOmmObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.bind.PropertyException;
import javax.xml.soap.Node;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.xml.sax.InputSource;

/**
 * CSV타입을 객체로 변환하는 클래스
 *
 */
public class OmmCsvMarshaller extends AbsFieldMarshaller {

	/**
	 * Read when each reader or writer is built, so a change affects later calls only, not one
	 * already in progress.
	 */
	private char delim = ',';
	
	private void setDelimiter(char delim) {
		this.delim = delim;
	}
	
	protected char getDelimiter() {
		return this.delim;
	}
	
	@Override
	public <T> void marshal(T source, OutputStream target) throws Exception {
		// Resolves the charset at call time, so an ENCODING set after construction still applies.
		marshal(source, target, getCharSet());
	}

	@Override
	public <T> void marshal(T source, OutputStream target, String charsetName) throws Exception {
		
		// Locks on the caller's stream, so two threads marshalling to the same OutputStream
		// through this code write one whole object after the other; writes to different streams
		// are not blocked.
		synchronized (target) {
		
			try {
				
				InputValidation.fldMarshalArgValidation(source, target);
				
				// If validation lets through a source that is not an IOmmObject, this cast throws
				// ClassCastException.
				IOmmObject omm = (IOmmObject) source;
				// Registration happens only the first time a class is seen, so repeated marshals
				// of the same type reuse the cached entry.
				if(!infoCache.exist((Class) omm.getClass())) {
					registClass(omm);
				}
				
				// A new writer per call keeps its count and settings separate from concurrent or
				// later calls.
				CsvFieldWriter writer = new CsvFieldWriter(this.getDelimiter(), charsetName);
				writer.resetCount();
				Writer.write(writer, (IOmmObject) source, infoCache, target);
				
			} catch (Exception e) {
				// Rethrows unchanged, so callers receive the original exception type and stack
				// trace.
				throw e;
			}
		}
	}

	@Override
	public <T> void marshal(T source, File target) throws Exception {
		// Every unsupported overload throws a plain Exception, which callers catching Exception
		// cannot tell apart from a real write failure.
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, Node target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, Result target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, java.io.Writer target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, XMLEventWriter target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, XMLStreamWriter target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, File target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, Node target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, Result target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, java.io.Writer target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, XMLEventWriter target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, XMLStreamWriter target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, InputStream inputStream) throws Exception {
		return unmarshal(clazz, inputStream, getCharSet());
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, InputStream inputStream, String charsetName) throws Exception {
		
		try {
			
			InputValidation.fldUnmarshalArgValidation(clazz, inputStream);
			
			// A new Offset per call means no read position carries over between calls.
			Offset offset = new Offset();
			// Unlike marshal, this registers on every call without first checking exist; the
			// effect of a repeat is left to FieldInfoCache.regist.
			registClass((Class) clazz);
			
			CsvFieldReader reader = new CsvFieldReader(this.getDelimiter(), charsetName);
						
			// Reader.read is called with raw types, so this cast relies on it building an instance
			// of clazz.
			@SuppressWarnings("unchecked")
			T t = (T) Reader.read(reader, (Class) clazz, inputStream, offset, infoCache);
			
			
			return t;
		} catch (Exception e) {
			throw e;
		}
	}


	@Override
	public <T> T unmarshal(Class<T> clazz, File file) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, InputSource source) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, Node node) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, java.io.Reader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, Source source) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, URL url) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, XMLEventReader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, XMLStreamReader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, byte[] bytes) throws Exception {
		
	  	return unmarshal(clazz, bytes, getCharSet());
		
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, byte[] bytes, String charsetName) throws Exception {
		
		try {
			
			InputValidation.fldUnmarshalArgValidation(clazz, bytes);
			
			Offset offset = new Offset();
			registClass((Class) clazz);
			
			CsvFieldReader reader = new CsvFieldReader(this.getDelimiter(), charsetName);
			
			// Wrapping the array lets the byte[] form share the same Reader.read path as the
			// InputStream overload.
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
						
			@SuppressWarnings("unchecked")
			T t = (T) Reader.read(reader, (Class) clazz, bais, offset, infoCache);
			
			// Closing a ByteArrayInputStream has no effect, and this line is not reached when read
			// throws.
			bais.close();
			
			return t;
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, File file, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, InputSource source, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, Node node, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, java.io.Reader reader, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, Source source, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, URL url, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, XMLEventReader reader, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> clazz, XMLStreamReader reader, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	

	/**
	 * No state is reset: the cache and the delimiter keep their values.
	 */
	@Override
	public void clear() {
		
	}
	
	@Override
	public void setProperty(String name, Object value) throws PropertyException {
		
		// DELIMITER is handled here; every other name goes to the base class, which accepts only
		// ENCODING.
		if(IBxmMarshaller.DelimiterProperties.DELIMITER.equals(name)) {
			
			// A String such as "," is rejected; pass a Character such as Character.valueOf(';') or
			// an autoboxed ';'.
			if(!(value instanceof Character))
				throw new PropertyException("Value is must Character");
			
			Character c = Character.class.cast(value);
			
			try {
				// Unboxes the Character into the char field; any exception here is rethrown as
				// PropertyException with the same message.
				this.setDelimiter(c);
			} catch (Exception e) {
				throw new PropertyException(e.getMessage());
			}
		}else {
			super.setProperty(name, value);
		}
	}

	@Override
	public Object getProperty(String name) throws PropertyException {
		if(IBxmMarshaller.DelimiterProperties.DELIMITER.equals(name)) {
			// The char is autoboxed, so callers get back a Character, the same type setProperty
			// requires.
			return this.getDelimiter();
		}else {
			return super.getProperty(name);
		}
	}
	
}
