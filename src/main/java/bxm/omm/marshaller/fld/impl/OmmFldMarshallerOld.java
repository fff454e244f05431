/*
 * Same FLD marshaller shape as the newer one, writing through FldFieldWriterDeprecated and reading
 * through FldFieldReaderDeprecated. Only the OutputStream, InputStream and byte-array overloads
 * work; the rest throw an Exception. Each read builds a new ValueDecision that nothing here
 * changes, so its stringEmptyValue stays at STRING_EMPTY_VALUE_IS_EMPTY_STRING. Class metadata
 * sits in the inherited infoCache, filled by registClass and emptied by clear().
 */
package bxm.omm.marshaller.fld.impl;

import bxm.omm.marshaller.AbsFieldMarshaller;
import bxm.omm.marshaller.fld.rw.FldFieldReaderDeprecated;
import bxm.omm.marshaller.fld.rw.FldFieldWriter;
import bxm.omm.marshaller.fld.rw.FldFieldWriterDeprecated;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.validation.InputValidation;
import bxm.omm.root.IOmmObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.xml.soap.Node;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.xml.sax.InputSource;

/**
 * FLD 데이터 형식으로 직렬화/역직렬화하는 Marshaller 클래스입니다.  
 * 
 */

@Deprecated
public class OmmFldMarshallerOld extends AbsFieldMarshaller {


	@Override
	public <T> void marshal(T source, OutputStream target) throws Exception {
		// Default charset comes from the base class through getCharSet().
		marshal(source, target, getCharSet());
	}

	@Override
	public <T> void marshal(T source, File target) throws Exception {
		// This and each other non-OutputStream marshal overload throw a checked Exception
		// unconditionally.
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
	public <T> void marshal(T source, Writer target) throws Exception {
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
	public <T> void marshal(T source, OutputStream target, String charsetName) throws Exception {
		// Synchronizing on the target serializes writers sharing one stream. Different streams are
		// not locked against each other.
		synchronized(target){
			try {
				// Anything that is not an IOmmObject fails here with ClassCastException before
				// output starts.
				IOmmObject omm = (IOmmObject) source;
	
				// Registers the runtime class once. Later writes of the same class find it already
				// in infoCache and skip registration.
				if(!infoCache.exist((Class) omm.getClass())) registClass(omm);
	
				FldFieldWriter fieldWriter = null;
				// Declared as FldFieldWriter but built as FldFieldWriterDeprecated, so the shared
				// Writer.write routine runs with the deprecated field encoding and the given
				// charsetName.
				fieldWriter = new FldFieldWriterDeprecated(charsetName);
				// Same write routine as the newer marshaller; only the field writer passed in
				// differs.
				bxm.omm.marshaller.rw.writer.Writer.write(fieldWriter, omm, infoCache, target);
	
			} catch (Exception e) {
				throw e;
			}
		}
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
	public <T> void marshal(T source, Writer target, String charsetName) throws Exception {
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
	public <T> T unmarshal(Class<T> c, InputStream source) throws Exception {
		// Decodes with the base class default charset.
		return unmarshal(c, source, getCharSet());
	}

	@Override
	public <T> T unmarshal(Class<T> c, File f) throws Exception {
		// This and each other unmarshal overload not taking an InputStream or byte array throw on
		// every call.
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, InputSource source) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Node node) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Reader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Source source) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, URL url) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, XMLEventReader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, XMLStreamReader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, InputStream source, String charsetName) throws Exception {
		try{
			// New Offset per call; no Offset object is shared between reads.
			Offset offset = new Offset();
			// Registered on every read, with no infoCache.exist check as in marshal.
			registClass((Class) c);
			FldFieldReaderDeprecated reader = null;
			// Each read gets its own ValueDecision. Because none is set, any setting the reader
			// takes from it is the default STRING_EMPTY_VALUE_IS_EMPTY_STRING, and a caller cannot
			// choose the null option through this path.
			reader = new FldFieldReaderDeprecated(charsetName, new ValueDecision());
			// Unchecked cast of the reader's result to T.
			return (T)bxm.omm.marshaller.rw.reader.Reader.read(reader, (Class) c, source, offset, infoCache);

		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public <T> T unmarshal(Class<T> c, File f, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, InputSource source, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Node node, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Reader reader, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Source source, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, URL url, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, XMLEventReader reader, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, XMLStreamReader reader, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, byte[] bytes) throws Exception {
		// Delegates with getCharSet().
		return unmarshal(c, bytes, getCharSet());
	}

	@Override
	public <T> T unmarshal(Class<T> c, byte[] bytes, String charsetName) throws Exception {
		try{
			// Validates c and bytes before registering, which the InputStream overload does not
			// do.
			InputValidation.fldUnmarshalArgValidation(c, bytes)  ;
			Offset offset = new Offset();
			registClass((Class) c);
			FldFieldReaderDeprecated reader = null;
			// Built the same way as in the stream path, with a fresh default ValueDecision.
			reader = new FldFieldReaderDeprecated(charsetName, new ValueDecision());
			return (T)bxm.omm.marshaller.rw.reader.Reader.read(reader, (Class) c, bytes, offset, infoCache);

		} catch (Exception e) {
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see bxm.omm.marshaller.AbsFieldMarshaller#clear()
	 */
	@Override
	public synchronized void clear() {
		// Emptying the cache makes later calls register their classes again; the null check lets
		// clear run even when no cache exists.
		if(infoCache != null) infoCache.clear();

	}



}
