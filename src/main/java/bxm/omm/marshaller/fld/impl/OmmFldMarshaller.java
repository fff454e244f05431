package bxm.omm.marshaller.fld.impl;

import bxm.omm.marshaller.AbsFieldMarshaller;
import bxm.omm.marshaller.fld.rw.FldFieldReader;
import bxm.omm.marshaller.fld.rw.FldFieldReaderLengthStrict;
import bxm.omm.marshaller.fld.rw.FldFieldWriter;
import bxm.omm.marshaller.fld.rw.FldFieldWriterLengthStrict;
import bxm.omm.marshaller.offset.Offset;
import bxm.omm.marshaller.validation.InputValidation;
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
 * OmmObject 전문 길이 고정형 Marshaller
 */
public class OmmFldMarshaller extends AbsFieldMarshaller {

	/**
	 * 입력 길이 체크 유무 설정
	 * true 인 경우 Field를 쓰기(OutputStream)을 하거나, Field 클래스의 length 값과 읽기를 수행(InputStream) 할 경우 length 값과 불일치 한 경우 예외 발생
	 */
	public static final String BYTES_LENGTH_STRICT = "bytesLengthStrict";
	
	/**
	 * Property name for setProperty. It takes a Boolean or a String, and only "true" in any case
	 * counts as true.
	 */
	public static final String EMPTY_STRING_VALUE_IS_NULL = "emptyStringValueIsNull";
	
	/**
	 * 입력 길이 체크 유무 설정 (속성)
	 */
	private boolean bytesLengthStrict = false;
	
	/**
	 * 읽기 시 값 처리 기준
	 */
	private ValueDecision valueDecision = new ValueDecision();

