package bxm.omm.marshaller.fld.rw;

import bxm.omm.marshaller.info.FieldInfo;

import java.io.OutputStream;

/**
 * writeByte(OutputStream, FieldInfo, byte) 에서 byte 값을 writeBuffer 를 통해
 * 문자열로 기록한다.
 */
public class FldFieldWriterDeprecated extends FldFieldWriter {

	public FldFieldWriterDeprecated(String charset) {
		super(charset);

	}

	/**
	 * Writes the byte as its decimal text padded to the field, so -5 becomes "-5", instead of one
	 * raw byte.
	 */
	@Override
	protected void writeByte(OutputStream target, FieldInfo fi, byte b) throws Exception {
		writeBuffer(target, fi, String.valueOf(b));
	}

}
