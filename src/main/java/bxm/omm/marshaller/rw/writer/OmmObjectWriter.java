package bxm.omm.marshaller.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.root.IOmmObject;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * 객체에 대한 marshaller 필 필요 이유는, null Object인경우 값을 출력해야 하기 때문에 신규 객체를 생성해서
 * 출력하기 위함
 *
 */
public final class OmmObjectWriter
{
	private OmmObjectWriter(){}
	
	/**
	 * 오모 객체를 출력하기 위해 오모객체 목록 만들것
	 * @param writer
	 * @param omm
	 * @param value
	 * @param target
	 * @param cache
	 * @param fi
	 * @param arrayReferenceValueMap
	 * @throws Exception
	 */
	public static void write(AbsFieldWriter writer,IOmmObject omm, Object value, OutputStream target,FieldInfoCache cache, FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap)throws Exception
	{
		// A null nested object is replaced by a fresh instance, so its fields are still emitted at
		// full width.
		if(value==null)
		{
			Class<?> clazz=null;
			// For a list element, fi describes the list field, so the element class is taken from
			// its first type argument.
			if(fi.getTypeValue()==FieldInfo.TYPE_LIST)//리스트 값인경우
			{
				clazz=fi.getArgumentClasses()[0];
			}else
			{
				clazz = fi.getType();
			}
			// Needs a public no-arg constructor.
			value = clazz.newInstance();
		}
		Writer.write(writer, (IOmmObject)value, cache, target);
	}
}
