/*
 * Serializes an IOmmObject by walking its class hierarchy from the topmost IOmmObject ancestor
 * down to the concrete class, and handing each field to ObjectWriter. For a class C extends B
 * extends A, the output order is A's fields, then B's, then C's.
 */
package bxm.omm.marshaller.rw.writer;

import bxm.common.util.StringUtils;
import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.marshaller.info.MarshalInfo;
import bxm.omm.root.IOmmObject;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class Writer
{
	public static void write(AbsFieldWriter writer,IOmmObject omm,FieldInfoCache cache, OutputStream outputStream) throws Exception
	{
		MarshalInfo mi = cache.get((Class) omm.getClass());
		ArrayList<FieldInfo> fis = mi.getFis();
		// Built before any field of this class is written, because ListWriter reads list lengths
		// from this map.
		HashMap<String, Integer> arrayReferenceValueMap = new HashMap<>();
		//부모 클래스 선출력
		superTypeWrite(writer, omm, omm.getClass(), cache, outputStream);
		//참조값에 대한 매핑
		for(FieldInfo fi:fis)
		{
			// Only references backed by a method are stored; a numeric arrayRef is parsed later by
			// ListWriter instead.
			if(fi.getArrayRefName().length()>0&&fi.getArrayRefMethod()!=null)//배열의 참조값이 있는경우 그리고, method가 있는경우는 해당 값을 가져와야 함.
			{
				arrayReferenceValueMap.put(fi.getArrayRefName(), (Integer)omm.get(fi.getArrayRefName()));
			}
		}
		// Fields are written in the order getFis returns them, so that order fixes the output
		// layout.
		for(FieldInfo fi:fis)
		{
			ObjectWriter.write(writer, omm, omm.get(fi.getFieldName()), fi.getTypeValue(), outputStream, cache, fi,arrayReferenceValueMap);
		}
	}
	
	private static void superTypeWrite(AbsFieldWriter writer,IOmmObject omm, Class<?> ommClass,FieldInfoCache cache, OutputStream outputStream)throws Exception
	{
		Class<?> superClass = ommClass.getSuperclass();
		// Recursion stops at the first superclass that is not an IOmmObject, such as Object.
		if(IOmmObject.class.isAssignableFrom(superClass))//부모 클래스가 오모 클래스인지 체크
		{
			superTypeWrite(writer, omm, superClass, cache, outputStream);//상위에대한확인
			MarshalInfo mi = cache.get((Class) superClass);
			ArrayList<FieldInfo> fis = mi.getFis();
			// Each level builds its own map from its own fields, so a list is sized only by
			// references declared in that level's field list.
			HashMap<String, Integer> arrayReferenceValueMap = new HashMap<>();
			//참조값에 대한 매핑
			for(FieldInfo fi:fis)
			{
				if(!StringUtils.isEmpty(fi.getArrayRefName())&&fi.getArrayRefMethod()!=null)//배열의 참조값이 있는경우 그리고, method가 있는경우는 해당 값을 가져와야 함.
				{
					arrayReferenceValueMap.put(fi.getArrayRefName(), (Integer)fi.getArrayRefMethod().invoke(omm));
				}
			}
			for(FieldInfo fi:fis)
			{
				ObjectWriter.write(writer, omm, omm.get(fi.getFieldName()), fi.getTypeValue(), outputStream, cache, fi,arrayReferenceValueMap);
			}
		}
	}
}
