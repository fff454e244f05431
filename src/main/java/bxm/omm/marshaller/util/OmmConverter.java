/*
 * Converts OMM objects to and from XML text through the JAXB marshaller, and to text in the
 * OMM_FLD format, getting a fresh marshaller from BxmMarshallerFactory on each call. One charset,
 * UTF-8 unless given, both encodes or decodes the text and is passed to the marshaller.
 */
package bxm.omm.marshaller.util;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.factory.BxmMarshallerFactory;
import bxm.omm.root.IOmmObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class OmmConverter {
    
    private static final String DEFAULT_CHARSET = "UTF-8";
    
    public OmmConverter() {        
    }

    public <C extends IOmmObject> C xmlToOmm(Class<C> ommClass, String xmlString) throws Exception {
        return xmlToOmm(ommClass, xmlString, DEFAULT_CHARSET);
    }
    
    @SuppressWarnings("unchecked")
    public <C extends IOmmObject> C xmlToOmm(Class<C> ommClass, String xmlString, String charset) throws Exception {
        if (ommClass == null)
            throw new IllegalArgumentException("Class is null");

        // Blank XML, including whitespace only, is rejected before any marshaller is created.
        if (xmlString == null || "".equals(xmlString.trim()))
            throw new IllegalArgumentException("xmlString is null");

        IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(
                BxmMarshallerFactory.Marshaller.JAXB);
        // The same charset encodes the string and is passed to unmarshal, so the bytes and their
        // decoding agree.
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes(charset));
        return (C) m.unmarshal(ommClass, bais, charset);
    }
    
    public String ommToXml(IOmmObject ommObject) throws Exception {
        return ommToXml(ommObject, DEFAULT_CHARSET);
    }

    public String ommToXml(IOmmObject ommObject, String charset) throws Exception {
        IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(
                BxmMarshallerFactory.Marshaller.JAXB);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        m.marshal(ommObject, baos, charset);
        // The output bytes are decoded with the charset the marshaller was told to write, UTF-8 by
        // default.
        return new String(baos.toByteArray(), charset);
    }
    
    public String ommToFLD(IOmmObject ommObject) throws Exception {
        return ommToFLD(ommObject, DEFAULT_CHARSET);
    }
    
    public String ommToFLD(IOmmObject ommObject, String charset) throws Exception {
        IBxmMarshaller m = BxmMarshallerFactory.newInstance().getMarshaller(
                BxmMarshallerFactory.Marshaller.OMM_FLD);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        m.marshal(ommObject, baos, charset);
        return new String(baos.toByteArray(), charset);
    }
    
    
}
