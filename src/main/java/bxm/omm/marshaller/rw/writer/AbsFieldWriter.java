package bxm.omm.marshaller.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.rw.AbsCharsetDelegate;
import bxm.omm.root.IOmmObject;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * 각 필드를 쓰이기 위한 메소드 필요
 * 
 *
 */
public abstract class AbsFieldWriter extends AbsCharsetDelegate{
	
	/**
	 * Subclasses supply the charset through this constructor. ObjectWriter hands write every value
	 * whose type value is neither 30 (list) nor 40 (omm object).
	 */
	public AbsFieldWriter(String charset)
	{
		super(charset);
	}
	/**
	 * 실제 각 필드를 쓰기위한 함수
	 * @param omm
	 * @param value
	 * @param typeValue
	 * @param outputStream 출력 스트림, 이곳으로 출력할것(멀티스레드 대응)
	 * @param fi
	 * @param arrayReferenceValueMap 해당 값에 대한 길이 저장
	 * @throws Exception
	 */
	public abstract void write(IOmmObject omm, Object value, int typeValue, OutputStream outputStream, FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap) throws Exception;
	
}
