/*
 * Turns an IOmmObject into the text form built by the string-package Writer and sends it to an
 * OutputStream as bytes in a chosen charset. Only the two OutputStream marshal methods do any
 * work. Every other marshal and unmarshal method throws an Exception at once. clear and
 * setProperty do nothing, and getProperty returns null. A class is added to the inherited
 * infoCache the first time one of its objects is marshalled, so later calls reuse its field info.
 */
package bxm.omm.marshaller.string.impl;

import bxm.omm.marshaller.AbsFieldMarshaller;
import bxm.omm.marshaller.string.rw.writer.FieldToStringWriter;
import bxm.omm.root.IOmmObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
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
 * 객체를 필드별 String 값으로 출력하는 함수
 * <br><br>
 * File, URL, Node, InputSource, Reader 등은 아직 구현 안함
 *
 */
@Deprecated
public class FieldToStringMarshaller extends AbsFieldMarshaller
{

	@Override
	public <T> void marshal(T source, File target) throws Exception {
		// Like the other unsupported methods, this fails with a checked Exception instead of an
		// unsupported-operation runtime exception, so callers must catch Exception.
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, Node target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * Delegates with the charset inherited from the base class, so this overload and the
	 * three-argument one produce the same bytes when given that charset.
	 */
	@Override
	public <T> void marshal(T source, OutputStream target) throws Exception {
		//getCharSet으로 해당  charset으로 output 쓰기
		marshal(source, target, getCharSet());//초기 설정된 charset으로 쓰기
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
	public <T> void marshal(T source, OutputStream target, String charsetName)
			throws Exception {
		// Locks on the target stream, so two marshal calls writing to the same stream cannot
		// interleave their bytes; the lock is held while the text is being built as well.
		synchronized(target)
		{
			try
			{
				// A source that does not implement IOmmObject fails here with ClassCastException,
				// and nothing is written.
				IOmmObject omm = (IOmmObject) source;
				//등록 안된경우 추가
				if(!infoCache.exist((Class) omm.getClass()))
				{
					// Registration has to happen before writing, because the writer looks up field
					// info in infoCache for the object's class.
					registClass(omm);

				}
				// A new field writer and buffer are made on each call, so the text of one call is
				// never mixed with another's.
				FieldToStringWriter fieldWriter = new FieldToStringWriter();
				StringBuilder sb = new StringBuilder();
				// The qualified name is needed because the simple name Writer refers to the
				// imported java.io.Writer.
				bxm.omm.marshaller.string.rw.writer.Writer.write(fieldWriter, omm, infoCache, sb);
				// The whole text is encoded and written in one call, after it is fully built; an
				// unknown charsetName throws UnsupportedEncodingException here, before any byte
				// reaches target.
				target.write(sb.toString().getBytes(charsetName));//특정 캐릭터셋에 대한 변환
			}catch(Exception e)
			{
				// Rethrows the same exception unchanged, so the caller sees the original type and
				// stack trace.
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
	public <T> void marshal(T source, XMLEventWriter target, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, XMLStreamWriter target, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * Has nothing to clear; registered classes stay in infoCache.
	 */
	@Override
	public void clear() {
		
	}

	@Override
	public <T> T unmarshal(Class<T> c, File f) throws Exception {
		// No unmarshal overload is supported, whatever the input type or charset.
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, InputSource source) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, InputStream is) throws Exception {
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
	public <T> T unmarshal(Class<T> c, byte[] bytes) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, InputStream is, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, File f, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, InputSource source, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Node node, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Reader reader, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, Source source, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, URL url, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, XMLEventReader reader, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, XMLStreamReader reader, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> T unmarshal(Class<T> c, byte[] bytes, String charsetName)
			throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * Properties are accepted and ignored, so setting one never changes the output.
	 */
	@Override
	public void setProperty(String name, Object value) throws PropertyException {
		
	}

	@Override
	public Object getProperty(String name) throws PropertyException {
		// Always null, even for a name given to setProperty before.
		return null;
	}


}
