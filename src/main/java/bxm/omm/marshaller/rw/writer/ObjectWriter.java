package bxm.omm.marshaller.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.root.IOmmObject;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Dispatches each value by type value: 30 goes to ListWriter, 40 to OmmObjectWriter, and anything
 * else to the format-specific AbsFieldWriter. List elements come back here, so nested structures
 * recurse.
 */
public final class ObjectWriter{
	private ObjectWriter(){}
	/**
	 * 오브젝트를 출력
	 * 
	 * List인 경우 List로, OmmObject 값이면 해당 객체로 출력, 그 외 값은 구현된 writer에서 출력
	 * 
	 * @param writer
	 * @param omm
	 * @param value
	 * @param typeValue
	 * @param outputStream
	 * @param cache
	 * @param fi
	 * @param arrayReferenceValueMap
	 * @throws Exception
	 */
	public static final void write(AbsFieldWriter writer,IOmmObject omm, Object value, int typeValue, OutputStream outputStream, FieldInfoCache cache,FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap) throws Exception
	{
		if(typeValue== FieldInfo.TYPE_LIST)//리스트 타입
		{
			ListWriter.write(writer, omm, value, outputStream,cache, fi,arrayReferenceValueMap);
		}else if(typeValue==FieldInfo.TYPE_OMM)//오모 객체 일경우 오모 객체로 출력
		{
			OmmObjectWriter.write(writer, omm, value, outputStream, cache, fi,arrayReferenceValueMap);
		}
		else
		{
			writer.write(omm, value, typeValue, outputStream, fi,arrayReferenceValueMap);
		}
			
	}
}
