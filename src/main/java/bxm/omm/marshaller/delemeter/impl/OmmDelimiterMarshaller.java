package bxm.omm.marshaller.delemeter.impl;

import bxm.omm.marshaller.AbsFieldMarshaller;
import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.delemeter.rw.DelimiterFieldReader;
import bxm.omm.marshaller.delemeter.rw.DelimiterFieldWriter;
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
 * 구분자필드 Marshaller<br>
 *
 * */
public class OmmDelimiterMarshaller extends AbsFieldMarshaller{
	/**
	 * The delimiter is a byte sequence, not a single character, so it may be several bytes long.
	 * The default comma is encoded with the platform default charset, not the charset later passed
	 * to marshal.
	 */
	private byte[] delim = ",".getBytes();
	
	private void setDelimiter(byte[] delim){
		this.delim = delim;
	}
	
	protected byte[] getDelimiter(){
		return this.delim;
	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to delimited field, using the default charset
	 * @param source
	 * @param target
	 * @throws Exception
	 */
	@Override
	public <T> void marshal(T source, OutputStream target) throws Exception {
		// The charset comes from the superclass setting. The explicit-charset overload does the
		// work.
		this.marshal(source, target, this.getCharSet());
	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to File - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, File target) throws Exception {
		// Only OutputStream targets are supported for marshal. Every other target type throws
		// unconditionally.
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * executes marshal<br>
	 * OmmObject to Node - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, Node target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * executes marshal<br>
	 * OmmObject to Transformer Result - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, Result target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * executes marshal<br>
	 * OmmObject to Writer - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, Writer target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to XmlEventWriter - not supported
	 * @throws Exception always
	 * */
	@Override
	public <T> void marshal(T source, XMLEventWriter target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to XmlStreamWriter - not supported
	 * @throws Exception always
	 * */
	@Override
	public <T> void marshal(T source, XMLStreamWriter target) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to delimited field bytes
	 * @param source
	 * @param target
	 * @param charsetName
	 * @throws Exception
	 */
	@Override
	public <T> void marshal(T source, OutputStream target, String charsetName) throws Exception {
		// Locking on the target stream keeps two concurrent marshals to the same stream from
		// interleaving their fields. Calls writing to different streams still run in parallel and
		// share this instance's delimiter.
		synchronized (target) {
			try {
				// Arguments are validated before source.getClass() or any write touches them.
				InputValidation.fldMarshalArgValidation(source, target);

				// The class is registered only on first use, so later calls reuse the existing
				// infoCache entry.
				if(!infoCache.exist((Class) source.getClass())){// 클래스가 등록되어있지 않으면
					registClass((IOmmObject)source);
				}

				// A new writer is built for every call with the delimiter current at that moment.
				// Counter state therefore never carries over between calls.
				DelimiterFieldWriter writer = new DelimiterFieldWriter(this.delim, charsetName);
				// The count is zeroed before writing, so each record starts counting from zero.
				writer.resetCount();
				// write object to field
				bxm.omm.marshaller.rw.writer.Writer.write(writer, (IOmmObject)source, infoCache, target);

			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * executes marshal<br>
	 * OmmObject to File - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, File target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}

	/**
	 * executes marshal<br>
	 * OmmObject to Node - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, Node target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to Transformer Result - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, Result target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");
	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to Writer - not supported
	 * @throws Exception always
	 */
	@Override
	public <T> void marshal(T source, Writer target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");

	}
	
	/**
	 * executes marshal<br>
	 * OmmObject to XmlEventWriter - not supported
	 * @throws Exception always
	 * */
	@Override
	public <T> void marshal(T source, XMLEventWriter target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");		
	}
	

	/**
	 * executes marshal<br>
	 * OmmObject to XmlStreamWriter - not supported
	 * @throws Exception always
	 * */
	@Override
	public <T> void marshal(T source, XMLStreamWriter target, String charsetName) throws Exception {
		throw new Exception("현재 지원하지 않는 메소드입니다.");		

	}
	
	
	/***********************************************************************************************************************************
	 ************************************************** Unmarshal Start ****************************************************************
	 ***********************************************************************************************************************************/
		/**
		 * executes unmarshal<br>
		 * InputStream to Object, using the default charset
		 * @param c
		 * @param is
		 * @return
		 * @throws Exception
		 */
		@Override
		public <T> T unmarshal(Class<T> c, InputStream is) throws Exception {
			// The charset comes from the superclass setting. The explicit-charset overload does
			// the work.
			return this.unmarshal(c, is, this.getCharSet());
		}

		/**
		 * executes unmarshal<br>
		 * File to Object - not supported
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, File f) throws Exception {
			// Only InputStream sources can be unmarshalled through the charset-aware path. The
			// other source types throw unconditionally.
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}

		/**
		 * executes unmarshal<br>
		 * InputSource to Object - not supported
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, InputSource source) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * executes unmarshal<br>
		 * Node to Object - not supported
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, Node node) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}

		/**
		 * executes unmarshal<br>
		 * Reader to Object - not supported
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, Reader reader) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}

		/**
		 * executes unmarshal<br>
		 * Transformer Source to Object - not supported
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, Source source) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}

		/**
		 * executes unmarshal<br />
		 * URL to Object - not supported
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, URL url) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}

		/**
		 * XmlEventReader 입력은 지원하지 않는다.
		 */
		@Override
		public <T> T unmarshal(Class<T> c, XMLEventReader reader) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}

		/**
		 * XmlStreamReader 입력은 지원하지 않는다.
		 */
		@Override
		public <T> T unmarshal(Class<T> c, XMLStreamReader reader) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/** 
		 * byte array를 Object로 unmarshalling한다. <br>
		 * unmarshal byte array to OmmObject, using the default charset
		 * 
		 * @param Class<T>, byte[] 
		 */
		@Override
		public <T> T unmarshal(Class<T> c, byte[] bytes) throws Exception {			
			return this.unmarshal(c, bytes, this.getCharSet());
		}
		
		/**
		 * InputStream을 Object로 unmarshalling한다. <br>
		 * unmarshal InputStream to OmmObject
		 * 
		 * @param  Class<T> T, InputStream is
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <T> T unmarshal(Class<T> c, InputStream is, String charsetName) throws Exception {
			try {
				InputValidation.fldUnmarshalArgValidation(c, is);
				// offset
				Offset offset = new Offset();
				
				// Unlike marshal, unmarshal registers the class on every call, before reading, so
				// infoCache has an entry for c when Reader.read uses it.
				registClass((Class) c);
				// A fresh reader and a fresh Offset are created per call, so every read starts at
				// the beginning of the given stream.
				DelimiterFieldReader reader = new DelimiterFieldReader(this.delim, charsetName);
				// read object
				return (T) bxm.omm.marshaller.rw.reader.Reader.read(reader, (Class) c, is, offset, infoCache);
			} catch(Exception e) {
				throw e;
			}
		}
		
		/**
		 * File 을 Object로 unmarshalling하는 기능은 지원하지 않는다.
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, File f, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * InputSource를 Object로 unmarshalling하는 기능은 지원하지 않는다.
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, InputSource source, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * Node를 Object로 unmarshalling하는 기능은 지원하지 않는다.
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, Node node, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * Reader를 Object로 unmarshalling하는 기능은 지원하지 않는다.
		 * 
		 * @throws Exception always
		 * */
		@Override
		public <T> T unmarshal(Class<T> c, Reader reader, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * Source를 Object로 unmarshalling하는 기능은 지원하지 않는다.
		 * 
		 * @throws Exception always
		 * */
		@Override
		public <T> T unmarshal(Class<T> c, Source source, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * URL을 Object로 unmarshalling하는 기능은 지원하지 않는다.
		 * 
		 * @throws Exception always
		 * */
		@Override
		public <T> T unmarshal(Class<T> c, URL url, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		
		/**
		 * XmlEventReader 입력은 지원하지 않는다.
		 */
		@Override
		public <T> T unmarshal(Class<T> c, XMLEventReader reader, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * XmlStreamReader 입력은 지원하지 않는다.
		 */
		@Override
		public <T> T unmarshal(Class<T> c, XMLStreamReader reader, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
		/**
		 * byte array를 Object로 unmarshalling하는 기능은 지원하지 않는다.
		 * 
		 * @throws Exception always
		 */
		@Override
		public <T> T unmarshal(Class<T> c, byte[] bytes, String charsetName) throws Exception {
			throw new Exception("현재 지원하지 않는 메소드입니다.");
		}
		
	/***********************************************************************************************************************************
	 ************************************************** Unmarshal End ****************************************************************
	 ***********************************************************************************************************************************/

	@Override
	public void setProperty(String name, Object value) throws PropertyException{
		if (IBxmMarshaller.DelimiterProperties.DELIMITER.equals(name)) {
			if (value instanceof Character) {
				Character c = Character.class.cast(value);
				try{
					// The character is encoded with the platform default charset, so a non-ASCII
					// character may become a multi-byte delimiter. A failure here is rethrown as a
					// PropertyException carrying the original message.
					this.setDelimiter(c.toString().getBytes());
				} catch(Exception e){
					throw new PropertyException(e.getMessage());
				}
			} else if(value instanceof String){
				this.setDelimiter(((String)value).getBytes());
			} else if(value instanceof byte[]){
				// The caller's array is stored as given, so changing it afterwards changes the
				// delimiter used by later marshal and unmarshal calls.
				this.setDelimiter((byte[])value);
			} else {
				// Character, String and byte[] are the accepted types. A null value matches none
				// of them and ends up here.
				throw new PropertyException("Value is must Character");
			}
		} else {
			// Property names other than the delimiter are handled by the superclass.
			super.setProperty(name, value);
		}
	}
	
	@Override
	public Object getProperty(String name) throws PropertyException{
		if (IBxmMarshaller.DelimiterProperties.DELIMITER.equals(name)) {
			// This returns the same array the marshaller uses. Writing into it alters the active
			// delimiter.
			return getDelimiter();
		} else {
			return super.getProperty(name);
		}
	}
	

	/**
	 * Clearing leaves the delimiter unchanged, so a value set through setProperty survives this
	 * call.
	 */
	@Override
	public void clear() {

	}
}
