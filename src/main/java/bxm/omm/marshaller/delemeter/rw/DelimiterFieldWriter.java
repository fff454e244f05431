/*
 * Writes one field per call to an output stream: the value is turned into text according to its
 * type code, encoded with the writer's charset, and preceded by the delimiter unless it is the
 * first field since the count was last reset. count is the only state shared between calls, so
 * resetCount has to run before a new delimited sequence starts. A null value, or a null omm,
 * writes an empty field. Character arrays go out as a <clob> block of decimal char codes.
 */
package bxm.omm.marshaller.delemeter.rw;

import bxm.common.util.StringUtils;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.rw.writer.AbsFieldWriter;
import bxm.omm.root.IOmmObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DelimiterFieldWriter extends AbsFieldWriter {
	
	/**
	 * Byte sequence written between fields; it is written as is and never charset-encoded.
	 */
	final byte[] delim;

	public DelimiterFieldWriter(final byte[] delim, String charset){
		super(charset);
		this.delim = delim;
	}

	/**
	 * Number of delimited writes since the last reset; any value above zero makes the next
	 * delimited write start with the delimiter.
	 */
	int count = 0;
	public void resetCount() {
		this.count = 0;
	}
	
	@Override
	public void write(
			final IOmmObject omm, 
			final Object value,
			final int typeValue, 
			final OutputStream target, 
			FieldInfo fi,
			HashMap<String, Integer> arrayReferenceValueMap
			) throws Exception {

		// An empty field still takes its delimiter, so the positions of later fields stay aligned.
		if (omm == null || value == null) {
			
			writeBuffer(target, "", this.delim);
			return;
		}
		
		
		switch (typeValue) {
	
			case FieldInfo.TYPE_STRING : 
				// Text is written unescaped, so a value that contains the delimiter bytes would be
				// split into two fields when read back.
				writeBuffer(target, (String)value, this.delim);
				return;
				
			case FieldInfo.TYPE_INTEGER : 
			case FieldInfo.TYPE_LONG :
			case FieldInfo.TYPE_FLOAT : 
			case FieldInfo.TYPE_DOUBLE : 
			case FieldInfo.TYPE_SHORT :
			case FieldInfo.TYPE_BIGDECIMAL : 
			case FieldInfo.TYPE_BIGINTEGER :
				// Number.toString gives plain text such as "1234" for 1234L, which the matching
				// valueOf or constructor parses back.
				writeBuffer4Number(target, fi.getLength(), (Number) value, this.delim);
				return;
				
			case FieldInfo.TYPE_BOOLEAN : 
				writeBuffer(target, String.valueOf((Boolean) value), this.delim);
				return;	
				
			case FieldInfo.TYPE_CHARACTER : 
				writeBuffer(target, String.valueOf((Character) value), this.delim);
				return;	
				
			case FieldInfo.TYPE_BYTE : 
				writeBuffer(target, String.valueOf((Byte) value), this.delim);
				return;					
							
			case FieldInfo.TYPE_DATE : 
				writeDate(target, fi, (Date)value, this.delim);
				return;
				
			case FieldInfo.TYPE_DATE_WRAPPER :
				Date date = (Date) value;
				writeBuffer(target, fi.getFormattedString(date), this.delim);
				return;
				
			case FieldInfo.TYPE_BIGDECIMAL_WRAPPER : 				
				writeBuffer(target, fi.getFormattedString((BigDecimal) value), this.delim);
				return;
				
			case FieldInfo.TYPE_BIGINTEGER_WRAPPER : 				
				writeBuffer(target, fi.getFormattedString((BigInteger) value), this.delim);
				return;
				
			case FieldInfo.TYPE_DOUBLE_WRAPPER :
				writeBuffer(target, fi.getFormattedString((Double) value), this.delim);
				return;
				
			case FieldInfo.TYPE_FLOAT_WRAPPER : 
				writeBuffer(target, fi.getFormattedString((Float) value), this.delim);
				return;
				
			case FieldInfo.TYPE_INTEGER_WRAPPER : 
				writeBuffer(target, fi.getFormattedString((Integer) value), this.delim);
				return;
				
			case FieldInfo.TYPE_LONG_WRAPPER : 	
				writeBuffer(target, fi.getFormattedString((Long) value), this.delim);
				return;
				
			case FieldInfo.TYPE_BYTE_ARRAY :	
				// The raw bytes go out unchanged, with the delimiter placed before them as for any
				// other field.
				writeBuffer(target, (byte[])value, this.delim);
				return;
				
			case FieldInfo.TYPE_CHARACTER_ARRAY :	
				/**
				 * <clob> + clob + </clob>
				 */
				writeBuffer(target, "<clob>", this.delim);
				
				char[] temp = (char[]) value;
				int arrayLen = temp.length;
				for(int i=0; i < arrayLen; i++) {
					
					// Each char becomes its decimal code unit, so 'A' is written as "65"; the
					// reader parses it back with Integer.parseInt. The codes are delimited
					// between themselves only, so the field reads <clob>65,66</clob>.
					if(i > 0)
						target.write(this.delim);
					writeBuffer(target, String.valueOf((int)temp[i]));
				}
				
				writeBuffer(target, "</clob>");
				
				return;
				
			// typeValue appears in the message as the number it is.
			default : throw new Exception("Undefined class : "+typeValue);
		}
	}
	
	private void writeDate(OutputStream target, FieldInfo fi, Date date, byte[] delim) throws Exception {
		
		String format = fi.getFormat();
		
		// An empty format falls back to the yyyyMMdd pattern.
		if(StringUtils.isEmpty(format))
			format = "yyyyMMdd";
		
		// A new formatter on each call means no formatter state is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		writeBuffer(target, sdf.format(date), delim);
	}
	
	private void writeBuffer4Number(OutputStream target, int len, Number number, byte[] delim) throws Exception {
		
		String value = number.toString();

		writeBuffer(target, value, this.delim);
	}
	
	private void writeBuffer(OutputStream target, String value) throws IOException {
		
		// Encoded with the writer's charset, the one its reader decodes with.
		byte[] bb = (value==null?"":value).getBytes(getCharset());

		writeBuffer(target, bb);
	}
	
	private void writeBuffer(OutputStream target, String value, byte[] delim) throws IOException {
		
		byte[] bb = (value==null?"":value).getBytes(getCharset());

		writeBuffer(target, bb, delim);
	}
	
	private void writeBuffer(OutputStream target, byte[] value, byte[] delim) throws IOException{

		int len = value.length;
		
		// a delimiter precedes every field but the first
		if(count++ > 0)
			target.write(this.delim);
		
		for(int i=0 ; i < len; i++) {

			target.write(value[i]);
		}
	}
	
	/**
	 * Writes the bytes with no delimiter and leaves count unchanged, so it can only continue a
	 * field that a delimited write has already started.
	 */
	private void writeBuffer(OutputStream target, byte[] value) throws IOException{

		int len = value.length;
		
		for(int i=0 ; i < len; i++) {
			
			target.write(value[i]);
		}
	}
}
