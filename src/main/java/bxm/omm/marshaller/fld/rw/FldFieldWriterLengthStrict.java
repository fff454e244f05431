package bxm.omm.marshaller.fld.rw;

import bxm.omm.marshaller.fld.exception.ByteLengthOverflowException;
import bxm.omm.marshaller.fld.exception.FieldMarshalException;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.root.IOmmObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * FW형식으로 필드 정보를 Write할 때 전체의 길이를 엄격하게 검사한다.
 */
public class FldFieldWriterLengthStrict extends FldFieldWriter {

	/**
	 * Failures from the base writer are rethrown as FieldMarshalException that names the class,
	 * field and value.
	 */
	public FldFieldWriterLengthStrict(String charset){
		super(charset);
	}
	

	public void write(IOmmObject omm,
			                Object value,
			                int typeValue,
			                OutputStream target,
			                FieldInfo fi,
			                HashMap<String,Integer> argumentMap) throws Exception{

		try{
			super.write(omm,value,typeValue,target,fi,argumentMap);
		}catch(Exception e){
			throw new FieldMarshalException("Class: " + omm.getClass().getName() + ", Field: " + fi.getFieldName() 
					+ ", Value : [" + String.valueOf(value) + "]" + " - " + e.getClass().getName() + " : " + e.getMessage()
			);
		}
		

	}
	
	protected void writeBuffer(OutputStream target,byte[] filler,int len,int align,byte[] value) throws IOException{

		if(value == null){
			return;
		}

		// A value longer than the field is refused instead of being passed to the base writer.
		if(value.length > len){
			throw new ByteLengthOverflowException("Field's length : " + len + ", Value's length : " + value.length);
		}
		
		super.writeBuffer(target,filler,len,align,value);

	}

	
	protected void writeNumberToBuffer(OutputStream target,byte[] filler,
			int len,int align, byte[] value,boolean hasSign) throws IOException{

		if(value == null){
			return;
		}

		// The caller has already written the sign and taken its byte off len, so the digits must
		// fit in len. For example, -123456 in a field of length 6 leaves 5 bytes for "123456".
		if(value.length > len){
			throw new ByteLengthOverflowException("Field's length : " + len + ", Value's length : " + value.length);
		}
		
		super.writeBuffer(target,filler,len,align,value);

	}
	
}
