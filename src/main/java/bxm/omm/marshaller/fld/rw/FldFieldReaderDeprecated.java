/*
 * Overrides both makeByte variants of FldFieldReader, so a byte field is read through
 * getStringValue and parsed as decimal text, giving 0 when parsing fails.
 */
package bxm.omm.marshaller.fld.rw;

import bxm.omm.marshaller.fld.impl.ValueDecision;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.offset.Offset;

import java.io.InputStream;
import java.nio.charset.Charset;

public class FldFieldReaderDeprecated extends FldFieldReader {

	public FldFieldReaderDeprecated(String charset, ValueDecision valueDecision) {
		super(charset, valueDecision);
	}

	@Override
	protected Byte makeByte(final InputStream in, final Offset offset,
			final FieldInfo field, Charset charset) throws Exception {
        String value = getStringValue(in, offset, field, charset);
        try {
            // The text is not trimmed, so spaces around the digits make parseByte fail and give 0.
            // So does "200", which is above 127.
            return Byte.parseByte(value);
        }
        catch(Exception e) {

        }
        return (byte) 0 ;
	}

	@Override
	protected Byte makeByte(final byte[] bytes, final Offset offset,
			final FieldInfo field, Charset charset) throws Exception {
		String value = getStringValue(bytes, offset, field, charset);
        try {
            return Byte.parseByte(value);
        }
        catch(Exception e) {

        }
        return (byte) 0 ;
	}
}