	/**
	 * {code Source}를 {code OutputStream}에 쓰기를 수행한다
	 * @param source IOmmObject Field
	 * @param target OutputStream
	 */
	@Override
	public <T> void marshal(T source, OutputStream target) throws Exception {
		// Uses the charset from getCharSet. Only OutputStream targets are supported for marshal.
		marshal(source, target, getCharSet());
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, File target) throws Exception {
		// This marshal overload and the other marshal overloads except the OutputStream ones
		// always throw.
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, Node target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, Result target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, Writer target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, XMLEventWriter target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, XMLStreamWriter target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	public <T> void marshal(T source, OutputStream target, String charsetName) throws Exception {
		// The lock is on the target stream, so concurrent writes to one stream do not interleave.
		// Writes to different streams run in parallel.
		synchronized (target) {
			try {
				/* source가 IOmmObject를 구현한 클래스가 아닐경우 ClassCastException 발생(Unchecked Exception) */
				IOmmObject omm = (IOmmObject) source;

				// Class info is registered once per class in infoCache, and later writes reuse it.
				if (!infoCache.exist((Class) omm.getClass())) {
					registClass(omm);
				}
				
				FldFieldWriter fieldWriter = null;
				// The flag is read on each call, so a setProperty change applies from the next
				// marshal. The strict writer is used only when bytesLengthStrict is true.
				if (bytesLengthStrict) {
					fieldWriter = new FldFieldWriterLengthStrict(charsetName);
				} else {
					fieldWriter = new FldFieldWriter(charsetName);
				}
				bxm.omm.marshaller.rw.writer.Writer.write(fieldWriter, omm, infoCache, target);
			} catch (Exception e) {				
				// The exception is rethrown unchanged, including a ClassCastException for a source
				// that is not an IOmmObject.
				throw e;
			}
		}
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, File target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, Node target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, Result target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, Writer target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, XMLEventWriter target, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> void marshal(T source, XMLStreamWriter target, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * 설정 된 characterSet 으로 InputStream 에서 unmarshaller 처리
	 */
	@Override
	public <T> T unmarshal(Class<T> c, InputStream source) throws Exception {
		// Uses the charset from getCharSet.
		return unmarshal(c, source, getCharSet());
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, File f) throws Exception {
		// The unmarshal overloads other than the InputStream and byte[] ones always throw.
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, InputSource source) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, Node node) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, Reader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, Source source) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, URL url) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, XMLEventReader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, XMLStreamReader reader) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T unmarshal(Class<T> c, InputStream source, String charsetName) throws Exception {
		try {
			// A new Offset is created per call, so no read position is shared between calls.
			Offset offset = new Offset();
			// Unlike marshal, this registers the class on every call without checking infoCache
			// first.
			registClass((Class) c);

			FldFieldReader reader = null;
			if (bytesLengthStrict) {
				reader = new FldFieldReaderLengthStrict(charsetName, valueDecision);
			} else {
				reader = new FldFieldReader(charsetName, valueDecision);
			}
			return (T) bxm.omm.marshaller.rw.reader.Reader.read(reader, (Class) c, source, offset, infoCache);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, File f, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, InputSource source, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, Node node, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, Reader reader, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, Source source, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, URL url, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, XMLEventReader reader, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * ToDo:: 수행되지 않음
	 */
	@Override
	public <T> T unmarshal(Class<T> c, XMLStreamReader reader, String charsetName) throws Exception  {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * setCharSet을 통해 설정 된 characterSet 을 사용하여 unmarshaller 처리
	 */
	@Override
	public <T> T unmarshal(Class<T> c, byte[] bytes) throws Exception {
		return unmarshal(c, bytes, getCharSet());
	}
	
	/**
	 * Byte Type 값에서 지정 된 Omm Field 에 class type 에 따라 Unmarshalling 작업을 수행한다
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T unmarshal(Class<T> c, byte[] bytes, String charsetName) throws Exception {
		try {
			// Only the byte array path validates its arguments, and it does so before any
			// registration. The InputStream path does not.
			InputValidation.fldUnmarshalArgValidation(c, bytes); 
			Offset offset = new Offset();

			registClass((Class) c);

			FldFieldReader reader = null;
			if (bytesLengthStrict) {
				reader = new FldFieldReaderLengthStrict(charsetName, valueDecision);
			} else {
				reader = new FldFieldReader(charsetName, valueDecision);
			}
			return (T) bxm.omm.marshaller.rw.reader.Reader.read(reader, (Class) c, bytes, offset, infoCache);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Drops cached class info, so the next marshal or unmarshal registers classes again.
	 */
	@Override
	public synchronized void clear() {
		if (infoCache != null) {
			infoCache.clear();
		}
	}

	@Override
	public void setProperty(String name, Object value) throws PropertyException {
		if (OmmFldMarshaller.BYTES_LENGTH_STRICT.equals(name)) {
			if (value == null) {
				throw new PropertyException("value is null");
			}
			
			if (value instanceof Boolean) {
				this.bytesLengthStrict = (Boolean) value;
			} else if (value instanceof String) {
				this.bytesLengthStrict = value.toString().equalsIgnoreCase("true");
			} else {
				throw new PropertyException("value must be String or Boolean");
			}
		} else if (OmmFldMarshaller.EMPTY_STRING_VALUE_IS_NULL.equals(name)) { // 언마샬링 시 String 공백 데이터를 null 로 변환 할 지 말지에 대한 설정
			if (value == null) {
				throw new PropertyException("value is null");
			}
			
			if (value instanceof Boolean) {
				Boolean emptyStringValueIsNull = (Boolean) value; 
				setEmptyStringValueIsNull(emptyStringValueIsNull);
			} else if (value instanceof String) {
				Boolean emptyStringValueIsNull = value.toString().equalsIgnoreCase("true");
				setEmptyStringValueIsNull(emptyStringValueIsNull);
			} else {
				throw new PropertyException("value must be String or Boolean");
			}
		} else {
			super.setProperty(name, value);
		}
	}
	
	/**
	 * Maps the flag to a ValueDecision code. True gives 0, used when empty strings should read as
	 * null. False gives 1.
	 */
	private void setEmptyStringValueIsNull(Boolean emptyStringValueIsNull) {
		if (emptyStringValueIsNull) {
			valueDecision.setStringEmptyValue(ValueDecision.STRING_EMPTY_VALUE_IS_NULL);
		} else {
			valueDecision.setStringEmptyValue(ValueDecision.STRING_EMPTY_VALUE_IS_EMPTY_STRING);
		}
	}
}
