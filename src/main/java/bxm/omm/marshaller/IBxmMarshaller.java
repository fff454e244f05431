/*
 * Declares the contract shared by marshallers that turn objects into output and build objects back
 * from input. marshal has overloads for each kind of target, and unmarshal takes the class to
 * build plus a source. There is also a name/value property interface. Every target and source type
 * appears twice, once without a charset name and once with one, so an implementation can route the
 * short form to the long form with a resolved charset. The nested classes hold only string
 * constants: property keys, and charset names for the ENCODING value.
 */
package bxm.omm.marshaller;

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
 * <pre>
 * 1. 클래스명   : IBxmMarshaller.java
 * </pre>
 */
public interface IBxmMarshaller {

	  /**
	   * 인코딩을 설정하기 위한 property이름
	   */
	  public static final String ENCODING = "jaxb.encoding";
	  
	  /**
	   * <pre>
	   * 1. 클래스명   : IBxmMarshaller.java
	   * 2. 클래스설명 : 유저가 설정할 marshaller property들
	   * </pre>
	   */
	  public class JAXBProperties {
		  
		  /**
		   * fragment 여부 설정  
		   */  
		  public static final String JAXB_FRAGMENT = "jaxb.fragment";

		  /**
		   * 여백 설정  
		   */
		  public static final String JAXB_FORMATTED_OUTPUT = "jaxb.formatted.output";

		  /**
		   * namespace와 schema location을 설정
		   */
		  public static final String JAXB_SCHEMA_LOCATION = "jaxb.schemaLocation";

		  /**
		   * schema location을 설정
		   */
		  public static final String JAXB_NO_NAMESPACE_SCHEMA_LOCATION = "jaxb.noNamespaceSchemaLocation";
		  
	  }
	  
	  public class FLDProperties {
	  }
	  
	  /**
	   * <pre>
	   * 1. 클래스명   : IBxmMarshaller.java
	   * 2. 클래스설명 : CSV 설정 Property
	   * </pre>
	   */
	  public class DelimiterProperties {
		  /**
		   * Key that OmmCsvMarshaller recognises in setProperty; the value paired with it must be
		   * a Character, not a String.
		   */
		  public static String DELIMITER = "DELIMITER";
	  }

	  /**
	   * <pre>
	   * 1. 클래스명   : IBxmMarshaller.java
	   * 2. 클래스설명 : 캐릭터셋
	   * </pre>
	   */
	  public class Charset {
		  /**
		   * Plain names to use as the ENCODING value or as a charsetName argument.
		   * AbsFieldMarshaller checks them with Charset.isSupported, so any other name the JVM
		   * supports is accepted too.
		   */
		  public static final String UTF_8 = "UTF-8";
		  public static final String UTF_16 = "UTF-16";
		  public static final String UTF_16BE = "UTF-16BE";
		  public static final String UTF_16LE = "UTF-16LE";
		  public static final String UTF_32 = "UTF-32";
		  public static final String EUC_KR = "EUC-KR";
		  public static final String ISO_8859_1 = "ISO-8859-1";
	  }
		  
	  
	  /**
	   * These forms carry no charset name, so the charset comes from the configured ENCODING or,
	   * failing that, the JVM default.
	   */
	  public <T> void marshal(T source, File target) throws Exception;
	  public <T> void marshal(T source, OutputStream target) throws Exception;
	  public <T> void marshal(T source, Node target) throws Exception;
	  public <T> void marshal(T source, Result target) throws Exception;
	  public <T> void marshal(T source, Writer target) throws Exception;
	  public <T> void marshal(T source, XMLEventWriter target) throws Exception;
	  public <T> void marshal(T source, XMLStreamWriter target) throws Exception;
	  
	  /**
	   * Same targets with an explicit charset name; in OmmCsvMarshaller this overrides ENCODING
	   * for that call only.
	   */
	  public <T> void marshal(T source, OutputStream target, String charsetName) throws Exception;
	  public <T> void marshal(T source, File target, String charsetName) throws Exception;
	  public <T> void marshal(T source, Node target, String charsetName) throws Exception;
	  public <T> void marshal(T source, Result target, String charsetName) throws Exception;
	  public <T> void marshal(T source, Writer target, String charsetName) throws Exception;
	  public <T> void marshal(T source, XMLEventWriter target, String charsetName) throws Exception;
	  public <T> void marshal(T source, XMLStreamWriter target, String charsetName) throws Exception;
	  
	  /**
	   * Builds an instance of clazz from the source, decoding bytes with the named charset.
	   */
	  public <T> T unmarshal(Class<T> clazz, byte[] source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, File source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, InputSource source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, InputStream source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, Node source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, Reader source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, Source source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, URL source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, XMLEventReader source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, XMLStreamReader source) throws Exception;

	  /**
	   * Charset-free forms; OmmCsvMarshaller resolves the charset through getCharSet at call time.
	   */
	  public  <T> T unmarshal(Class<T> clazz, byte[] source) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, File source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, InputSource source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, InputStream source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, Node source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, Reader source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, Source source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, URL source, String charsetName) throws Exception;
	  public  <T> T unmarshal(Class<T> clazz, XMLEventReader source, String charsetName) throws Exception; 
	  public  <T> T unmarshal(Class<T> clazz, XMLStreamReader source, String charsetName) throws Exception;

	  /**
	   * In the implementations shown here, an unrecognised name throws PropertyException rather
	   * than being ignored.
	   */
	  public void setProperty(String name, Object value) throws PropertyException;

	  public Object getProperty(String name) throws PropertyException;
	  
	  /**
	   * OmmCsvMarshaller implements this as a no-op, leaving its field-info cache and delimiter in
	   * place.
	   */
	  public void clear();
}
