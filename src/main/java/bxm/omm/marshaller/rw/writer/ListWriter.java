package bxm.omm.marshaller.rw.writer;

import bxm.omm.marshaller.info.FieldInfo;
import bxm.omm.marshaller.info.FieldInfoCache;
import bxm.omm.root.IOmmObject;
import bxm.omm.util.ClassTypeUtil;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List에 대한 각각의 값을 출력 하는 함수
 * <br><br> 
 * 예를 들어 객체안의 List를 출력할때는 그 List안의 모든 것을 출력한다(그것이 객체이건 값이던...)
 * <br><br>
 * List의 길이는 arrayRef에 정의 했던것을 기반으로 길이를 맞추어야 한다...
 * 
 *
 */
public final class ListWriter
{
	
	/**
	 * 리스트를 정의된 arrayRef 대로 길이가 맞도록 출력
	 * <br><br>
	 * 설정된 길이보다 큰경우는 설정된 길이만큼만 출력함
	 * <br><br>
	 * 설정된 길이보다 작은 경우는 빈 객체를 가지고 출력함
	 * @param writer
	 * @param omm
	 * @param value
	 * @param outputStream
	 * @param cache
	 * @param fi
	 * @param arrayReferenceValueMap
	 * @throws Exception
	 */
	public static void write(AbsFieldWriter writer, IOmmObject omm, Object value, OutputStream outputStream, FieldInfoCache cache,FieldInfo fi, HashMap<String, Integer> arrayReferenceValueMap) throws Exception
	{
		// A null field is replaced with an empty list, so the output still holds count padded
		// entries instead of dropping the field.
		if(value==null)
			if(fi.getType()==List.class)
			{
				value = new ArrayList<>();
			}else
			{
				// Requires the declared type to be a concrete List class with a public no-arg
				// constructor.
				value=fi.getType().newInstance();	
			}
		
		
		List<Object> list = (List<Object>)value;
		int size = list.size();
		Object[] objArray = list.toArray(new Object[size]);
		String arrayRefName = fi.getArrayRefName();//길이를 위한 참조이름..
		Integer count=0;
		// With no arrayRef method, the ref name is a literal count. A non-numeric name leaves
		// count at 0, and nothing is written.
		if(fi.getArrayRefMethod()==null)//정수값인 경우
		{
			try{
				count = Integer.parseInt(arrayRefName);	
			}catch(Exception e){
				
			}
		}else//아닌경우는 
		{
			// Filled by Writer from the owning object before any of its fields are written.
			count = arrayReferenceValueMap.get(arrayRefName);
		}
		int len = objArray.length;
		// Example: with 5 items and a count of 3, the first 3 are written. With 2 items and a
		// count of 3, both are written, then one empty object.
		int min = len>count?count:len;
		for(int i=0;i<count;i++)
		{
			if(i<min)
			{
				ObjectWriter.write(writer, omm, objArray[i], fi.getArgumentTypeValue()[0], outputStream, cache, fi,arrayReferenceValueMap);
			}else
			{
				//empty 오브젝트 출력
				Object obj = ClassTypeUtil.getEmptyObject(fi.getArgumentClasses()[0]);
				ObjectWriter.write(writer, omm, obj , fi.getArgumentTypeValue()[0], outputStream, cache, fi,arrayReferenceValueMap);
			}
		}
	}
}
