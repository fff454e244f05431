/*
 * Writes IOmmObject instances to an OutputStream and reads them back from an InputStream or a byte
 * array in the FLD field format, using FldFieldWriter2 and FldFieldReader2. Only those three paths
 * do work; every other overload throws an Exception on each call. Overloads without a charset pass
 * the base class's getCharSet() to their three-argument form. Class metadata lives in the
 * inherited infoCache. It is filled through registClass before each read or write and emptied by
 * clear().
 */
package bxm.omm.marshaller.fld.impl;

import bxm.omm.marshaller.AbsFieldMarshaller;
import bxm.omm.marshaller.fld.rw.FldFieldReader2;
import bxm.omm.marshaller.fld.rw.FldFieldWriter2;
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
 * Inherits infoCache, registClass and getCharSet from AbsFieldMarshaller, and that cache is the
 * only state this class touches.
 */
public class OmmFldMarshaller2 extends AbsFieldMarshaller {


	@Override
	public <T> void marshal(T source, OutputStream target) throws Exception {
		// Uses the marshaller's default charset, so a caller needing another encoding must call
		// the three-argument overload directly.
		marshal(source, target, getCharSet());
	}

	@Override
	public <T> void marshal(T source, File target) throws Exception {
		// This overload, and each other marshal overload taking a File, Node, Result, Writer,
		// XMLEventWriter or XMLStreamWriter, throws a checked Exception whatever the arguments, so
		// OutputStream is the only writable target.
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
		// Locking on the target stream stops two threads writing to the same stream from
		// interleaving their output. Calls on different streams still run in parallel.
		synchronized(target){
			try {
				// A source that does not implement IOmmObject fails here with ClassCastException
				// before any byte is written.
				IOmmObject omm = (IOmmObject) source;
	
				// Registration uses the runtime class of the object, not the declared T, and
				// happens only when infoCache does not already hold it.
				if(!infoCache.exist((Class) omm.getClass())) registClass(omm);
	
				FldFieldWriter2 fieldWriter = new FldFieldWriter2(charsetName);
				// Fully qualified because java.io.Writer is imported. The layout registered in
				// infoCache drives what is written to target.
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
		// Same default-charset delegation as the one-argument marshal.
		return unmarshal(c, source, getCharSet());
	}

	@Override
	public <T> T unmarshal(Class<T> c, File f) throws Exception {
		// Like the unsupported marshal overloads, each unmarshal overload for File, InputSource,
		// Node, Reader, Source, URL, XMLEventReader or XMLStreamReader throws on every call.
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
			// A fresh Offset per call means no Offset object is shared between concurrent reads.
			Offset offset = new Offset();
			// Unlike marshal, this calls registClass every time, without first checking
			// infoCache.exist.
			registClass((Class) c);
			
			// A new reader is built on every call, so each call decodes with its own charsetName.
			FldFieldReader2 reader = new FldFieldReader2(charsetName);
			
			// The cast to T is unchecked. If the reader built something other than a T, the
			// mismatch shows up at the caller's assignment, not here.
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
		// Delegates with getCharSet(), so byte input decodes with the same default as stream
		// input.
		return unmarshal(c, bytes, getCharSet());
	}

	@Override
	public <T> T unmarshal(Class<T> c, byte[] bytes, String charsetName) throws Exception {
		try{
			// Only the byte-array path runs InputValidation on c and bytes, before anything is
			// registered. The InputStream path goes straight to registration.
			InputValidation.fldUnmarshalArgValidation(c, bytes)  ;
			
			Offset offset = new Offset();
			registClass((Class) c);
			FldFieldReader2 reader = null;
			// The byte-array path also builds its own reader on every call.
			reader = new FldFieldReader2(charsetName);
			// Offset starts new for each call, so bytes is read from whatever start position a new
			// Offset gives.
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
		// Synchronized on this marshaller. After it runs, the next marshal or unmarshal registers
		// its class again.
		if(infoCache != null) infoCache.clear();

	}



}
